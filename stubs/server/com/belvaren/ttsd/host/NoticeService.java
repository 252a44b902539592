package com.belvaren.ttsd.host;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.server.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the notice (push) service that carries the server's notices to a phone. It delivers
 * each notice the API stand-in was asked to send (its tables "pushes", by phone, and "note_pushes",
 * by user id; a patient's consultation is a "pushes" record of kind "consultation") to the device
 * of the phone it names, as soon as that phone's user is logged in on the app (the chat account of
 * the login): a broadcast to the app's receiver with the kind, the count of that phone's notices of
 * the kind so far and the note id, if any. The host runs it with the main looper.
 */
public class NoticeService {

    static final String ACTION = "com.belvaren.ttsd.action.NOTICE";

    private static ApiServer server;
    private static final Set<JSONObject> delivered = Collections.newSetFromMap(new IdentityHashMap<JSONObject, Boolean>());

    static void serve(ApiServer apiServer) {
        server = apiServer;
        delivered.clear();
    }

    /** Delivers what waits for the phone whose user is logged in on the app. */
    static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        String phone = TTSDApplication.getInstance().getUserName();
        if (server == null || phone == null || !LoginManager.getInstance().isLogin(app)) {
            return;
        }
        List<JSONObject> notices = server.state().findAll("pushes", "phone", phone);
        JSONObject user = server.state().find("users", "phone", phone);
        if (user != null) {
            notices.addAll(server.state().findAll("note_pushes", "to_id", user.getString("id")));
        }
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (JSONObject notice : notices) {
            String kind = notice.getString("kind");
            counts.merge(kind, 1, Integer::sum);
            if (delivered.add(notice)) {
                app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("kind", kind)
                        .putExtra("num", String.valueOf(counts.get(kind))).putExtra("note_id", notice.getString("note_id")));
            }
        }
    }
}
