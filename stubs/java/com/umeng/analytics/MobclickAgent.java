// Stand-in for the hosted analytics service's SDK (Umeng): sends nothing anywhere, it only writes
// each page, session and event to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean activityDurationTrack = true;

    /** With false the app reports its pages itself through onPageStart/onPageEnd. */
    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "session resumed: " + context.getClass().getSimpleName()
                + (activityDurationTrack ? " (page)" : ""));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session paused: " + context.getClass().getSimpleName()
                + (activityDurationTrack ? " (page)" : ""));
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }
}
