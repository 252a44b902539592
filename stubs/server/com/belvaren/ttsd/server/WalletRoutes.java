package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's API server: the doctor's wallet (balance in yuan, records, withdrawal to
 * a bound Alipay account), coins (tangbi, 100 to the yuan: recharge, detail), tips and red
 * packets. Orders paid from the balance are paid at once; orders for Alipay or WeChat Pay stay
 * unpaid, as the billing service never reports a payment here.
 * Tables: users (balance, tangbi), wallet_records {id, user_id, type: 1 recharge, 2 income,
 * 3 payment, 4 withdrawal, money, create_time}, alipay_accounts {user_id, alipay_account,
 * alipay_name}, pay_orders {id, order_no, user_id, type: 1 tip, 2 coin recharge, value,
 * pay_type: 3 balance, else paid outside, transaction_type, receive_id, dynamic_id, orn_id,
 * paid "0"/"1", create_time}, coin_records {id, user_id, type: 2 recharge, 3 red packet,
 * transaction_type: 0 income, 1 spending, value, create_time}, pay_keys {service: alipay or
 * wxpay, the fields the app's ALYBean / WXBean read}, bounties {id, user_id, type: 0 group,
 * 1 single, total_value, total_count, message, create_time}, bounty_receives {give_id, user_id,
 * value, create_time}.
 */
class WalletRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 10;
    private static final BigDecimal COINS_PER_YUAN = new BigDecimal(100);
    private static final String PAY_FROM_BALANCE = "3";
    /** What a red packet says when its sender gave no message (the app sends none). */
    private static final String BONUS_MESSAGE = "恭喜发财，大吉大利";

    static void register(ApiServer server) {
        // the user's wallet records of one type, newest first; year marks the first of each year
        server.route("docapi/doctor/transaction", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> records = new ArrayList<JSONObject>();
                for (JSONObject record : server.state().findAll("wallet_records", "user_id", request.param("id"))) {
                    if (record.getString("type").equals(request.param("type"))) {
                        records.add(record);
                    }
                }
                newestFirst(records);
                JSONArray list = new JSONArray();
                int lastYear = 0;
                for (JSONObject record : records) {
                    int year = yearOf(record.getString("create_time"));
                    JSONObject item = new JSONObject(true);
                    item.put("money", record.getString("money"));
                    item.put("create_time", record.getString("create_time"));
                    item.put("year", year != lastYear);
                    list.add(item);
                    lastYear = year;
                }
                return ApiServer.ok("ok", list);
            }
        });

        // the bound Alipay account, empty when none is bound
        server.route("docapi/doctor/tixian", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject account = server.state().find("alipay_accounts", "user_id", request.param("id"));
                JSONObject data = new JSONObject(true);
                data.put("alipay_account", account == null ? "" : account.getString("alipay_account"));
                data.put("alipay_name", account == null ? "" : account.getString("alipay_name"));
                return ApiServer.ok("ok", data);
            }
        });

        server.route("docapi/doctor/bind", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String account = request.param("alipay_account");
                String name = request.param("alipay_name");
                if (account.isEmpty() || name.isEmpty()) {
                    return ApiServer.fail(1, "请输入支付宝账号和姓名");
                }
                JSONObject record = server.state().find("alipay_accounts", "user_id", request.param("id"));
                if (record == null) {
                    record = server.state().add("alipay_accounts", new JSONObject(true));
                    record.put("user_id", request.param("id"));
                }
                record.put("alipay_account", account);
                record.put("alipay_name", name);
                return ApiServer.ok("绑定成功", null);
            }
        });

        // replaces the bound account; the old pair sent must be the one bound
        server.route("docapi/doctor/editBind", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject record = server.state().find("alipay_accounts", "user_id", request.param("id"));
                if (request.param("alipay_account").isEmpty() || request.param("alipay_name").isEmpty()) {
                    return ApiServer.fail(1, "请输入新的账户和账户姓名");
                }
                if (record == null || !record.getString("alipay_account").equals(request.param("old_alipay_account"))
                        || !record.getString("alipay_name").equals(request.param("old_alipay_name"))) {
                    return ApiServer.fail(1, "原支付宝账号不正确");
                }
                record.put("alipay_account", request.param("alipay_account"));
                record.put("alipay_name", request.param("alipay_name"));
                return ApiServer.ok("修改成功", null);
            }
        });

        // takes the money off the balance to the bound Alipay account; answers the new balance
        server.route("docapi/doctor/withdraw", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                BigDecimal money = amount(request.param("money"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                if (money == null) {
                    return ApiServer.fail(1, "请输入正确格式的金额");
                }
                if (money.compareTo(new BigDecimal(user.getString("balance"))) > 0) {
                    return ApiServer.fail(1, "提现金额不能大于余额");
                }
                if (server.state().find("alipay_accounts", "user_id", user.getString("id")) == null) {
                    return ApiServer.fail(1, "请先绑定支付宝账号");
                }
                addToBalance(user, money.negate());
                walletRecord(server.state(), user.getString("id"), "4", money);
                return ApiServer.ok("提现申请已提交", user.getString("balance"));
            }
        });

        // an order: a tip (type 1) to receive_id or a coin recharge (type 2) of value yuan. Paid
        // from the balance (pay_type 3) it is paid now and the answer is the new balance; for
        // Alipay or WeChat Pay the answer is the order number and the order waits unpaid.
        server.route("docapi/pay/recognition", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                String type = request.param("type");
                BigDecimal value = amount(request.param("value"));
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                if (!type.equals("1") && !type.equals("2")) {
                    return ApiServer.fail(1, "订单类型错误");
                }
                if (value == null) {
                    return ApiServer.fail(1, "请输入正确的金额");
                }
                JSONObject receiver = server.state().find("users", "id", request.param("receive_id"));
                if (type.equals("1") && receiver == null) {
                    return ApiServer.fail(1, "收款方不存在");
                }
                boolean fromBalance = request.param("pay_type").equals(PAY_FROM_BALANCE);
                if (fromBalance && value.compareTo(new BigDecimal(user.getString("balance"))) > 0) {
                    return ApiServer.fail(1, "余额不足");
                }
                JSONObject order = new JSONObject(true);
                order.put("id", server.state().nextId("pay_orders"));
                order.put("order_no", String.format("TS%d%04d", now(), Integer.parseInt(order.getString("id"))));
                order.put("user_id", user.getString("id"));
                order.put("type", type);
                order.put("value", value.toPlainString());
                order.put("pay_type", request.param("pay_type"));
                order.put("transaction_type", request.param("transaction_type"));
                order.put("receive_id", request.param("receive_id"));
                order.put("dynamic_id", request.param("dynamic_id"));
                order.put("orn_id", request.param("orn_id"));
                order.put("paid", "0");
                order.put("create_time", String.valueOf(now()));
                server.state().add("pay_orders", order);
                if (!fromBalance) {
                    return ApiServer.ok("订单已生成", order.getString("order_no"));
                }
                order.put("paid", "1");
                addToBalance(user, value.negate());
                walletRecord(server.state(), user.getString("id"), "3", value);
                if (type.equals("1")) {
                    addToBalance(receiver, value);
                    walletRecord(server.state(), receiver.getString("id"), "2", value);
                    return ApiServer.ok("赞赏成功", user.getString("balance"));
                }
                int coins = value.multiply(COINS_PER_YUAN).intValue();
                addCoins(user, coins);
                coinRecord(server.state(), user.getString("id"), "2", "0", coins);
                return ApiServer.ok("充值成功", user.getString("balance"));
            }
        });

        server.route("docapi/pay/alikey", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return payKeys(server.state(), "alipay");
            }
        });

        server.route("docapi/pay/wxkey", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return payKeys(server.state(), "wxpay");
            }
        });

        // the paid tips of a note or case, newest first, by page; -2 when the page is empty
        server.route("docapi/pay/lists", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> tips = new ArrayList<JSONObject>();
                for (JSONObject order : server.state().findAll("pay_orders", "dynamic_id", request.param("dynamic_id"))) {
                    if (order.getString("type").equals("1") && order.getString("paid").equals("1")) {
                        tips.add(order);
                    }
                }
                newestFirst(tips);
                JSONArray list = new JSONArray();
                for (JSONObject tip : page(tips, request.param("page"))) {
                    JSONObject payer = server.state().find("users", "id", tip.getString("user_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("name", payer.getString("name"));
                    item.put("img", payer.getString("img"));
                    item.put("hospital", payer.getString("hospital"));
                    item.put("value", tip.getString("value"));
                    list.add(item);
                }
                if (list.isEmpty()) {
                    return ApiServer.fail(-2, "暂无赞赏");
                }
                return ApiServer.ok("ok", list);
            }
        });

        // the coin records (type 1 all, 2 income, 3 spending) by page, with the red packet sums;
        // -2 when there are none of that kind
        server.route("docapi/pay/transaction", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String userId = request.param("doctor_id");
                String kind = request.param("type");
                List<JSONObject> records = new ArrayList<JSONObject>();
                for (JSONObject record : server.state().findAll("coin_records", "user_id", userId)) {
                    String direction = record.getString("transaction_type");
                    if (kind.equals("1") || (kind.equals("2") && direction.equals("0"))
                            || (kind.equals("3") && direction.equals("1"))) {
                        records.add(record);
                    }
                }
                if (records.isEmpty()) {
                    return ApiServer.fail(-2, "暂无明细");
                }
                newestFirst(records);
                JSONArray list = new JSONArray();
                for (JSONObject record : page(records, request.param("page"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", record.getString("type"));
                    item.put("transaction_type", record.getString("transaction_type"));
                    item.put("value", record.getString("value"));
                    item.put("create_time", record.getString("create_time"));
                    list.add(item);
                }
                int bountyValue = 0;
                List<JSONObject> sent = server.state().findAll("bounties", "user_id", userId);
                for (JSONObject bounty : sent) {
                    bountyValue += bounty.getIntValue("total_value");
                }
                int receiveValue = 0;
                List<JSONObject> received = server.state().findAll("bounty_receives", "user_id", userId);
                for (JSONObject receive : received) {
                    receiveValue += receive.getIntValue("value");
                }
                JSONObject data = new JSONObject(true);
                data.put("bounty_value", String.valueOf(bountyValue));
                data.put("bounty_count", String.valueOf(sent.size()));
                data.put("receive_count", String.valueOf(received.size()));
                data.put("receive_value", String.valueOf(receiveValue));
                data.put("transaction", list);
                return ApiServer.ok("ok", data);
            }
        });

        // a red packet of total coins in total_count shares (type 0 group, 1 single), paid from
        // the sender's coins at once
        server.route("docapi/bounty/divideBonus", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("user_id"));
                int total = count(request.param("total"));
                int shares = count(request.param("total_count"));
                String type = request.param("type");
                if (user == null) {
                    return ApiServer.fail(1, "用户不存在");
                }
                if (total <= 0) {
                    return ApiServer.fail(1, "请输入红包金额");
                }
                if (shares <= 0) {
                    return ApiServer.fail(1, "请输入红包个数");
                }
                if (total < shares) {
                    return ApiServer.fail(1, "每个红包至少1个糖币");
                }
                if (total > user.getIntValue("tangbi")) {
                    return ApiServer.fail(1, "糖币不足");
                }
                addCoins(user, -total);
                coinRecord(server.state(), user.getString("id"), "3", "1", total);
                JSONObject bounty = new JSONObject(true);
                bounty.put("id", server.state().nextId("bounties"));
                bounty.put("user_id", user.getString("id"));
                bounty.put("type", type);
                bounty.put("total_value", String.valueOf(total));
                bounty.put("total_count", String.valueOf(shares));
                bounty.put("message", BONUS_MESSAGE);
                bounty.put("create_time", String.valueOf(now()));
                server.state().add("bounties", bounty);
                JSONObject sent = new JSONObject(true);
                sent.put("receive", bounty.getString("id"));
                sent.put("type", type);
                JSONObject data = new JSONObject(true);
                data.put("bounty", sent);
                return ApiServer.ok("红包已发出", data);
            }
        });

        // 0: the user may still take a share; 1: the user has taken one; 2: none left or no such
        server.route("docapi/bounty/checkBonus", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return check(server.state(), request.param("give_id"), request.param("receive_id"));
            }
        });

        // gives the user a random share of what is left (the last share takes the rest)
        server.route("docapi/bounty/receiveBonus", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String giveId = request.param("give_id");
                JSONObject user = server.state().find("users", "id", request.param("receive_id"));
                if (user == null) {
                    return ApiServer.fail(2, "用户不存在");
                }
                JSONObject check = check(server.state(), giveId, user.getString("id"));
                if (check.getIntValue("code") != 0) {
                    return check;
                }
                JSONObject bounty = server.state().find("bounties", "id", giveId);
                List<JSONObject> taken = server.state().findAll("bounty_receives", "give_id", giveId);
                int left = bounty.getIntValue("total_value");
                for (JSONObject receive : taken) {
                    left -= receive.getIntValue("value");
                }
                int sharesLeft = bounty.getIntValue("total_count") - taken.size();
                int value = left;
                if (sharesLeft > 1) {
                    // at least 1 coin, at most twice the average, leaving 1 for each share after
                    int most = Math.min(left - (sharesLeft - 1), 2 * left / sharesLeft);
                    value = 1 + RANDOM.nextInt(most);
                }
                JSONObject receive = new JSONObject(true);
                receive.put("give_id", giveId);
                receive.put("user_id", user.getString("id"));
                receive.put("value", String.valueOf(value));
                receive.put("create_time", String.valueOf(now()));
                server.state().add("bounty_receives", receive);
                addCoins(user, value);
                coinRecord(server.state(), user.getString("id"), "3", "0", value);
                JSONObject data = new JSONObject(true);
                data.put("receive_value", String.valueOf(value));
                return ApiServer.ok("领取成功", data);
            }
        });

        // the packet and who took what
        server.route("docapi/bounty/fortune", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject bounty = server.state().find("bounties", "id", request.param("give_id"));
                if (bounty == null) {
                    return ApiServer.fail(2, "红包不存在");
                }
                JSONObject info = new JSONObject(true);
                info.put("nickname", name(server.state(), bounty.getString("user_id")));
                info.put("message", bounty.getString("message"));
                info.put("total_count", bounty.getString("total_count"));
                info.put("total_value", bounty.getString("total_value"));
                JSONArray receives = new JSONArray();
                for (JSONObject receive : server.state().findAll("bounty_receives", "give_id", bounty.getString("id"))) {
                    JSONObject receiver = server.state().find("users", "id", receive.getString("user_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("receive_id", receive.getString("user_id"));
                    item.put("nickname", receiver == null ? "" : receiver.getString("name"));
                    item.put("headsmall", receiver == null ? "" : receiver.getString("img"));
                    item.put("receive_value", receive.getString("value"));
                    item.put("receive_time", receive.getString("create_time"));
                    receives.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("bounty", info);
                data.put("receive", receives);
                return ApiServer.ok("ok", data);
            }
        });

        // what the user has received and sent in red packets
        server.route("docapi/bounty/myBonus", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String userId = request.param("user_id");
                int receivedValue = 0;
                List<JSONObject> received = server.state().findAll("bounty_receives", "user_id", userId);
                for (JSONObject receive : received) {
                    receivedValue += receive.getIntValue("value");
                }
                int sentValue = 0;
                List<JSONObject> sent = server.state().findAll("bounties", "user_id", userId);
                for (JSONObject bounty : sent) {
                    sentValue += bounty.getIntValue("total_value");
                }
                JSONObject receive = new JSONObject(true);
                receive.put("total_receive", String.valueOf(receivedValue));
                receive.put("count_receive", String.valueOf(received.size()));
                JSONObject send = new JSONObject(true);
                send.put("total_sent", String.valueOf(sentValue));
                send.put("count_sent", String.valueOf(sent.size()));
                JSONObject data = new JSONObject(true);
                data.put("receive", receive);
                data.put("sent", send);
                return ApiServer.ok("ok", data);
            }
        });
    }

    private static JSONObject check(ServerState state, String giveId, String userId) {
        JSONObject bounty = state.find("bounties", "id", giveId);
        if (bounty == null) {
            return ApiServer.fail(2, "红包不存在");
        }
        List<JSONObject> taken = state.findAll("bounty_receives", "give_id", giveId);
        for (JSONObject receive : taken) {
            if (receive.getString("user_id").equals(userId)) {
                return ApiServer.fail(1, "您已领取过该红包");
            }
        }
        if (taken.size() >= bounty.getIntValue("total_count")) {
            return ApiServer.fail(2, "红包已被领完");
        }
        return ApiServer.ok("ok", null);
    }

    private static JSONObject payKeys(ServerState state, String service) {
        JSONObject keys = state.find("pay_keys", "service", service);
        JSONObject data = new JSONObject(true);
        data.putAll(keys);
        data.remove("service");
        return ApiServer.ok("ok", data);
    }

    /** A positive amount of yuan with at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            return null;
        }
        BigDecimal amount = new BigDecimal(text);
        return amount.signum() > 0 ? amount : null;
    }

    /** A whole number, or -1. */
    private static int count(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static void addToBalance(JSONObject user, BigDecimal money) {
        BigDecimal balance = new BigDecimal(user.getString("balance")).add(money);
        user.put("balance", balance.setScale(2).toPlainString());
    }

    private static void addCoins(JSONObject user, int coins) {
        user.put("tangbi", String.valueOf(user.getIntValue("tangbi") + coins));
    }

    private static void walletRecord(ServerState state, String userId, String type, BigDecimal money) {
        JSONObject record = new JSONObject(true);
        record.put("id", state.nextId("wallet_records"));
        record.put("user_id", userId);
        record.put("type", type);
        record.put("money", money.setScale(2).toPlainString());
        record.put("create_time", String.valueOf(now()));
        state.add("wallet_records", record);
    }

    private static void coinRecord(ServerState state, String userId, String type, String direction, int value) {
        JSONObject record = new JSONObject(true);
        record.put("id", state.nextId("coin_records"));
        record.put("user_id", userId);
        record.put("type", type);
        record.put("transaction_type", direction);
        record.put("value", String.valueOf(value));
        record.put("create_time", String.valueOf(now()));
        state.add("coin_records", record);
    }

    private static String name(ServerState state, String userId) {
        JSONObject user = state.find("users", "id", userId);
        return user == null ? "" : user.getString("name");
    }

    /** Sorts by create_time, newest first; the later record first among equal times. */
    private static void newestFirst(List<JSONObject> records) {
        Collections.reverse(records);
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"));
            }
        });
    }

    /** The records of the page (1 first), PAGE to a page. */
    private static List<JSONObject> page(List<JSONObject> records, String page) {
        int number = Math.max(1, count(page));
        int from = Math.min(records.size(), (number - 1) * PAGE);
        return records.subList(from, Math.min(records.size(), from + PAGE));
    }

    private static int yearOf(String epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(epochSeconds) * 1000);
        return calendar.get(Calendar.YEAR);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
