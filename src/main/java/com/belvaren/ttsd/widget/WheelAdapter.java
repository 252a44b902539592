package com.belvaren.ttsd.widget;

/**
 * The items a WheelView shows (adapter.ArrayWheelAdapter implements it).
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The text of item index, 0 <= index < getItemsCount(). */
    String getItem(int index);
}
