package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the crash service (Testin) that CrashReporter posts to: each report is stored in
 * the table crash_reports as {"id","action","body","time"} and accepted with {"en":0}.
 */
class CrashRoutes {

    static void register(ApiServer server) {
        server.route("cpi/crash", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject report = new JSONObject(true);
                report.put("id", server.state().nextId("crash_reports"));
                report.put("action", request.param("action"));
                report.put("body", request.body);
                report.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                server.state().add("crash_reports", report);
                JSONObject answer = new JSONObject();
                answer.put("en", 0);
                return answer;
            }
        });
    }
}
