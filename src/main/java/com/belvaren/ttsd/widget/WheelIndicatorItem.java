package com.belvaren.ttsd.widget;

/**
 * One coloured part of a WheelIndicatorView; its share of the filled ring follows its weight.
 */
public class WheelIndicatorItem {

    final float weight;
    final int color;

    public WheelIndicatorItem(float weight, int color) {
        this.weight = weight;
        this.color = color;
    }
}
