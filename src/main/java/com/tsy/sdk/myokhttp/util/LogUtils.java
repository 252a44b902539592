package com.tsy.sdk.myokhttp.util;

import android.util.Log;

/**
 * Logs of MyOkHttp under one tag.
 */
public class LogUtils {

    private static final String TAG = "MyOkHttp";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
