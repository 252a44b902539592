package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's API server: the start (server time, version) and the phone login
 * (sms code, login), with the friend and group lists loaded after login.
 * Tables: users (the profile as PersonInfo reads it, plus is_doctor), sms {phone, code},
 * versions {app, version_id, version_code, type, size, upgrade_point, apk_url},
 * friends {user_id, friend_id, friend_nickname, friend_type}, groups {id, huanxin_id,
 * group_name, admin, qrcode, create_time, lat, lng}, group_members {group_id, user_id}.
 */
class LoginRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The profile fields a new user starts with empty. */
    private static final List<String> PROFILE_FIELDS = Arrays.asList("name", "img", "label",
            "department", "job", "hospital", "pennant_num", "pennat_user_id", "love_count",
            "introduction", "consulting_is", "consulting_price", "consulting_response",
            "consulting_img", "status", "type", "verify_img", "group_id",
            "qun_id");

    static void register(ApiServer server) {
        server.route("appapi/base/getServerTime", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return ApiServer.ok("ok", String.valueOf(now()));
            }
        });

        // id names the app; the answer is its latest version, or no version_id when it has none
        server.route("docapi/version/version_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> versions = server.state().findAll("versions", "app", request.param("id"));
                if (versions.isEmpty()) {
                    return ApiServer.ok("暂无版本信息", new JSONObject());
                }
                return ApiServer.ok("ok", versions.get(versions.size() - 1));
            }
        });

        // makes a 6-digit code, keeps it for the phone and prints it as the SMS it stands for
        server.route("docapi/login/sms", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String phone = request.param("phone");
                if (phone.isEmpty()) {
                    return ApiServer.fail(1, "请输入手机号码");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                JSONObject sms = server.state().find("sms", "phone", phone);
                if (sms == null) {
                    sms = server.state().add("sms", new JSONObject());
                    sms.put("phone", phone);
                }
                sms.put("code", code);
                System.out.println("[sms] to " + phone + ": 验证码 " + code);
                return ApiServer.ok("验证码已发送", null);
            }
        });

        // checks the code sent to the phone (used up by a successful login); a phone without an
        // account gets a new one with an empty profile
        server.route("docapi/login/login", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String phone = request.param("phone");
                String code = request.param("code");
                if (phone.isEmpty() || code.isEmpty()) {
                    return ApiServer.fail(1, "请输入手机号码或验证码");
                }
                JSONObject sms = server.state().find("sms", "phone", phone);
                if (sms == null || !code.equals(sms.getString("code"))) {
                    return ApiServer.fail(1, "验证码错误");
                }
                server.state().table("sms").remove(sms);
                JSONObject user = server.state().find("users", "phone", phone);
                if (user == null) {
                    user = newUser(server.state(), phone);
                }
                user.put("login_time", String.valueOf(now()));
                return ApiServer.ok("登录成功", user);
            }
        });

        // the user's friends of the asked types ("0,2"), or -2 when there are none
        server.route("appapi/friends/friends_lists", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<String> types = Arrays.asList(request.param("friend_types").split(","));
                JSONArray list = new JSONArray();
                for (JSONObject friendship : server.state().findAll("friends", "user_id", request.param("user_id"))) {
                    JSONObject friend = server.state().find("users", "id", friendship.getString("friend_id"));
                    if (friend != null && types.contains(friendship.getString("friend_type"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", friend.getString("id"));
                        item.put("phone", friend.getString("phone"));
                        item.put("number", friend.getString("number"));
                        item.put("nickname", friend.getString("name"));
                        item.put("friend_nickname", friendship.getString("friend_nickname"));
                        item.put("headsmall", friend.getString("img"));
                        item.put("is_doctor", friend.getString("is_doctor"));
                        item.put("verify", friend.getString("verify"));
                        list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "暂无好友");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // the groups the user belongs to (see ContactRoutes.groupItem); -2 when
        // there are none
        server.route("appapi/groups/getlist", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONArray list = new JSONArray();
                for (JSONObject membership : server.state().findAll("group_members", "user_id", request.param("user_id"))) {
                    JSONObject group = server.state().find("groups", "id", membership.getString("group_id"));
                    if (group != null) {
                        list.add(ContactRoutes.groupItem(server.state(), group));
                    }
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "暂无群组");
                }
                return ApiServer.ok("ok", list);
            }
        });
    }

    private static JSONObject newUser(ServerState state, String phone) {
        JSONObject user = new JSONObject(true);
        String id = state.nextId("users");
        user.put("id", id);
        user.put("phone", phone);
        user.put("number", String.valueOf(100000 + Long.parseLong(id)));
        for (String field : PROFILE_FIELDS) {
            user.put(field, "");
        }
        user.put("sex", "0");
        user.put("birth", "0");
        user.put("balance", "0");
        user.put("tangbi", "0");
        user.put("verify", "0");
        user.put("is_doctor", "1");
        user.put("create_time", String.valueOf(now()));
        UploadRoutes.card(user, "user");
        return state.add("users", user);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
