// Stand-in for the crash service's SDK (Testin): device facts for an upload, here its timeout.
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

    private static final int WIFI_TIMEOUT_MS = 10000;
    private static final int MOBILE_TIMEOUT_MS = 30000;

    /** Upload timeout in milliseconds: short on Wi-Fi, longer on a mobile network. */
    public static int getTimeout(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI_TIMEOUT_MS;
        }
        return MOBILE_TIMEOUT_MS;
    }
}
