/*
 * Reports on every scroll whether the bottom of the content is in view. It compares the scroll
 * offset plus the visible height with the child's height plus the vertical padding.
 */
package com.belvaren.ttsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener on every scroll whether it now shows the end of its content.
 */
public class BottomListenerScroll extends ScrollView {

    public interface BottomListner {
        void isBottom(boolean isBottom);
    }

    private BottomListner bottomListener;

    public BottomListenerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomListener(BottomListner listener) {
        bottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (bottomListener != null) {
            View content = getChildAt(0);
            // With content 2000 tall, a view 800 tall and no padding, t = 1200 gives 2000 >= 2000,
            // so true. With no child it is false.
            bottomListener.isBottom(content != null && t + getHeight() >= content.getHeight() + getPaddingTop() + getPaddingBottom());
        }
    }
}
