/*
 * Checks that after launch the app's CrashReporter is the default uncaught exception handler, and
 * that an exception thrown on a new thread is sent to the test server. Without an active network
 * the report is instead queued on the device. Each test launches the app, crashes a background
 * thread and then inspects the server's crash_reports table or the stored queue.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.host.Host;
import com.testin.agent.crash.CrashReporter;
import com.testin.agent.util.CrashStorage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashTest extends AccountTest {
    @Test
    public void anUncaughtExceptionIsReportedToTheCrashService() throws Exception {
        Host.launch();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        crash("boom at the start");
        JSONObject report = null;
        // Picks the record whose body mentions this test's message; if several match, the last one
        // wins.
        for (Object record : server.state().table("crash_reports")) {
            if (((JSONObject) record).getString("body").contains("boom at the start")) {
                report = (JSONObject) record;
            }
        }
        assertEquals("submore", report.getString("action"));
        // The body is JSON array text; its first entry holds the crash itself.
        org.json.JSONObject entry = new JSONArray(report.getString("body")).getJSONObject(0);
        assertEquals("submit", entry.getString("action"));
        assertTrue(entry.getJSONObject("data").getString("et").contains("IllegalStateException: boom at the start"));
    }

    @Test
    public void withoutANetworkTheReportIsKeptOnTheDevice() throws Exception {
        Host.launch();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the reporter sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        crash("boom offline");
        JSONArray queue = CrashStorage.loadQueue(app);
        // Exactly one entry is expected, the crash just made.
        assertEquals(1, queue.length());
        assertTrue(queue.getJSONObject(0).getJSONObject("data").getString("et").contains("boom offline"));
    }

    /** An exception nobody catches, on a thread of the app. */
    private static void crash(final String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Thrown on its own thread so that it reaches the default handler instead of failing
            // the test.
            throw new IllegalStateException(message);
        });
        thread.start();
        // Waits up to 10 s for the thread to end so that handling is done before the assertions;
        // the exception ends only that thread.
        thread.join(10000);
    }
}
