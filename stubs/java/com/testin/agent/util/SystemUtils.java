// Stand-in for the crash service's SDK (Testin): the report clock, Wi-Fi state and stack traces.
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentState;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemUtils {

    private static volatile long time = System.currentTimeMillis();

    /** Sets the time that the next crash and upload are stamped with; null means now. */
    public static void setTime(Long millis) {
        time = millis != null ? millis : System.currentTimeMillis();
    }

    public static long getTime() {
        return time;
    }

    /** Whether the agent's context is on a connected Wi-Fi network. */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) AgentState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
