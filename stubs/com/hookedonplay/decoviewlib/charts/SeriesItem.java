// Small stand-in for the DecoView arc-chart library (com.hookedonplay:decoviewlib), which is not served.
package com.hookedonplay.decoviewlib.charts;

/**
 * Builder settings land in public fields; build hands back the builder's own instance each call.
 */
public class SeriesItem {

    public int color;
    public float min, max, position, lineWidth;
    public boolean visible;

    public static class Builder {

        private final SeriesItem item = new SeriesItem();

        public Builder(int color) {
            item.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            item.min = min;
            item.max = max;
            item.position = initial;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            item.visible = visible;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            item.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return item;
        }
    }
}
