package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the app's API server: the account (section A of the jobs) - the first profile
 * (setuser), the doctor's profile (get_info, edit_info), verification (certify), feedback, the
 * "up to date" mark of the version check and the page visit counts (dot_statistics).
 * Tables: users (see LoginRoutes; setuser adds invited_by), uploads {id, user_id, field,
 * file_name, size, bytes (base64), url}, certifications {id, user_id, work, practice,
 * qualification, create_time}, feedback {id, user_id, content, create_time}, version_updates
 * {id, user_id, user_type, create_time}, dots {id, user_id, app_type, dot_type, create_time}.
 */
class AccountRoutes {

    /** Coins a new doctor gets for naming a valid invite code (another user's number). */
    private static final int INVITE_AWARD = 20;

    /** Where uploaded files are served from (the image host of the app; see UploadRoutes). */
    private static final String UPLOAD_BASE = "http://api.doctor-app.example/uploads/";

    /** The profile fields edit_info may change, each by its own param. */
    private static final List<String> EDITABLE = Arrays.asList("name", "sex", "birth", "hospital",
            "department", "job", "introduction");

    /** The certificate kinds comVerify uploads, by their field names. */
    private static final List<String> CERTIFICATES = Arrays.asList("work", "practice", "qualification");

    static void register(ApiServer server) {
        // the first profile: name (required), hospital, an invite code and maybe the avatar; the
        // answer tells the name, avatar and the coins awarded for the invite code
        server.route("docapi/login/setuser", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("user_id"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                String name = request.param("name").trim();
                if (name.isEmpty()) {
                    return ApiServer.fail(1, "姓名不能为空");
                }
                String invitation = request.param("invitation").trim();
                JSONObject inviter = null;
                if (!invitation.isEmpty()) {
                    inviter = server.state().find("users", "number", invitation);
                    if (inviter == null || inviter == user) {
                        return ApiServer.fail(1, "邀请码无效");
                    }
                }
                user.put("name", name);
                user.put("hospital", request.param("hospital").trim());
                if (request.files.containsKey("img")) {
                    user.put("img", storeUpload(server.state(), user.getString("id"), "img", request.files.get("img")));
                }
                String award = "";
                if (inviter != null) {
                    user.put("invited_by", inviter.getString("id"));
                    user.put("tangbi", String.valueOf(Long.parseLong(user.getString("tangbi")) + INVITE_AWARD));
                    award = String.valueOf(INVITE_AWARD);
                }
                JSONObject data = new JSONObject(true);
                data.put("name", user.getString("name"));
                data.put("img", user.getString("img"));
                data.put("award", award);
                return ApiServer.ok("设置成功", data);
            }
        });

        // the doctor's profile with the age and the counts the "me" tab shows
        server.route("docapi/doctor/get_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                JSONObject data = new JSONObject(true);
                data.putAll(user);
                data.put("age", age(user.getString("birth")));
                // counted as the doctor pages of ContactRoutes count them
                int vips = 0;
                List<JSONObject> friends = server.state().findAll("friends", "user_id", user.getString("id"));
                for (JSONObject friendship : friends) {
                    JSONObject friend = server.state().find("users", "id", friendship.getString("friend_id"));
                    if (friend != null && "0".equals(friend.getString("is_doctor")) && "1".equals(friend.getString("vip"))) {
                        vips++;
                    }
                }
                data.put("vip_counts", String.valueOf(vips));
                data.put("friend_counts", String.valueOf(friends.size()));
                data.put("dynamic_counts", String.valueOf(server.state().findAll("dongtai", "user_id", user.getString("id")).size()));
                data.put("question_counts", String.valueOf(server.state().findAll("question_replies", "doctor_id", user.getString("id")).size()));
                return ApiServer.ok("ok", data);
            }
        });

        // one profile field by its own param (birth as yyyy/MM/dd), or the avatar as the file img;
        // the answer holds the stored value
        server.route("docapi/doctor/edit_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                JSONObject data = new JSONObject(true);
                if (request.files.containsKey("img")) {
                    user.put("img", storeUpload(server.state(), user.getString("id"), "img", request.files.get("img")));
                    data.put("img", user.getString("img"));
                    return ApiServer.ok("头像修改成功", data);
                }
                for (String field : EDITABLE) {
                    if (request.params.containsKey(field)) {
                        String value = request.param(field).trim();
                        if (value.isEmpty()) {
                            return ApiServer.fail(1, "内容不能为空");
                        }
                        if (field.equals("birth")) {
                            value = epochSeconds(value);
                            if (value == null) {
                                return ApiServer.fail(1, "日期格式不正确");
                            }
                        } else if (field.equals("sex") && !value.equals("1") && !value.equals("2")) {
                            return ApiServer.fail(1, "性别不正确");
                        }
                        user.put(field, value);
                        data.put(field, value);
                        return ApiServer.ok("修改成功", data);
                    }
                }
                return ApiServer.fail(1, "没有要修改的内容");
            }
        });

        // certificate photos (work, practice, qualification); the doctor is then "in progress"
        server.route("docapi/doctor/certify", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                JSONObject record = new JSONObject(true);
                record.put("id", server.state().nextId("certifications"));
                record.put("user_id", user.getString("id"));
                StringBuilder images = new StringBuilder();
                for (String kind : CERTIFICATES) {
                    String url = "";
                    if (request.files.containsKey(kind)) {
                        url = storeUpload(server.state(), user.getString("id"), kind, request.files.get(kind));
                        images.append(images.length() == 0 ? "" : ";").append(url);
                    }
                    record.put(kind, url);
                }
                if (images.length() == 0) {
                    return ApiServer.fail(1, "图片不能为空");
                }
                record.put("create_time", String.valueOf(now()));
                server.state().add("certifications", record);
                user.put("verify", "2");
                user.put("verify_img", images.toString());
                return ApiServer.ok("提交成功", null);
            }
        });

        server.route("docapi/mine/suggestion", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String content = request.param("content").trim();
                if (content.isEmpty()) {
                    return ApiServer.fail(1, "请输入反馈内容");
                }
                JSONObject record = new JSONObject(true);
                record.put("id", server.state().nextId("feedback"));
                record.put("user_id", request.param("id"));
                record.put("content", content);
                record.put("create_time", String.valueOf(now()));
                server.state().add("feedback", record);
                return ApiServer.ok("感谢您的反馈", null);
            }
        });

        // the settings' version check found the app up to date
        server.route("appapi/version/edit_up", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject record = new JSONObject(true);
                record.put("id", server.state().nextId("version_updates"));
                record.put("user_id", request.param("user_id"));
                record.put("user_type", request.param("user_type"));
                record.put("create_time", String.valueOf(now()));
                server.state().add("version_updates", record);
                return ApiServer.ok("ok", null);
            }
        });

        // a visit of a page (dot_type names it) of an app (app_type)
        server.route("appapi/version/dot_statistics", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject record = new JSONObject(true);
                record.put("id", server.state().nextId("dots"));
                record.put("user_id", request.param("user_id"));
                record.put("app_type", request.param("app_type"));
                record.put("dot_type", request.param("dot_type"));
                record.put("create_time", String.valueOf(now()));
                server.state().add("dots", record);
                return ApiServer.ok("ok", null);
            }
        });
    }

    /** Keeps an uploaded file in the uploads table; answers the URL it is served under. */
    static String storeUpload(ServerState state, String userId, String field, ApiRequest.Upload upload) {
        JSONObject record = new JSONObject(true);
        String id = state.nextId("uploads");
        record.put("id", id);
        record.put("user_id", userId);
        record.put("field", field);
        record.put("file_name", upload.fileName);
        record.put("size", String.valueOf(upload.bytes.length));
        record.put("bytes", Base64.getEncoder().encodeToString(upload.bytes));
        record.put("url", UPLOAD_BASE + id + "/" + upload.fileName);
        state.add("uploads", record);
        return record.getString("url");
    }

    /** Whole years since the birth (epoch s), or "未填写" when it is not set. */
    private static String age(String birth) {
        if (birth == null || birth.isEmpty() || birth.equals("0")) {
            return "未填写";
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(Long.parseLong(birth) * 1000);
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR));
    }

    /** "1985/06/01" as epoch seconds, or null when it is no such date. */
    private static String epochSeconds(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        format.setLenient(false);
        try {
            return String.valueOf(format.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
