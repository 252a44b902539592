/*
 * Registers friend, user-page, group, do-not-disturb and invite routes on an ApiServer, all
 * working on ServerState tables. A friendship is kept as two directed rows in friends, one per
 * side, so accepting a request adds both and deleting removes both; friendship looks a row up from
 * the user_id side. Group changes (create, add_user, out, del) update group_members and then call
 * chatMembers, which passes the member phones to EMGroupManager under the group's huanxin_id;
 * registerGroups also does this once for every stored group before its routes are added. page here
 * takes its size as an argument (10 for most lists, 20 for members), and an empty page becomes a
 * negative fail code. friendType maps the stored is_doctor value to the type codes used by the
 * friend and group calls.
 */
package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's API server: contacts, chat and groups (jobs B). Friends and groups live
 * in LoginRoutes' tables friends {user_id, friend_id, friend_nickname, friend_type}, groups and
 * group_members {group_id, user_id}; a group's admin is its owner's chat name (phone), as the app
 * compares and sends it. Further tables: friend_requests {id, user_phone, user_type,
 * friend_phone, friend_type, remark}, pushes {phone, kind, nickname}, accusations {id, cause,
 * complement, type, user_id, accuse_id, user_type}, dnd {user_id, huanxin_id}, ads {pic, url,
 * title}, videos {id, doctor_id, name, headimg, hospital, content, img, url, total}, sms_invites
 * {name, number, phone, type}. A hospital's page counts come from its users record
 * (record_counts, physicals_counts).
 * The user types of the friend and group calls (user_type, friend_type, a member's user_type) are
 * "0" doctor, "1" patient, "2" hospital, as the app sends its own ("0") and opens the member
 * pages; an is_doctor (friend list, recommendations) keeps the users value "1" doctor, "0"
 * patient (a VIP member when vip is "1"), "2" hospital.
 */
class ContactRoutes {

    private static final int PAGE = 10;
    private static final int MEMBERS_PAGE = 20;

    static void register(ApiServer server) {
        registerFriends(server);
        registerUserPages(server);
        registerGroups(server);
        registerInvites(server);
    }

    /** The user's type in the friend and group calls: "0" doctor, "1" patient, "2" hospital. */
    private static String friendType(JSONObject user) {
        String isDoctor = user.getString("is_doctor");
        if ("1".equals(isDoctor)) {
            return "0";
        }
        return "0".equals(isDoctor) ? "1" : "2";
    }

    private static void registerFriends(ApiServer server) {
        // requests sent to user_phone, newest first, 10 a page; -2 when the page is empty
        server.route("appapi/friends/request_lists", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> requests = server.state().findAll("friend_requests", "friend_phone", request.param("user_phone"));
                JSONArray list = new JSONArray();
                for (JSONObject sent : page(reversed(requests), request.param("page"), PAGE)) {
                    JSONObject sender = server.state().find("users", "phone", sent.getString("user_phone"));
                    if (sender != null) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", sent.getString("id"));
                        item.put("user_id", sender.getString("id"));
                        item.put("user_type", sent.getString("user_type"));
                        item.put("phone", sender.getString("phone"));
                        item.put("nickname", sender.getString("name"));
                        item.put("headsmall", sender.getString("img"));
                        item.put("remark", sent.getString("remark"));
                        list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "暂无好友请求");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // a friend request from user_phone to friend_phone; a repeated one replaces the earlier
        server.route("appapi/friends/add_request", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "phone", request.param("user_phone"));
                JSONObject friend = server.state().find("users", "phone", request.param("friend_phone"));
                if (user == null || friend == null) {
                    return ApiServer.fail(1, "该用户不存在");
                }
                if (user == friend) {
                    return ApiServer.fail(1, "不能添加自己");
                }
                if (friendship(server.state(), user.getString("id"), friend.getString("id")) != null) {
                    return ApiServer.fail(1, "对方已是你的好友");
                }
                for (JSONObject sent : server.state().findAll("friend_requests", "user_phone", user.getString("phone"))) {
                    if (friend.getString("phone").equals(sent.getString("friend_phone"))) {
                        server.state().table("friend_requests").remove(sent);
                    }
                }
                JSONObject sent = new JSONObject(true);
                sent.put("id", server.state().nextId("friend_requests"));
                sent.put("user_phone", user.getString("phone"));
                sent.put("user_type", request.param("user_type"));
                sent.put("friend_phone", friend.getString("phone"));
                sent.put("friend_type", request.param("friend_type"));
                sent.put("remark", request.param("remark"));
                server.state().add("friend_requests", sent);
                return ApiServer.ok("发送请求成功", null);
            }
        });

        // the push notice of a friend request, kept as the notice the phone would get
        server.route("appapi/push/add_friend", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                if (server.state().find("users", "phone", request.param("phone")) == null) {
                    return ApiServer.fail(1, "该用户不存在");
                }
                JSONObject push = new JSONObject(true);
                push.put("phone", request.param("phone"));
                push.put("kind", "add_friend");
                push.put("nickname", request.param("nickname"));
                server.state().add("pushes", push);
                return ApiServer.ok("推送成功", null);
            }
        });

        // user_id accepts the request of friend_user_id: both become friends, the requests
        // between them are done
        server.route("appapi/friends/add_friend", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("user_id"));
                JSONObject friend = server.state().find("users", "id", request.param("friend_user_id"));
                if (user == null || friend == null) {
                    return ApiServer.fail(1, "该用户不存在");
                }
                if (friendship(server.state(), user.getString("id"), friend.getString("id")) != null) {
                    return ApiServer.fail(1, "对方已是你的好友");
                }
                addFriendship(server.state(), user.getString("id"), friend.getString("id"), request.param("friend_type"));
                addFriendship(server.state(), friend.getString("id"), user.getString("id"), request.param("user_type"));
                for (JSONObject sent : new ArrayList<JSONObject>(server.state().findAll("friend_requests", "user_phone", friend.getString("phone")))) {
                    if (user.getString("phone").equals(sent.getString("friend_phone"))) {
                        server.state().table("friend_requests").remove(sent);
                    }
                }
                return ApiServer.ok("添加成功", null);
            }
        });

        server.route("appapi/friends/del_request", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject sent = server.state().find("friend_requests", "id", request.param("rid"));
                if (sent == null) {
                    return ApiServer.fail(1, "该请求不存在");
                }
                server.state().table("friend_requests").remove(sent);
                return ApiServer.ok("删除成功", null);
            }
        });

        // other users, 10 a page, marked when already friends; -2 when the page is empty
        server.route("appapi/friends/recommend", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> others = new ArrayList<JSONObject>();
                for (Object user : server.state().table("users")) {
                    if (!request.param("user_id").equals(((JSONObject) user).getString("id"))) {
                        others.add((JSONObject) user);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject user : page(others, request.param("page"), PAGE)) {
                    list.add(recommendItem(server.state(), request.param("user_id"), user));
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "没有更多了");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // a user by 天使号 (number) or phone
        server.route("appapi/friends/search", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String search = request.param("search");
                JSONObject user = server.state().find("users", "number", search);
                if (user == null) {
                    user = server.state().find("users", "phone", search);
                }
                if (search.isEmpty() || user == null) {
                    return ApiServer.fail(1, "没有找到该用户");
                }
                JSONArray list = new JSONArray();
                list.add(recommendItem(server.state(), request.param("user_id"), user));
                return ApiServer.ok("ok", list);
            }
        });

        server.route("appapi/friends/del_friend", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String userId = request.param("user_id");
                String friendId = request.param("friend_user_id");
                JSONObject mine = friendship(server.state(), userId, friendId);
                if (mine == null) {
                    return ApiServer.fail(1, "对方不是你的好友");
                }
                server.state().table("friends").remove(mine);
                JSONObject theirs = friendship(server.state(), friendId, userId);
                if (theirs != null) {
                    server.state().table("friends").remove(theirs);
                }
                return ApiServer.ok("删除成功", null);
            }
        });

        // the remark user_id gives friend_user_id ("" clears it)
        server.route("appapi/friends/set_friend_nickname", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject mine = friendship(server.state(), request.param("user_id"), request.param("friend_user_id"));
                if (mine == null) {
                    return ApiServer.fail(1, "对方不是你的好友");
                }
                mine.put("friend_nickname", request.param("friend_nickname").trim());
                return ApiServer.ok("备注已保存", null);
            }
        });
    }

    private static void registerUserPages(ApiServer server) {
        // one user's page, found by phone or else by target_id (a user id); type "0" asks for a
        // patient (FriendInfoOneBean), "1" a doctor (DoctorInforBean), "2" a hospital (HosInforBean)
        server.route("docapi/doctor/check_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "phone", request.param("phone"));
                if (user == null) {
                    user = server.state().find("users", "id", request.param("target_id"));
                }
                if (user == null) {
                    return ApiServer.fail(1, "该用户不存在");
                }
                String type = request.param("type");
                if ("0".equals(type)) {
                    return ApiServer.ok("ok", patientPage(server.state(), request.param("id"), user));
                }
                return ApiServer.ok("ok", "1".equals(type) ? doctorPage(server.state(), user) : hospitalPage(server.state(), user));
            }
        });

        // a hospital's page by friend_phone
        server.route("appapi/friends/get_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "phone", request.param("friend_phone"));
                if (user == null) {
                    return ApiServer.fail(1, "该用户不存在");
                }
                return ApiServer.ok("ok", hospitalPage(server.state(), user));
            }
        });

        // a report of a user or a group; at least one cause
        server.route("docapi/communicate/accuse", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                if (request.param("cause").isEmpty()) {
                    return ApiServer.fail(1, "请选择举报原因");
                }
                JSONObject accusation = new JSONObject(true);
                accusation.put("id", server.state().nextId("accusations"));
                for (String field : new String[]{"cause", "complement", "type", "user_id", "accuse_id", "user_type"}) {
                    accusation.put(field, request.param(field));
                }
                server.state().add("accusations", accusation);
                return ApiServer.ok("举报成功", null);
            }
        });
    }

    private static void registerGroups(ApiServer server) {
        for (Object group : server.state().table("groups")) {
            chatMembers(server.state(), (JSONObject) group);
        }
        // json {"user_id", "group_name", "users": [{"id", "phone"}]}: the creator owns the new
        // group, the users join it; data is the group as the group list has it
        server.route("appapi/groups/create", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject json = JSON.parseObject(request.param("json"));
                JSONObject owner = json == null ? null : server.state().find("users", "id", json.getString("user_id"));
                if (owner == null) {
                    return ApiServer.fail(1, "创建失败");
                }
                JSONArray users = json.getJSONArray("users");
                if (users == null || users.isEmpty()) {
                    return ApiServer.fail(1, "请选择好友");
                }
                String name = json.getString("group_name");
                JSONObject group = new JSONObject(true);
                String id = server.state().nextId("groups");
                group.put("id", id);
                group.put("huanxin_id", "g" + (1000 + Long.parseLong(id)));
                group.put("group_name", name == null || name.trim().isEmpty() ? owner.getString("name") + "的群" : name);
                group.put("admin", owner.getString("phone"));
                UploadRoutes.card(group, "group");
                group.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                group.put("lat", "");
                group.put("lng", "");
                server.state().add("groups", group);
                addMember(server.state(), id, owner.getString("id"));
                for (int i = 0; i < users.size(); i++) {
                    addMember(server.state(), id, users.getJSONObject(i).getString("id"));
                }
                chatMembers(server.state(), group);
                return ApiServer.ok("创建成功", groupItem(server.state(), group));
            }
        });

        // one page of 20 members; -1 when the page is empty
        server.route("appapi/groups/groupuser", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONArray list = new JSONArray();
                for (JSONObject member : page(server.state().findAll("group_members", "group_id", request.param("group_id")),
                        request.param("page"), MEMBERS_PAGE)) {
                    JSONObject user = server.state().find("users", "id", member.getString("user_id"));
                    if (user != null) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", user.getString("id"));
                        item.put("phone", user.getString("phone"));
                        item.put("name", user.getString("name"));
                        item.put("img", user.getString("img"));
                        item.put("user_type", friendType(user));
                        list.add(item);
                    }
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-1, "没有更多了");
                }
                return ApiServer.ok("ok", list);
            }
        });

        server.route("appapi/groups/edit_grname", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject group = server.state().find("groups", "id", request.param("qun_id"));
                if (group == null) {
                    return ApiServer.fail(1, "该群不存在");
                }
                String name = request.param("group_name").trim();
                if (name.isEmpty()) {
                    return ApiServer.fail(1, "群名称不能为空");
                }
                group.put("group_name", name);
                return ApiServer.ok("修改成功", null);
            }
        });

        // a member leaves; the owner can only dismiss the group
        server.route("appapi/groups/out", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject member = membership(server.state(), request.param("group_id"), request.param("user_id"));
                if (member == null) {
                    return ApiServer.fail(1, "你不在该群中");
                }
                JSONObject group = server.state().find("groups", "id", request.param("group_id"));
                JSONObject user = server.state().find("users", "id", request.param("user_id"));
                if (group != null && user != null && user.getString("phone").equals(group.getString("admin"))) {
                    return ApiServer.fail(1, "群主不能退出群组");
                }
                server.state().table("group_members").remove(member);
                chatMembers(server.state(), group);
                return ApiServer.ok("已退出群组", null);
            }
        });

        // the owner (group_master, a phone) dismisses the group: its members and mutes go too
        server.route("appapi/groups/del", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject group = server.state().find("groups", "id", request.param("group_id"));
                if (group == null) {
                    return ApiServer.fail(1, "该群不存在");
                }
                if (!group.getString("admin").equals(request.param("group_master"))) {
                    return ApiServer.fail(1, "只有群主可以解散群组");
                }
                server.state().table("groups").remove(group);
                server.state().table("group_members").removeAll(server.state().findAll("group_members", "group_id", group.getString("id")));
                server.state().table("dnd").removeAll(server.state().findAll("dnd", "huanxin_id", group.getString("huanxin_id")));
                chatMembers(server.state(), group);
                return ApiServer.ok("群组已解散", null);
            }
        });

        // json [{"id", "phone"}] join the group group_id
        server.route("appapi/groups/add_user", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject group = server.state().find("groups", "id", request.param("group_id"));
                JSONArray users = JSON.parseArray(request.param("json"));
                if (group == null) {
                    return ApiServer.fail(1, "该群不存在");
                }
                if (users == null || users.isEmpty()) {
                    return ApiServer.fail(1, "请选择好友");
                }
                for (int i = 0; i < users.size(); i++) {
                    addMember(server.state(), group.getString("id"), users.getJSONObject(i).getString("id"));
                }
                chatMembers(server.state(), group);
                return ApiServer.ok("添加成功", null);
            }
        });

        // do-not-disturb: each answers the user's whole list [{huanxin_id}]
        server.route("docapi/dnd/get", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return ApiServer.ok("ok", dndList(server.state(), request.param("user_id")));
            }
        });
        server.route("docapi/dnd/set", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                if (dnd(server.state(), request.param("user_id"), request.param("huanxin_id")) == null) {
                    JSONObject mute = new JSONObject(true);
                    mute.put("user_id", request.param("user_id"));
                    mute.put("huanxin_id", request.param("huanxin_id"));
                    server.state().add("dnd", mute);
                }
                return ApiServer.ok("已开启免打扰", dndList(server.state(), request.param("user_id")));
            }
        });
        server.route("docapi/dnd/del", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject mute = dnd(server.state(), request.param("user_id"), request.param("huanxin_id"));
                if (mute != null) {
                    server.state().table("dnd").remove(mute);
                }
                return ApiServer.ok("已关闭免打扰", dndList(server.state(), request.param("user_id")));
            }
        });
    }

    private static void registerInvites(ApiServer server) {
        // the lectures (patient education videos), 10 a page; -3 when the page is empty
        server.route("docapi/communicate/information", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> videos = new ArrayList<JSONObject>();
                for (Object video : server.state().table("videos")) {
                    videos.add((JSONObject) video);
                }
                List<JSONObject> list = page(videos, request.param("page"), PAGE);
                if (list.isEmpty()) {
                    return ApiServer.fail(-3, "没有更多了");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // the carousel on the message tab
        server.route("docapi/tad/ads", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONArray ads = server.state().table("ads");
                if (ads.isEmpty()) {
                    return ApiServer.fail(-2, "暂无广告");
                }
                return ApiServer.ok("ok", ads);
            }
        });

        // the SMS inviting a patient (type "2") in the doctor's name: kept and printed as sent
        server.route("docapi/msg/to_doctor", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String phone = request.param("phone");
                if (!phone.matches("1\\d{10}")) {
                    return ApiServer.fail(1, "手机号错误");
                }
                JSONObject sms = new JSONObject(true);
                for (String field : new String[]{"name", "number", "phone", "type"}) {
                    sms.put(field, request.param(field));
                }
                server.state().add("sms_invites", sms);
                System.out.println("[sms] to " + phone + ": " + request.param("name") + "医生邀请你使用糖天使app，注册邀请码："
                        + request.param("number"));
                return ApiServer.ok("发送成功", null);
            }
        });
    }

    private static JSONObject recommendItem(ServerState state, String userId, JSONObject user) {
        JSONObject item = new JSONObject(true);
        item.put("id", user.getString("id"));
        item.put("phone", user.getString("phone"));
        item.put("nickname", user.getString("name"));
        item.put("headsmall", user.getString("img"));
        item.put("is_doctor", user.getString("is_doctor"));
        item.put("is_friend", friendship(state, userId, user.getString("id")) == null ? "0" : "1");
        item.put("vip", vip(user));
        return item;
    }

    private static JSONObject patientPage(ServerState state, String viewerId, JSONObject user) {
        JSONObject page = new JSONObject(true);
        page.put("id", user.getString("id"));
        page.put("phone", user.getString("phone"));
        page.put("account", user.getString("number"));
        page.put("nickname", user.getString("name"));
        JSONObject mine = friendship(state, viewerId, user.getString("id"));
        page.put("friend_nickname", mine == null ? "" : mine.getString("friend_nickname"));
        page.put("headsmall", user.getString("img"));
        page.put("sex", user.getString("sex"));
        page.put("birth", user.getString("birth"));
        for (String field : new String[]{"disease_type", "province_name", "city_name", "signature"}) {
            page.put(field, text(user, field));
        }
        String praise = text(user, "love_count");
        page.put("praise_num", praise.isEmpty() ? 0 : Integer.parseInt(praise));
        page.put("vip", vip(user));
        return page;
    }

    private static JSONObject doctorPage(ServerState state, JSONObject user) {
        JSONObject page = new JSONObject(true);
        for (String field : new String[]{"id", "phone", "name", "img", "number", "hospital", "department", "job",
                "introduction", "is_doctor", "sex", "birth", "verify"}) {
            page.put(field, text(user, field));
        }
        page.put("friend_counts", String.valueOf(friendCount(state, user)));
        page.put("dynamic_counts", String.valueOf(state.findAll("dongtai", "user_id", user.getString("id")).size()));
        page.put("question_counts", String.valueOf(state.findAll("question_replies", "doctor_id", user.getString("id")).size()));
        int vips = 0;
        for (JSONObject friendship : state.findAll("friends", "user_id", user.getString("id"))) {
            JSONObject friend = state.find("users", "id", friendship.getString("friend_id"));
            if (friend != null && "1".equals(friendType(friend)) && "1".equals(vip(friend))) {
                vips++;
            }
        }
        page.put("vip_counts", String.valueOf(vips));
        return page;
    }

    private static JSONObject hospitalPage(ServerState state, JSONObject user) {
        JSONObject page = new JSONObject(true);
        for (String field : new String[]{"id", "phone", "name", "img", "number", "hospital", "department", "job",
                "sex", "birth", "verify", "tangbi", "record_counts", "physicals_counts"}) {
            page.put(field, text(user, field));
        }
        page.put("friend_counts", String.valueOf(friendCount(state, user)));
        return page;
    }

    /**
     * A group as the group list answers it: img holds the members' avatars (the default one for a
     * member without) joined by ";".
     */
    static JSONObject groupItem(ServerState state, JSONObject group) {
        JSONObject item = new JSONObject(true);
        item.putAll(group);
        List<String> avatars = new ArrayList<String>();
        for (JSONObject member : state.findAll("group_members", "group_id", group.getString("id"))) {
            JSONObject user = state.find("users", "id", member.getString("user_id"));
            if (user != null) {
                avatars.add(PatientRoutes.avatar(user));
            }
        }
        item.put("img", String.join(";", avatars));
        return item;
    }

    private static JSONObject friendship(ServerState state, String userId, String friendId) {
        for (JSONObject friendship : state.findAll("friends", "user_id", userId)) {
            if (friendId.equals(friendship.getString("friend_id"))) {
                return friendship;
            }
        }
        return null;
    }

    private static void addFriendship(ServerState state, String userId, String friendId, String type) {
        JSONObject friendship = new JSONObject(true);
        friendship.put("user_id", userId);
        friendship.put("friend_id", friendId);
        friendship.put("friend_nickname", "");
        friendship.put("friend_type", type);
        state.add("friends", friendship);
    }

    private static int friendCount(ServerState state, JSONObject user) {
        return state.findAll("friends", "user_id", user.getString("id")).size();
    }

    private static JSONObject membership(ServerState state, String groupId, String userId) {
        for (JSONObject member : state.findAll("group_members", "group_id", groupId)) {
            if (userId.equals(member.getString("user_id"))) {
                return member;
            }
        }
        return null;
    }

    /**
     * Tells the chat service the group's members by their chat names (phones), as the app's server
     * does when it sets up a group or its members change.
     */
    private static void chatMembers(ServerState state, JSONObject group) {
        List<String> phones = new ArrayList<String>();
        for (JSONObject member : state.findAll("group_members", "group_id", group.getString("id"))) {
            phones.add(state.find("users", "id", member.getString("user_id")).getString("phone"));
        }
        EMGroupManager.setGroupMembers(group.getString("huanxin_id"), phones);
    }

    private static void addMember(ServerState state, String groupId, String userId) {
        if (membership(state, groupId, userId) == null && state.find("users", "id", userId) != null) {
            JSONObject member = new JSONObject(true);
            member.put("group_id", groupId);
            member.put("user_id", userId);
            state.add("group_members", member);
        }
    }

    private static JSONObject dnd(ServerState state, String userId, String huanxinId) {
        for (JSONObject mute : state.findAll("dnd", "user_id", userId)) {
            if (huanxinId.equals(mute.getString("huanxin_id"))) {
                return mute;
            }
        }
        return null;
    }

    private static JSONArray dndList(ServerState state, String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject mute : state.findAll("dnd", "user_id", userId)) {
            JSONObject item = new JSONObject(true);
            item.put("huanxin_id", mute.getString("huanxin_id"));
            list.add(item);
        }
        return list;
    }

    /** "1" when the user is a VIP member (users.vip), else "0". */
    private static String vip(JSONObject user) {
        return "1".equals(user.getString("vip")) ? "1" : "0";
    }

    private static String text(JSONObject user, String field) {
        String value = user.getString(field);
        return value == null ? "" : value;
    }

    private static List<JSONObject> reversed(List<JSONObject> records) {
        List<JSONObject> list = new ArrayList<JSONObject>(records);
        Collections.reverse(list);
        return list;
    }

    /** The records of page (1-based, "" = 1) of the given size. */
    private static List<JSONObject> page(List<JSONObject> records, String page, int size) {
        int number = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(records.size(), (number - 1) * size);
        return records.subList(from, Math.min(records.size(), from + size));
    }
}
