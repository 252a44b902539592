/*
 * Registers routes on an ApiServer that read and change JSON tables held in ServerState: cases and
 * their comments, industry news and its likes, per-user collections, a keyword search and the
 * latest prize draw message. Each handler reads request params, looks rows up with find or
 * findAll, and answers with ApiServer.ok or with ApiServer.fail and a numeric code. caseItem and
 * newsItem build the answer items: they add author fields, counts and the asking user's collect
 * and like flags, and collectedItem reuses them according to re_type. newestFirst orders rows by
 * create_time, then id, descending. page cuts a 10-row slice, treating a page number below 1 or a
 * non-number as 1, and giving an empty slice past the end; handlers turn that empty slice into a
 * negative fail code. Posted pictures are stored through AccountRoutes.storeUpload and kept as a
 * ";"-joined path string.
 */
package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server: the doctor circle (jobs C) - cases and special referrals,
 * their comments, publishing, industry news, collections, the search over all of them and the
 * prize draw message. Authors' name, img and hospital come from users.
 * Tables: cases {id, doc_id, type ("0" case, "1" special referral), section (the publish section
 * "0".."2"), content, pic (";"-list of paths), create_time, view_counts}, case_comments {id,
 * dynamic_id, doc_id, content, pic, create_time, quote_name, quote_content}, industry_news {id,
 * title, picture, create_time, view_counts}, industry_praises {user_id, indus_id}, collections
 * {id, user_id, resource_id, re_type ("0" news, "1" case, "2" video), create_time}, prize_draws
 * {id, user_id, prize, create_time, sent}; the videos are ContactRoutes' table videos (which also
 * serves their list, docapi/communicate/information). Uploaded pictures go to AccountRoutes'
 * uploads table and are named by their path.
 * Lists are newest first, 10 a page.
 */
class CircleRoutes {

    private static final int PAGE = 10;

    static void register(ApiServer server) {
        registerCases(server);
        registerMine(server);
        registerNews(server);

        // the four kinds whose titles (a case's text, a video's title) hold the words
        server.route("docapi/communicate/allserch", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String words = request.param("imwords").trim();
                if (words.isEmpty()) {
                    return ApiServer.fail(1, "请输入搜索内容");
                }
                ServerState state = server.state();
                String userId = request.param("id");
                JSONArray sickey = new JSONArray();
                JSONArray special = new JSONArray();
                for (JSONObject record : newestFirst(state.table("cases"))) {
                    if (record.getString("content").contains(words)) {
                        ("1".equals(record.getString("type")) ? special : sickey).add(caseItem(state, record, userId));
                    }
                }
                JSONArray industry = new JSONArray();
                for (JSONObject record : newestFirst(state.table("industry_news"))) {
                    if (record.getString("title").contains(words)) {
                        industry.add(newsItem(state, record, userId));
                    }
                }
                JSONArray video = new JSONArray();
                for (Object record : state.table("videos")) {
                    if (((JSONObject) record).getString("content").contains(words)) {
                        video.add(record);
                    }
                }
                JSONObject found = new JSONObject(true);
                found.put("sickey", sickey);
                found.put("special", special);
                found.put("industry", industry);
                found.put("video", video);
                return ApiServer.ok("ok", found);
            }
        });

        // the message of the user's latest draw on the lucky wheel page, sent once
        server.route("appapi/PrizeDraw/sendMessage", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> draws = newestFirst(server.state().findAll("prize_draws", "user_id", request.param("id")));
                if (draws.isEmpty() || "1".equals(draws.get(0).getString("sent"))) {
                    return ApiServer.fail(1, "暂无新的抽奖结果");
                }
                draws.get(0).put("sent", "1");
                return ApiServer.ok("ok", "恭喜您在幸运大转盘中抽中" + draws.get(0).getString("prize") + "！");
            }
        });
    }

    private static void registerCases(ApiServer server) {
        // the cases of a kind (type "0" cases, "1" special referrals)
        server.route("docapi/communicate/case_interact", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                JSONArray list = new JSONArray();
                for (JSONObject record : page(newestFirst(state.findAll("cases", "type", request.param("type"))), request.param("page"))) {
                    list.add(caseItem(state, record, request.param("id")));
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "没有更多了");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // a case's comments, oldest first
        server.route("docapi/communicate/dynamic_details", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                if (state.find("cases", "id", request.param("dyn_id")) == null) {
                    return ApiServer.fail(1, "该病例已被删除");
                }
                JSONArray comments = new JSONArray();
                for (JSONObject comment : state.findAll("case_comments", "dynamic_id", request.param("dyn_id"))) {
                    comments.add(commentItem(state, comment));
                }
                JSONObject detail = new JSONObject(true);
                detail.put("comment", comments);
                return ApiServer.ok("ok", detail);
            }
        });

        // a comment on a case with up to 4 pictures (img1..); quote_id names what it quotes:
        // the case for type "1", another comment for type "2"
        server.route("docapi/communicate/dynamic_com", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                JSONObject theCase = state.find("cases", "id", request.param("dyn_id"));
                if (theCase == null) {
                    return ApiServer.fail(1, "该病例已被删除");
                }
                String content = request.param("content").trim();
                if (content.isEmpty() && request.files.isEmpty()) {
                    return ApiServer.fail(1, "请输入评论内容或添加图片");
                }
                JSONObject quoted = null;
                if ("1".equals(request.param("type"))) {
                    quoted = theCase;
                } else if ("2".equals(request.param("type"))) {
                    quoted = state.find("case_comments", "id", request.param("quote_id"));
                    if (quoted == null) {
                        return ApiServer.fail(1, "该评论已被删除");
                    }
                }
                JSONObject comment = new JSONObject(true);
                comment.put("id", state.nextId("case_comments"));
                comment.put("dynamic_id", theCase.getString("id"));
                comment.put("doc_id", request.param("id"));
                comment.put("content", content);
                comment.put("pic", storePictures(state, request));
                comment.put("create_time", String.valueOf(now()));
                comment.put("quote_name", quoted == null ? "" : name(state, quoted.getString("doc_id")));
                comment.put("quote_content", quoted == null ? "" : quoted.getString("content"));
                state.add("case_comments", comment);
                return ApiServer.ok("评论成功", null);
            }
        });

        // a new case in the section "type": "0"/"1" list as cases, "2" as special referrals
        server.route("docapi/communicate/publish", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                String section = request.param("type");
                if (!section.matches("[012]")) {
                    return ApiServer.fail(1, "请选择发布版块");
                }
                String content = request.param("content").trim();
                if (content.isEmpty()) {
                    return ApiServer.fail(1, "请输入病例内容");
                }
                JSONObject record = new JSONObject(true);
                record.put("id", state.nextId("cases"));
                record.put("doc_id", request.param("id"));
                record.put("type", "2".equals(section) ? "1" : "0");
                record.put("section", section);
                record.put("content", content);
                record.put("pic", storePictures(state, request));
                record.put("create_time", String.valueOf(now()));
                record.put("view_counts", "0");
                state.add("cases", record);
                return ApiServer.ok("发布成功", null);
            }
        });
    }

    private static void registerMine(ApiServer server) {
        // the user's own cases; -3 when there are none
        server.route("docapi/mine/myPublish", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                JSONArray list = new JSONArray();
                for (JSONObject record : newestFirst(state.findAll("cases", "doc_id", request.param("id")))) {
                    JSONObject item = caseItem(state, record, request.param("id"));
                    item.remove("doc_id");
                    item.remove("is_collect");
                    list.add(item);
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-3, "暂无发布");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // the author deletes a case, with its comments and the collections of it
        server.route("docapi/mine/deletePublish", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                JSONObject record = state.find("cases", "id", request.param("dyn_id"));
                if (record == null) {
                    return ApiServer.fail(1, "该病例已被删除");
                }
                if (!record.getString("doc_id").equals(request.param("id"))) {
                    return ApiServer.fail(1, "只能删除自己发布的病例");
                }
                state.table("cases").remove(record);
                state.table("case_comments").removeAll(state.findAll("case_comments", "dynamic_id", record.getString("id")));
                for (JSONObject collection : state.findAll("collections", "resource_id", record.getString("id"))) {
                    if ("1".equals(collection.getString("re_type"))) {
                        state.table("collections").remove(collection);
                    }
                }
                return ApiServer.ok("删除成功", null);
            }
        });

        // one entry per case the user commented on, latest first, with the user's comments on it
        // (latest first); -3 when there are none
        server.route("docapi/mine/myComment", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                Map<String, JSONObject> byCase = new LinkedHashMap<String, JSONObject>();
                for (JSONObject comment : newestFirst(state.findAll("case_comments", "doc_id", request.param("id")))) {
                    JSONObject entry = byCase.get(comment.getString("dynamic_id"));
                    if (entry == null) {
                        JSONObject record = state.find("cases", "id", comment.getString("dynamic_id"));
                        entry = caseItem(state, record, request.param("id"));
                        for (String field : new String[]{"doc_id", "view_counts", "com_counts", "is_collect"}) {
                            entry.remove(field);
                        }
                        entry.put("comment", new JSONArray());
                        byCase.put(comment.getString("dynamic_id"), entry);
                    }
                    entry.getJSONArray("comment").add(commentItem(state, comment));
                }
                if (byCase.isEmpty()) {
                    return ApiServer.fail(-3, "暂无评论");
                }
                return ApiServer.ok("ok", new ArrayList<JSONObject>(byCase.values()));
            }
        });

        // collects a news item (type "0"), case ("1") or video ("2"); collecting it again takes
        // it out of the collections
        server.route("docapi/mine/add_collect", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                String userId = request.param("id");
                String type = request.param("type");
                JSONObject collection = collection(state, userId, request.param("resource_id"), type);
                if (collection != null) {
                    state.table("collections").remove(collection);
                    return ApiServer.ok("取消收藏", null);
                }
                if (resource(state, type, request.param("resource_id")) == null) {
                    return ApiServer.fail(1, "该内容已被删除");
                }
                collection = new JSONObject(true);
                collection.put("id", state.nextId("collections"));
                collection.put("user_id", userId);
                collection.put("resource_id", request.param("resource_id"));
                collection.put("re_type", type);
                collection.put("create_time", String.valueOf(now()));
                state.add("collections", collection);
                return ApiServer.ok("收藏成功", null);
            }
        });

        // the user's collections with the collected items; -3 none at all, -5 past the last page
        server.route("docapi/mine/collect", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                List<JSONObject> all = newestFirst(state.findAll("collections", "user_id", request.param("id")));
                if (all.isEmpty()) {
                    return ApiServer.fail(-3, "暂无收藏");
                }
                JSONArray list = new JSONArray();
                for (JSONObject collection : page(all, request.param("page"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("col_id", collection.getString("id"));
                    item.put("resource_id", collection.getString("resource_id"));
                    item.put("re_type", collection.getString("re_type"));
                    item.put("collect", collectedItem(state, collection, request.param("id")));
                    list.add(item);
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-5, "没有更多了");
                }
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                return ApiServer.ok("ok", data);
            }
        });

        // deletes one of the user's collections (flag "0") or one of the user's comments on a
        // case (flag "1") by its id, col_id
        server.route("docapi/mine/deleteCollect", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                String table = "1".equals(request.param("flag")) ? "case_comments" : "collections";
                String owner = "1".equals(request.param("flag")) ? "doc_id" : "user_id";
                JSONObject record = state.find(table, "id", request.param("col_id"));
                if (record == null || !request.param("id").equals(record.getString(owner))) {
                    return ApiServer.fail(1, "删除失败，该内容不存在");
                }
                state.table(table).remove(record);
                return ApiServer.ok("删除成功", null);
            }
        });
    }

    private static void registerNews(ApiServer server) {
        // the industry news; -2 past the last page
        server.route("docapi/communicate/industryList", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                JSONArray list = new JSONArray();
                for (JSONObject record : page(newestFirst(state.table("industry_news")), request.param("page"))) {
                    list.add(newsItem(state, record, request.param("id")));
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "没有更多了");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // likes a news item (code 0), or takes the like back when it was liked (code 1)
        server.route("docapi/communicate/industry_praise", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                ServerState state = server.state();
                if (state.find("industry_news", "id", request.param("indus_id")) == null) {
                    return ApiServer.fail(-1, "该动态已被删除");
                }
                for (JSONObject praise : state.findAll("industry_praises", "indus_id", request.param("indus_id"))) {
                    if (praise.getString("user_id").equals(request.param("id"))) {
                        state.table("industry_praises").remove(praise);
                        return ApiServer.fail(1, "已取消点赞");
                    }
                }
                JSONObject praise = new JSONObject(true);
                praise.put("user_id", request.param("id"));
                praise.put("indus_id", request.param("indus_id"));
                state.add("industry_praises", praise);
                return ApiServer.ok("点赞成功", null);
            }
        });
    }

    /** A case as IllCommunicationBean reads it, for the user asking. */
    private static JSONObject caseItem(ServerState state, JSONObject record, String userId) {
        JSONObject author = user(state, record.getString("doc_id"));
        JSONObject item = new JSONObject(true);
        item.put("id", record.getString("id"));
        item.put("doc_id", record.getString("doc_id"));
        item.put("img", author.getString("img"));
        item.put("name", author.getString("name"));
        item.put("hospital", author.getString("hospital"));
        item.put("content", record.getString("content"));
        item.put("pic", record.getString("pic"));
        item.put("create_time", record.getString("create_time"));
        item.put("view_counts", record.getString("view_counts"));
        item.put("com_counts", String.valueOf(state.findAll("case_comments", "dynamic_id", record.getString("id")).size()));
        item.put("is_collect", collection(state, userId, record.getString("id"), "1") == null ? "0" : "1");
        return item;
    }

    /** A comment as CommentBean reads it. */
    private static JSONObject commentItem(ServerState state, JSONObject comment) {
        JSONObject author = user(state, comment.getString("doc_id"));
        JSONObject item = new JSONObject(true);
        item.putAll(comment);
        item.put("img", author.getString("img"));
        item.put("name", author.getString("name"));
        item.put("hospital", author.getString("hospital"));
        return item;
    }

    /** A news item as HydtBean reads it, for the user asking. */
    private static JSONObject newsItem(ServerState state, JSONObject record, String userId) {
        JSONObject item = new JSONObject(true);
        item.putAll(record);
        List<JSONObject> praises = state.findAll("industry_praises", "indus_id", record.getString("id"));
        boolean praised = false;
        for (JSONObject praise : praises) {
            praised |= praise.getString("user_id").equals(userId);
        }
        item.put("praise_counts", praises.size());
        item.put("is_praise", praised ? "1" : "0");
        item.put("is_collect", collection(state, userId, record.getString("id"), "0") == null ? "0" : "1");
        return item;
    }

    /** The collected item with the keys of its kind (CollectionIllBean). */
    private static JSONObject collectedItem(ServerState state, JSONObject collection, String userId) {
        JSONObject record = resource(state, collection.getString("re_type"), collection.getString("resource_id"));
        if ("1".equals(collection.getString("re_type"))) {
            JSONObject item = caseItem(state, record, userId);
            item.remove("is_collect");
            return item;
        }
        if ("0".equals(collection.getString("re_type"))) {
            JSONObject item = newsItem(state, record, userId);
            item.remove("is_praise");
            item.remove("is_collect");
            return item;
        }
        return record;
    }

    /** The news item ("0"), case ("1") or video (else) with the id, or null. */
    private static JSONObject resource(ServerState state, String type, String id) {
        String table = "0".equals(type) ? "industry_news" : "1".equals(type) ? "cases" : "videos";
        return state.find(table, "id", id);
    }

    private static JSONObject collection(ServerState state, String userId, String resourceId, String type) {
        for (JSONObject collection : state.findAll("collections", "user_id", userId)) {
            if (collection.getString("resource_id").equals(resourceId) && collection.getString("re_type").equals(type)) {
                return collection;
            }
        }
        return null;
    }

    /** The request's pictures img1, img2, ... stored in order; their paths joined by ";". */
    private static String storePictures(ServerState state, ApiRequest request) {
        List<String> paths = new ArrayList<String>();
        for (int i = 1; request.files.containsKey("img" + i); i++) {
            String url = AccountRoutes.storeUpload(state, request.param("id"), "img" + i, request.files.get("img" + i));
            paths.add(URI.create(url).getPath());
        }
        return String.join(";", paths);
    }

    private static JSONObject user(ServerState state, String id) {
        JSONObject user = state.find("users", "id", id);
        return user == null ? new JSONObject() : user;
    }

    private static String name(ServerState state, String userId) {
        return user(state, userId).getString("name");
    }

    /** The records by create_time, then id, newest first. */
    private static List<JSONObject> newestFirst(List<?> records) {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (Object record : records) {
            sorted.add((JSONObject) record);
        }
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"));
                return byTime != 0 ? byTime : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        return sorted;
    }

    private static List<JSONObject> page(List<JSONObject> records, String page) {
        int number = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(records.size(), (number - 1) * PAGE);
        return records.subList(from, Math.min(records.size(), from + PAGE));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
