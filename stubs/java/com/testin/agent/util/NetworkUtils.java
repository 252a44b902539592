// Stand-in for the crash service's SDK (Testin): network state and the service's addresses. The
// system property ttsd.api (e.g. http://127.0.0.1:PORT) replaces the service's base address.
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static final String CRASH_SERVICE_BASE = "https://crash.service.example";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The full address of a path of the crash service, e.g. "/cpi/crash". */
    public static String buildUrl(String path) {
        return System.getProperty("ttsd.api", CRASH_SERVICE_BASE) + path;
    }
}
