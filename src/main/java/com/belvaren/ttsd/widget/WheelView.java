/*
 * A vertical picker that draws the adapter's items centred on currentItem, shifted by the drag
 * offset, with two lines framing the middle slot. On a touch, DOWN stops any settle animation and
 * MOVE adds the finger's movement to offset. moveByOffset then turns whole item heights into index
 * steps, and UP or CANCEL animates what is left of offset back to zero. Listeners get
 * onScrollingStarted on the first MOVE of a gesture and onScrollingFinished when the settle ends,
 * and the scrolling flag links the two. A settle cut short by a new touch sends no finished call,
 * so the next gesture sends no started call either, and one pair spans both gestures.
 */
package com.belvaren.ttsd.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the items of its adapter in a column with the current one in the middle
 * between two lines. Dragging turns the wheel item by item; on release it settles on the nearest
 * item and tells its scrolling listeners.
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * One row is 40 dp in pixels; it sets the preferred height, the spacing of drawn rows and the
     * half-row threshold for stepping.
     */
    private final int itemHeight;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    private int visibleItems = 5;
    /**
     * Index of the centred item, kept within 0..count-1 by setCurrentItem and moveByOffset;
     * setAdapter resets it to 0.
     */
    private int currentItem;
    // how far, in pixels, the items are drawn below their rest position while dragging
    private float offset;
    /**
     * Finger y of the previous event, so each MOVE adds only the change since then.
     */
    private float lastY;
    /**
     * True from the first MOVE of a gesture until the settle animation ends.
     */
    private boolean scrolling;
    /**
     * Kept so that a new touch can stop a settle that is still running.
     */
    private ValueAnimator settleAnimator;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // scaledDensity makes the text follow the user's font size setting.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The count changes the preferred height, so a new measure pass is requested.
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into range, e.g. index 10 with 5 items becomes 4.
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        offset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is itemHeight * visibleItems, e.g. 5 rows of 40 dp gives 200 dp;
        // resolveSize lets the parent's spec cap or fix it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // (descent + ascent) / 2 is the negative distance from the baseline to the middle of the
        // text, so subtracting it centres each row's text on y.
        float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
        // Draws one extra row on each side so that a row sliding in during a drag is already
        // painted, e.g. 5 visible items draws i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows before the first item or after the last are left blank.
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), x, y - baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items lets the touch go to other views.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Listeners are removed before cancel because cancel ends the animator, which
                // would otherwise run onAnimationEnd, clear scrolling and report a finish in the
                // middle of the new gesture.
                if (settleAnimator != null) {
                    settleAnimator.removeAllListeners();
                    settleAnimator.cancel();
                    settleAnimator = null;
                }
                lastY = event.getY();
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true for DOWN is what makes this view receive the later MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A positive offset means the finger moved down, which pulls earlier items towards
                // the centre.
                offset += event.getY() - lastY;
                lastY = event.getY();
                moveByOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no MOVE changed nothing, so there is nothing to settle.
                if (scrolling) {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns whole items out of the drag offset; the ends of the list stop the wheel.
     */
    private void moveByOffset() {
        // Steps once per half row crossed, so the nearest item is centred, e.g. itemHeight 100
        // with offset 130 at item 3 becomes item 2 with offset 30.
        while (offset > itemHeight / 2f && currentItem > 0) {
            currentItem--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
            currentItem++;
            offset += itemHeight;
        }
        // At either end the drag past the last item is dropped, so the wheel cannot be pulled
        // beyond its list.
        if ((currentItem == 0 && offset > 0) || (currentItem == adapter.getItemsCount() - 1 && offset < 0)) {
            offset = 0;
        }
    }

    private void settle() {
        // After moveByOffset only a remainder within half a row is left, and it eases back to zero
        // over 150 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag here lets the next gesture report a new start.
                scrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }
}
