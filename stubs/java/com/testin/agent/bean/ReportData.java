// Stand-in for the crash service's SDK (Testin): one entry of an upload batch, an action
// ("submit" for a crash, "exception" for a caught exception) with its data.
package com.testin.agent.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ReportData {

    private String action;
    private JSONObject data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** {"action": ..., "data": {...}} */
    public JSONObject toJson() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action", action);
        map.put("data", data);
        return new JSONObject(map);
    }
}
