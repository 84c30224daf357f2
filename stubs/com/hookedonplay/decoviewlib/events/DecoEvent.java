// Small stand-in for the DecoView arc-chart library (com.hookedonplay:decoviewlib), which is not served.
package com.hookedonplay.decoviewlib.events;

/**
 * Builders fill public fields only; the show flag passed with an event type is ignored.
 */
public class DecoEvent {

    public enum EventType { EVENT_SHOW }

    /** Null for a move-to-position event. */
    public EventType type;
    public float position;
    public int index = -1;
    public long delay, duration;

    public static class Builder {

        private final DecoEvent event = new DecoEvent();

        public Builder(float position) {
            event.position = position;
        }

        public Builder(EventType type, boolean show) {
            event.type = type;
        }

        public Builder setIndex(int index) {
            event.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            event.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            event.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return event;
        }
    }
}
