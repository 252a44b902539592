package com.belvaren.ttsd.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts dp to whole pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
