package com.belvaren.ttsd.widget;

/**
 * Told when the user starts turning a WheelView and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
