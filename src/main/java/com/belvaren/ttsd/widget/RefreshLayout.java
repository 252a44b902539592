package com.belvaren.ttsd.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A SwipeRefreshLayout around a ListView that also loads the next page: when the user scrolls the
 * list to its last row, OnLoadListener.onLoad() is called once, until setLoading(false) or
 * isFull() ends that load.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    /** True while a next page is being loaded; callers clear it when a refresh replaces the list. */
    public boolean isLoading;
    /** Set by isFull(): the last page has been reached, so no further load starts until a refresh. */
    private boolean noMore;
    private int scrollState = SCROLL_STATE_IDLE;
    private ListView listView;
    private final TextView footerText;
    private OnLoadListener onLoadListener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findListView(this);
        if (listView != null) {
            // Added once, before any adapter is set; shown and hidden through its text view.
            FrameLayout footer = new FrameLayout(getContext());
            footer.addView(footerText, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.addFooterView(footer, null, false);
            listView.setOnScrollListener(this);
        }
    }

    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            isRefush();
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list footer in its loading state.
     */
    public void isRefush() {
        footerText.setText("正在加载...");
        footerText.setVisibility(View.VISIBLE);
    }

    /**
     * The server has no further page: ends the current load and says so in the footer.
     */
    public void isFull() {
        isLoading = false;
        noMore = true;
        footerText.setText("没有更多了");
        footerText.setVisibility(View.VISIBLE);
    }

    /**
     * Ending a refresh starts paging over, so a "no more" mark from before is dropped.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            noMore = false;
            if (!isLoading) {
                footerText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads more, not the layout of a short first page.
        if (scrollState != SCROLL_STATE_IDLE
                && totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && onLoadListener != null && !isLoading && !noMore && !isRefreshing()) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }
}
