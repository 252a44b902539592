package com.belvaren.ttsd.adapter;

import com.belvaren.ttsd.widget.WheelAdapter;

/**
 * Wheel adapter over an array: the wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return items[index].toString();
    }
}
