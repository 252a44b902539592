/*
 * Draws a ring chart. A full grey track comes first, then the items' coloured arcs laid end to end
 * clockwise from twelve o'clock. Together the arcs cover filledPercent of the circle, scaled by
 * the animation progress. The setters only clamp or append and then invalidate, so each change
 * shows on the next draw. startItemsAnimation moves progress from 0 to 1 over one second, so the
 * arcs grow out from the top.
 */
package com.belvaren.ttsd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring chart: a grey ring of which a percentage is filled, clockwise from the top, by the items
 * in turn, each taking a share of the filled arc in proportion to its weight.
 */
public class WheelIndicatorView extends View {

    private final List<WheelIndicatorItem> items = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at 0, so until setFilledPercent is called every item gets a zero sweep and only the
     * grey track is seen.
     */
    private int filledPercent;
    // 0..1 while the items animate in; 1 shows them whole
    private float progress = 1f;

    public WheelIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; both paints use the same width so the item arcs lie exactly over the
        // grey track.
        float thickness = 12 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(thickness);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        itemPaint.setStyle(Paint.Style.STROKE);
        itemPaint.setStrokeWidth(thickness);
    }

    public void setFilledPercent(int percent) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        filledPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void addWheelIndicatorItem(WheelIndicatorItem item) {
        items.add(item);
        invalidate();
    }

    public void startItemsAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new fraction and redraws; starting the animation again
                // restarts the growth from 0.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke's outer edge stays inside the largest centred
        // square, e.g. a 200x300 view with a 24 px stroke gives size 200, top 50 and oval (12, 62,
        // 188, 238).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        float totalWeight = 0;
        for (WheelIndicatorItem item : items) {
            totalWeight += item.weight;
        }
        // With no items or only zero weights there is nothing to share out, and this also keeps
        // the division below from dividing by zero.
        if (totalWeight <= 0) {
            return;
        }
        // E.g. 75 percent at progress 0.5 gives 360 * 0.75 * 0.5 = 135 degrees.
        float filledSweep = 360f * filledPercent / 100f * progress;
        // drawArc measures angles clockwise from three o'clock, so -90 starts at twelve o'clock.
        float start = -90;
        for (WheelIndicatorItem item : items) {
            // E.g. weights 1 and 3 with a 270 degree fill give sweeps of 67.5 and 202.5.
            float sweep = filledSweep * item.weight / totalWeight;
            itemPaint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, false, itemPaint);
            start += sweep;
        }
    }
}
