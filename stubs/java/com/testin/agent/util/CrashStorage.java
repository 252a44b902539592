// Stand-in for the crash service's SDK (Testin): builds the data of a report and keeps the reports
// that could not be sent, as a JSON queue (oldest first) in the app's SharedPreferences.
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.bean.ReportData;
import com.testin.agent.data.CrashInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CrashStorage {

    private static final String PREFS_NAME = "testin_crash_reports";
    private static final String KEY_QUEUE = "queue";

    /** Stores the crash as the batch entry it would have been sent as, behind the ones stored before. */
    public static void save(Context context, CrashInfo crashInfo) {
        ReportData reportData = new ReportData();
        if ("11".equals(crashInfo.getType())) {
            reportData.setAction("exception");
            reportData.setData(buildExceptionData(crashInfo));
        } else {
            reportData.setAction("submit");
            reportData.setData(buildSubmitData(crashInfo));
        }
        synchronized (CrashStorage.class) {
            JSONArray queue = loadQueue(context);
            queue.put(reportData.toJson());
            storeQueue(context, queue);
        }
    }

    /** The data of a crash: name, stack trace, crash time and the device it happened on. */
    public static JSONObject buildSubmitData(CrashInfo crashInfo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", crashInfo.getName());
        map.put("et", crashInfo.getMessage());
        map.put("ct", crashInfo.getTime());
        map.put("model", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        return new JSONObject(map);
    }

    /** The data of a caught exception: name, stack trace and time. */
    public static JSONObject buildExceptionData(CrashInfo crashInfo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", crashInfo.getName());
        map.put("et", crashInfo.getMessage());
        map.put("ct", crashInfo.getTime());
        return new JSONObject(map);
    }

    /** The stored queue; callers hold the CrashStorage.class lock while they read and rewrite it. */
    public static JSONArray loadQueue(Context context) {
        String stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_QUEUE, "[]");
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            throw new IllegalStateException("stored crash reports are not JSON", e);
        }
    }

    /** Written at once (commit), since the process may end right after a crash is stored. */
    public static void storeQueue(Context context, JSONArray queue) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_QUEUE, queue.toString()).commit();
    }
}
