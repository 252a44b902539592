/*
 * Registers routes on an ApiServer that answer patients' questions and doctors' replies, health
 * records, glucose readings, notes with their likes and comments, pushes and the tool list, all
 * read from and written to tables in the server's ServerState. Each route builds its reply through
 * ApiServer.ok or ApiServer.fail. List routes sort records by create_time and then by id, newest
 * first, and cut them into pages of PAGE_SIZE, and a page past the end gives a failure code. New
 * records take their id from nextId and a timestamp in seconds, and attached pictures are stored
 * through AccountRoutes.storeUpload. The glucose summary groups readings by day, keeps only the
 * latest requested days, and counts values above 7.0 (10.0 after meals and for random readings) or
 * below 3.9.
 */
package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server: patients and consultations. Patients' questions and the
 * doctors' replies, a patient's health record and check lists, blood glucose readings, the
 * sugar-control notes with their likes and comments, and the tool list.
 * Tables: questions {id, user_id, content, img, price, create_time, look_count, is_solve},
 * question_replies {id, question_id, doctor_id ("0" = the asker), content, img, create_time,
 * is_adopt}, health_info {user_id, height, weight, complication, symptom} (with the users
 * fields disease_type, province_name, city_name, signature), health_examine {id, user_id, type
 * (1 medication, 2 tests, 3 visits), content, img, create_time}, glucose {user_id, day
 * (yyyy-MM-dd), slot (one of SLOTS), value (mmol/L)}, dongtai {id, user_id, content, img, type, url, create_time}, dongtai_praise
 * {dongtai_id, user_id, create_time}, dongtai_reply {id, dongtai_id, user_id, reply_user_id
 * ("0" = the note itself), content, create_time}, note_pushes {id, kind, note_id, from_id,
 * to_id, create_time}, tools {name}; pictures go to AccountRoutes' uploads.
 * Names and avatars come from users. Lists are newest first, PAGE_SIZE a page.
 */
class PatientRoutes {

    private static final int PAGE_SIZE = 10;

    /** What a question's asker shows when they have no avatar (ZiXunDetailActivity loads it). */
    static final String DEFAULT_AVATAR = "http://api.doctor-app.example/uploads/avatar/default.png";

    /** The glucose table's columns, in the order of the day's meals. */
    private static final List<String> SLOTS = Arrays.asList("lingchen", "zaocanqian", "zaocanhou",
            "wucanqian", "wucanhou", "wancanqian", "wancanhou", "shuiqan", "suiji");
    private static final List<String> BEFORE_MEAL = Arrays.asList("zaocanqian", "wucanqian", "wancanqian");
    private static final List<String> AFTER_MEAL = Arrays.asList("zaocanhou", "wucanhou", "wancanhou");

    static void register(ApiServer server) {
        registerQuestions(server);
        registerHealth(server);
        registerGlucose(server);
        registerNotes(server);

        // the names of the doctors' tools (WebToolActivity opens each by its name)
        server.route("docapi/tool/type", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONArray names = new JSONArray();
                for (Object tool : server.state().table("tools")) {
                    names.add(((JSONObject) tool).getString("name"));
                }
                if (names.isEmpty()) {
                    return ApiServer.fail(-2, "暂无工具");
                }
                return ApiServer.ok("ok", names);
            }
        });
    }

    private static void registerQuestions(ApiServer server) {
        // every patient's question; a page past the end is -1 (the "all" tab's "no more")
        server.route("docapi/question/getQuestion", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> page = page(newestFirst(all(server.state(), "questions")), request.param("page"));
                if (page.isEmpty()) {
                    return ApiServer.fail(-1, "没有更多了");
                }
                return ApiServer.ok("ok", questionItems(server.state(), page));
            }
        });

        // the questions the doctor (id) has replied to
        server.route("docapi/question/myreply", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> answered = new ArrayList<JSONObject>();
                for (JSONObject question : all(server.state(), "questions")) {
                    for (JSONObject reply : server.state().findAll("question_replies", "question_id", question.getString("id"))) {
                        if (reply.getString("doctor_id").equals(request.param("id"))) {
                            answered.add(question);
                            break;
                        }
                    }
                }
                List<JSONObject> page = page(newestFirst(answered), request.param("page"));
                if (page.isEmpty()) {
                    return ApiServer.fail(-2, "暂无回复过的咨询");
                }
                return ApiServer.ok("ok", questionItems(server.state(), page));
            }
        });

        // the questions one patient (user_id) asked
        server.route("appapi/question", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> asked = server.state().findAll("questions", "user_id", request.param("user_id"));
                List<JSONObject> page = page(newestFirst(asked), request.param("page"));
                if (page.isEmpty()) {
                    return ApiServer.fail(-2, "暂无咨询");
                }
                return ApiServer.ok("ok", questionItems(server.state(), page));
            }
        });

        // the question and its replies, oldest reply first
        server.route("docapi/question/questionDetail", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject question = server.state().find("questions", "id", request.param("question_id"));
                if (question == null) {
                    return ApiServer.fail(-1, "该咨询不存在");
                }
                JSONObject asker = user(server.state(), question.getString("user_id"));
                JSONArray replies = new JSONArray();
                for (JSONObject reply : server.state().findAll("question_replies", "question_id", question.getString("id"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("doctor_id", reply.getString("doctor_id"));
                    JSONObject author = "0".equals(reply.getString("doctor_id")) ? asker : user(server.state(), reply.getString("doctor_id"));
                    item.put("name", author.getString("name"));
                    item.put("headimg", avatar(author));
                    item.put("hospital", author.getString("hospital"));
                    item.put("content", reply.getString("content"));
                    item.put("img", reply.getString("img"));
                    item.put("create_time", reply.getString("create_time"));
                    item.put("is_adopt", reply.getString("is_adopt"));
                    replies.add(item);
                }
                JSONObject detail = new JSONObject(true);
                detail.put("ques", questionItem(server.state(), question));
                detail.put("reply", replies);
                return ApiServer.ok("ok", detail);
            }
        });

        // a doctor's reply: text and/or up to 4 pictures (img1..img4); data is the coins it earned,
        // "0" as replies earn none here (the asker's reward is paid on adoption)
        server.route("docapi/question/add_reply", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject question = server.state().find("questions", "id", request.param("question_id"));
                if (question == null) {
                    return ApiServer.fail(-1, "该咨询不存在");
                }
                if (request.param("content").trim().isEmpty() && request.files.isEmpty()) {
                    return ApiServer.fail(-1, "请输入回复内容或添加照片");
                }
                JSONObject reply = new JSONObject(true);
                reply.put("id", server.state().nextId("question_replies"));
                reply.put("question_id", question.getString("id"));
                reply.put("doctor_id", request.param("id"));
                reply.put("content", request.param("content").trim());
                reply.put("img", saveUploads(server.state(), request, request.param("id")));
                reply.put("create_time", String.valueOf(now()));
                reply.put("is_adopt", "0");
                server.state().add("question_replies", reply);
                return ApiServer.ok("回复成功", "0");
            }
        });
    }

    private static void registerHealth(ApiServer server) {
        // the patient's profile and health data, with the latest medication, test and visit
        // record (or "" when there is none)
        server.route("appapi/health/health_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                if (user == null) {
                    return ApiServer.fail(-1, "用户不存在");
                }
                JSONObject info = server.state().find("health_info", "user_id", user.getString("id"));
                if (info == null) {
                    info = new JSONObject();
                }
                JSONObject health = new JSONObject(true);
                health.put("nickname", user.getString("name"));
                health.put("sex", Integer.parseInt(user.getString("sex")));
                health.put("birth", Long.parseLong(user.getString("birth")));
                health.put("height", number(info.getString("height")));
                health.put("weight", number(info.getString("weight")));
                health.put("province_name", text(user.getString("province_name")));
                health.put("city_name", text(user.getString("city_name")));
                health.put("signature", text(user.getString("signature")));
                health.put("disease_type", (int) number(user.getString("disease_type")));
                health.put("complication", text(info.getString("complication")));
                health.put("symptom", text(info.getString("symptom")));
                String[] keys = {"drugs", "assay", "cases"};
                for (int type = 1; type <= 3; type++) {
                    List<JSONObject> records = examines(server.state(), user.getString("id"), String.valueOf(type));
                    if (records.isEmpty()) {
                        health.put(keys[type - 1], "");
                    } else {
                        JSONObject latest = new JSONObject(true);
                        latest.put("content", records.get(0).getString("content"));
                        latest.put("img", records.get(0).getString("img"));
                        latest.put("create_time", Long.parseLong(records.get(0).getString("create_time")));
                        health.put(keys[type - 1], latest);
                    }
                }
                return ApiServer.ok("ok", health);
            }
        });

        // one kind of the patient's records (type 1 medication, 2 tests, 3 visits), a page
        server.route("appapi/health/examine", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> page = page(examines(server.state(), request.param("id"), request.param("type")), request.param("page"));
                if (page.isEmpty()) {
                    return ApiServer.fail(-2, "暂无记录");
                }
                JSONArray list = new JSONArray();
                for (JSONObject record : page) {
                    JSONObject item = new JSONObject(true);
                    item.put("content", record.getString("content"));
                    item.put("img", record.getString("img"));
                    item.put("create_time", record.getString("create_time"));
                    list.add(item);
                }
                return ApiServer.ok("ok", list);
            }
        });
    }

    private static void registerGlucose(ApiServer server) {
        // one row per day for the patient's latest `days` days with readings, newest first; a slot
        // without a reading is ""
        server.route("appapi/Glucose/glucose", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> day : readingsByDay(server.state(), request.param("id"), request.param("days")).entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("day", day.getKey());
                    for (String slot : SLOTS) {
                        row.put(slot, "");
                    }
                    for (JSONObject reading : day.getValue()) {
                        row.put(reading.getString("slot"), reading.getString("value"));
                    }
                    rows.add(row);
                }
                return ApiServer.ok("ok", rows);
            }
        });

        // the summary of those days (all of them when days is ""): averages, the HbA1c they
        // estimate, counts above / below target, and the control index, the share of readings in
        // target (3.9 to 7.0 before meals and at night, to 10.0 after meals and at random)
        server.route("appapi/Glucose/statistics", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<Double> all = new ArrayList<Double>();
                List<Double> before = new ArrayList<Double>();
                List<Double> after = new ArrayList<Double>();
                int high = 0;
                int low = 0;
                for (List<JSONObject> day : readingsByDay(server.state(), request.param("id"), request.param("days")).values()) {
                    for (JSONObject reading : day) {
                        String slot = reading.getString("slot");
                        double value = Double.parseDouble(reading.getString("value"));
                        all.add(value);
                        if (BEFORE_MEAL.contains(slot)) {
                            before.add(value);
                        } else if (AFTER_MEAL.contains(slot)) {
                            after.add(value);
                        }
                        double limit = AFTER_MEAL.contains(slot) || "suiji".equals(slot) ? 10.0 : 7.0;
                        if (value > limit) {
                            high++;
                        } else if (value < 3.9) {
                            low++;
                        }
                    }
                }
                if (all.isEmpty()) {
                    return ApiServer.fail(-2, "暂无血糖数据");
                }
                double average = average(all);
                JSONObject summary = new JSONObject(true);
                summary.put("average_total", String.format(Locale.ROOT, "%.1f", average));
                summary.put("average_fasting", before.isEmpty() ? "--" : String.format(Locale.ROOT, "%.1f", average(before)));
                summary.put("average_meal", after.isEmpty() ? "--" : String.format(Locale.ROOT, "%.1f", average(after)));
                summary.put("exponent", String.valueOf(Math.round(100.0 * (all.size() - high - low) / all.size())));
                summary.put("hba1c", String.format(Locale.ROOT, "%.1f", (average + 2.59) / 1.59));
                summary.put("total", String.valueOf(all.size()));
                summary.put("high", String.valueOf(high));
                summary.put("low", String.valueOf(low));
                return ApiServer.ok("ok", summary);
            }
        });
    }

    private static void registerNotes(ApiServer server) {
        // type "2": the notes of other_id; else the user's own notes and their friends'
        server.route("docapi/dongtai/show", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String me = request.param("user_id");
                Set<String> authors = new LinkedHashSet<String>();
                if ("2".equals(request.param("type"))) {
                    authors.add(request.param("other_id"));
                } else {
                    authors.add(me);
                    for (JSONObject friendship : server.state().findAll("friends", "user_id", me)) {
                        authors.add(friendship.getString("friend_id"));
                    }
                }
                List<JSONObject> notes = new ArrayList<JSONObject>();
                for (JSONObject note : all(server.state(), "dongtai")) {
                    if (authors.contains(note.getString("user_id"))) {
                        notes.add(note);
                    }
                }
                List<JSONObject> page = page(newestFirst(notes), request.param("page"));
                if (page.isEmpty()) {
                    return ApiServer.fail(-2, "暂无笔记");
                }
                JSONArray list = new JSONArray();
                for (JSONObject note : page) {
                    list.add(noteItem(server.state(), note, me));
                }
                return ApiServer.ok("ok", list);
            }
        });

        // a new note: text and/or pictures (img1..), type "" = a plain note ("0")
        server.route("docapi/dongtai/add", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                if (server.state().find("users", "id", request.param("user_id")) == null) {
                    return ApiServer.fail(-1, "用户不存在");
                }
                if (request.param("content").trim().isEmpty() && request.files.isEmpty()) {
                    return ApiServer.fail(1, "请输入笔记内容");
                }
                JSONObject note = new JSONObject(true);
                note.put("id", server.state().nextId("dongtai"));
                note.put("user_id", request.param("user_id"));
                note.put("content", request.param("content").trim());
                note.put("img", saveUploads(server.state(), request, request.param("user_id")));
                note.put("type", request.param("type").isEmpty() ? "0" : request.param("type"));
                note.put("url", request.param("url"));
                note.put("create_time", String.valueOf(now()));
                server.state().add("dongtai", note);
                return ApiServer.ok("发表成功", note.getString("id"));
            }
        });

        // likes the note, or takes the like back when the user has liked it already
        server.route("docapi/dongtai/praise", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject note = server.state().find("dongtai", "id", request.param("dongtai_id"));
                if (note == null) {
                    return ApiServer.fail(-1, "该笔记不存在");
                }
                for (JSONObject praise : server.state().findAll("dongtai_praise", "dongtai_id", note.getString("id"))) {
                    if (praise.getString("user_id").equals(request.param("user_id"))) {
                        server.state().table("dongtai_praise").remove(praise);
                        return ApiServer.ok("已取消", null);
                    }
                }
                JSONObject praise = new JSONObject(true);
                praise.put("dongtai_id", note.getString("id"));
                praise.put("user_id", request.param("user_id"));
                praise.put("create_time", String.valueOf(now()));
                server.state().add("dongtai_praise", praise);
                return ApiServer.ok("点赞成功", null);
            }
        });

        // a comment on the note (reply_user_id "" or "0") or an answer to another comment's author
        server.route("docapi/dongtai/reply", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject note = server.state().find("dongtai", "id", request.param("dongtai_id"));
                if (note == null) {
                    return ApiServer.fail(-1, "该笔记不存在");
                }
                if (request.param("content").trim().isEmpty()) {
                    return ApiServer.fail(1, "请输入评论");
                }
                JSONObject reply = new JSONObject(true);
                reply.put("id", server.state().nextId("dongtai_reply"));
                reply.put("dongtai_id", note.getString("id"));
                reply.put("user_id", request.param("user_id"));
                reply.put("reply_user_id", request.param("reply_user_id").isEmpty() ? "0" : request.param("reply_user_id"));
                reply.put("content", request.param("content").trim());
                reply.put("create_time", String.valueOf(now()));
                server.state().add("dongtai_reply", reply);
                return ApiServer.ok("评论成功", null);
            }
        });

        // the likes and comments on one note, newest first, each with the note's text and pictures
        server.route("docapi/dongtai/one", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject note = server.state().find("dongtai", "id", request.param("dongtai_id"));
                if (note == null) {
                    return ApiServer.fail(-1, "该笔记不存在");
                }
                List<JSONObject> events = new ArrayList<JSONObject>();
                for (JSONObject praise : server.state().findAll("dongtai_praise", "dongtai_id", note.getString("id"))) {
                    events.add(noteEvent(server.state(), note, praise, "", "1"));
                }
                for (JSONObject reply : server.state().findAll("dongtai_reply", "dongtai_id", note.getString("id"))) {
                    events.add(noteEvent(server.state(), note, reply, reply.getString("content"), "0"));
                }
                return ApiServer.ok("ok", new JSONArray(new ArrayList<Object>(newestFirst(events))));
            }
        });

        // tells a note's author of a like or comment (doctor app: docapi, patient app: appapi)
        Route notePush = new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject note = server.state().find("dongtai", "id", request.param("id"));
                if (note == null) {
                    return ApiServer.fail(-1, "该笔记不存在");
                }
                addPush(server.state(), "note", note.getString("id"), request.param("user_id"), note.getString("user_id"));
                return ApiServer.ok("推送成功", null);
            }
        };
        server.route("docapi/push/note", notePush);
        server.route("appapi/push/new_note", notePush);

        // tells the doctor's friends of a new note
        server.route("docapi/push/friend_all", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String doctor = request.param("doctor_id");
                for (JSONObject friendship : server.state().findAll("friends", "user_id", doctor)) {
                    addPush(server.state(), "friend_all", "", doctor, friendship.getString("friend_id"));
                }
                return ApiServer.ok("推送成功", null);
            }
        });
    }

    private static JSONArray questionItems(ServerState state, List<JSONObject> questions) {
        JSONArray list = new JSONArray();
        for (JSONObject question : questions) {
            list.add(questionItem(state, question));
        }
        return list;
    }

    private static JSONObject questionItem(ServerState state, JSONObject question) {
        JSONObject asker = user(state, question.getString("user_id"));
        JSONObject item = new JSONObject(true);
        item.put("id", question.getString("id"));
        item.put("user_id", question.getString("user_id"));
        item.put("nickname", asker.getString("name"));
        item.put("headsmall", avatar(asker));
        item.put("content", question.getString("content"));
        item.put("img", question.getString("img"));
        item.put("price", question.getString("price"));
        item.put("create_time", question.getString("create_time"));
        item.put("reply_count", String.valueOf(state.findAll("question_replies", "question_id", question.getString("id")).size()));
        item.put("look_count", question.getString("look_count"));
        item.put("is_solve", question.getString("is_solve"));
        return item;
    }

    private static JSONObject noteItem(ServerState state, JSONObject note, String me) {
        JSONObject author = user(state, note.getString("user_id"));
        JSONObject item = new JSONObject(true);
        item.put("id", note.getString("id"));
        item.put("user_id", note.getString("user_id"));
        item.put("name", author.getString("name"));
        item.put("headsmall", author.getString("img"));
        item.put("is_doctor", author.getString("is_doctor"));
        item.put("content", note.getString("content"));
        item.put("img", note.getString("img"));
        item.put("type", note.getString("type"));
        item.put("url", note.getString("url"));
        item.put("create_time", note.getString("create_time"));
        String isClick = "0";
        JSONArray praises = new JSONArray();
        for (JSONObject praise : state.findAll("dongtai_praise", "dongtai_id", note.getString("id"))) {
            JSONObject liker = new JSONObject(true);
            liker.put("user_name", user(state, praise.getString("user_id")).getString("name"));
            praises.add(liker);
            if (praise.getString("user_id").equals(me)) {
                isClick = "1";
            }
        }
        item.put("is_click", isClick);
        item.put("all_click", praises);
        JSONArray replies = new JSONArray();
        for (JSONObject reply : state.findAll("dongtai_reply", "dongtai_id", note.getString("id"))) {
            JSONObject comment = new JSONObject(true);
            comment.put("user_id", reply.getString("user_id"));
            comment.put("user_name", user(state, reply.getString("user_id")).getString("name"));
            comment.put("reply_user_id", reply.getString("reply_user_id"));
            comment.put("reply_user_name", "0".equals(reply.getString("reply_user_id"))
                    ? "" : user(state, reply.getString("reply_user_id")).getString("name"));
            comment.put("content", reply.getString("content"));
            replies.add(comment);
        }
        item.put("all_reply", replies);
        return item;
    }

    private static JSONObject noteEvent(ServerState state, JSONObject note, JSONObject event, String content, String isPraise) {
        JSONObject from = user(state, event.getString("user_id"));
        JSONObject item = new JSONObject(true);
        item.put("nickname", from.getString("name"));
        item.put("headsmall", from.getString("img"));
        item.put("content", content);
        item.put("info", note.getString("content"));
        item.put("info_img", note.getString("img"));
        item.put("is_praise", isPraise);
        item.put("create_time", event.getString("create_time"));
        return item;
    }

    private static void addPush(ServerState state, String kind, String noteId, String from, String to) {
        JSONObject push = new JSONObject(true);
        push.put("id", state.nextId("note_pushes"));
        push.put("kind", kind);
        push.put("note_id", noteId);
        push.put("from_id", from);
        push.put("to_id", to);
        push.put("create_time", String.valueOf(now()));
        state.add("note_pushes", push);
    }

    /** The patient's readings grouped by day, newest day first, the latest `days` days only. */
    private static Map<String, List<JSONObject>> readingsByDay(ServerState state, String userId, String days) {
        TreeMap<String, List<JSONObject>> byDay = new TreeMap<String, List<JSONObject>>(Collections.<String>reverseOrder());
        for (JSONObject reading : state.findAll("glucose", "user_id", userId)) {
            if (!byDay.containsKey(reading.getString("day"))) {
                byDay.put(reading.getString("day"), new ArrayList<JSONObject>());
            }
            byDay.get(reading.getString("day")).add(reading);
        }
        if (!days.isEmpty()) {
            int keep = Integer.parseInt(days);
            while (byDay.size() > keep) {
                byDay.pollLastEntry();
            }
        }
        return byDay;
    }

    private static List<JSONObject> examines(ServerState state, String userId, String type) {
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (JSONObject record : state.findAll("health_examine", "user_id", userId)) {
            if (record.getString("type").equals(type)) {
                records.add(record);
            }
        }
        return newestFirst(records);
    }

    /**
     * Stores the request's pictures (img1, img2, ...) as AccountRoutes does and answers their
     * paths on the image host (what the app appends to it), joined by ";".
     */
    private static String saveUploads(ServerState state, ApiRequest request, String userId) {
        List<String> paths = new ArrayList<String>();
        for (int i = 1; request.files.containsKey("img" + i); i++) {
            String url = AccountRoutes.storeUpload(state, userId, "img" + i, request.files.get("img" + i));
            paths.add(url.substring(url.indexOf("/uploads/")));
        }
        return String.join(";", paths);
    }

    private static List<JSONObject> all(ServerState state, String table) {
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (Object record : state.table(table)) {
            records.add((JSONObject) record);
        }
        return records;
    }

    /** By create_time, then by id, newest first. */
    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(records);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = Long.compare(Long.parseLong(b.getString("create_time")), Long.parseLong(a.getString("create_time")));
                if (byTime != 0 || a.getString("id") == null || b.getString("id") == null) {
                    return byTime;
                }
                return Long.compare(Long.parseLong(b.getString("id")), Long.parseLong(a.getString("id")));
            }
        });
        return sorted;
    }

    /** The records of the page (from 1); none past the end. */
    private static List<JSONObject> page(List<JSONObject> records, String page) {
        int from = (Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page)) - 1) * PAGE_SIZE;
        if (from >= records.size()) {
            return new ArrayList<JSONObject>();
        }
        return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
    }

    private static JSONObject user(ServerState state, String id) {
        JSONObject user = state.find("users", "id", id);
        return user == null ? new JSONObject() : user;
    }

    static String avatar(JSONObject user) {
        String img = user.getString("img");
        return img == null || img.isEmpty() ? DEFAULT_AVATAR : img;
    }

    private static double average(List<Double> values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String text(String text) {
        return text == null ? "" : text;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
