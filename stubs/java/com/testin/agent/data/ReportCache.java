// Stand-in for the crash service's SDK (Testin): hands the oldest stored report back to go with
// the next batch, and drops or requeues it by how that batch went.
package com.testin.agent.data;

import android.content.Context;

import com.testin.agent.bean.ReportData;
import com.testin.agent.util.CrashStorage;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCache {

    private final Context context;

    public ReportCache(Context context) {
        this.context = context;
    }

    /** The oldest stored report, or null when none is stored. */
    public ReportData getCachedData() {
        synchronized (CrashStorage.class) {
            JSONArray queue = CrashStorage.loadQueue(context);
            if (queue.length() == 0) {
                return null;
            }
            JSONObject entry = queue.optJSONObject(0);
            ReportData reportData = new ReportData();
            reportData.setAction(entry.optString("action"));
            reportData.setData(entry.optJSONObject("data"));
            return reportData;
        }
    }

    /** The report at index was delivered and is dropped; -1 is the one getCachedData handed back. */
    public void markSent(int index) {
        synchronized (CrashStorage.class) {
            JSONArray queue = CrashStorage.loadQueue(context);
            queue.remove(index < 0 ? 0 : index);
            CrashStorage.storeQueue(context, queue);
        }
    }

    /**
     * The report at index was refused: it stays stored, moved to the back so that the next batch
     * carries the next one. -1 is the one getCachedData handed back.
     */
    public void markFailed(int index) {
        synchronized (CrashStorage.class) {
            JSONArray queue = CrashStorage.loadQueue(context);
            Object entry = queue.remove(index < 0 ? 0 : index);
            if (entry != null) {
                queue.put(entry);
            }
            CrashStorage.storeQueue(context, queue);
        }
    }
}
