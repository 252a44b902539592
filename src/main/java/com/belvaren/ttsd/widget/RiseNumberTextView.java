/*
 * Animates the text from 0 to a stored number. withNumber and setDuration only store values, and
 * start() builds a new ValueAnimator from them. That animator writes each animated int as the text
 * and calls the end listener when it finishes. Values have to be set before start(), since a
 * running count does not pick up later changes.
 */
package com.belvaren.ttsd.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to a number over a set time.
 */
public class RiseNumberTextView extends TextView {

    public interface EndListener {
        void onEndFinish();
    }

    private int number;
    /**
     * Default length of the count in milliseconds.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void withNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Called when the count reaches its number; may be set after start().
     */
    public void setOnEnd(EndListener listener) {
        endListener = listener;
    }

    public void start() {
        // With number 500 and the default duration, the text climbs from 0 to 500 over one second.
        // A negative number counts down.
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text holds whole numbers only.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is looked up when the count ends, not when it starts.
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
