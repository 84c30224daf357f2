// Small stand-in for the DecoView arc-chart library (com.hookedonplay:decoviewlib), which is not served.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/** Draws each visible series as a gauge arc, open at the bottom, in the order added. */
public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float startAngle = 90, sweepAngle = 360;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        startAngle = 90 + (360 - totalAngle) / 2f + rotateAngle;
        sweepAngle = totalAngle;
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<SeriesItem> targets = event.index < 0 ? series : series.subList(event.index, event.index + 1);
                for (SeriesItem item : targets) {
                    // In this stub every event makes its series visible, hide events included,
                    // unlike DecoView, where a hide event hides the series.
                    item.visible = true;
                    if (event.type == null) move(item, event.position, event.duration);
                }
                invalidate();
            }
        }, event.delay);
    }

    private void move(final SeriesItem item, float position, long duration) {
        if (duration == 0) {
            item.position = position;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(item.position, position).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SeriesItem item : series) {
            if (!item.visible) continue;
            float half = item.lineWidth / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            paint.setColor(item.color);
            paint.setStrokeWidth(item.lineWidth);
            float fraction = (item.position - item.min) / (item.max - item.min);
            canvas.drawArc(rect, startAngle, sweepAngle * fraction, false, paint);
        }
    }
}
