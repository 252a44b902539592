package com.belvaren.ttsd.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that can start a refresh from code as if the user had pulled it down.
 */
public class AutoSwipRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener refreshListener;

    public AutoSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    /**
     * Shows the spinner and runs the refresh listener, if one is set yet.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
