package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the app's API server: the coin store (goods by category, one goods), the delivery
 * addresses and the orders paid in coins. An order takes its price from the user's coins (users
 * tangbi, the balance the wallet shows too) and writes the spending into coin_records.
 * Tables: goods_sorts {id, name}, goods {id, type (a goods_sorts id), title, img, detail_img,
 * tangbi (price in coins), stock, nums (how many exchanged)}, addresses {id, user_id, name, phone,
 * area ("province city region"), address (street part), zip, type}, orders {id, oid (the order
 * number shown), user_id, gid, goods_title, goods_img, amount, deal_price (coins paid), name,
 * phone, area, address, zip, type, create_time, pay_time, ship_status ("1" to ship, "2" shipped,
 * "3" received), express, express_number}.
 */
class ShopRoutes {

    private static final int PAGE = 10;

    /** coin_records type of a goods exchange (the wallet's are 2 recharge and 3 red packet). */
    private static final String COINS_FOR_GOODS = "4";

    static void register(ApiServer server) {
        server.route("docapi/goods/type", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                return ApiServer.ok("ok", server.state().table("goods_sorts"));
            }
        });

        // the goods of one category, 10 a page; a page past the end is an empty list
        server.route("docapi/goods/goodsList", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> goods = server.state().findAll("goods", "type", request.param("type"));
                JSONArray list = new JSONArray();
                for (JSONObject item : page(goods, request.param("page"))) {
                    list.add(goodsItem(item));
                }
                return ApiServer.ok("ok", list);
            }
        });

        server.route("docapi/goods/goods_info", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject goods = server.state().find("goods", "id", request.param("gid"));
                if (goods == null) {
                    return ApiServer.fail(1, "商品不存在");
                }
                return ApiServer.ok("ok", goodsItem(goods));
            }
        });

        // the user's addresses, the latest added first; -2 when there is none
        server.route("docapi/address/address_list", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> addresses = server.state().findAll("addresses", "user_id", request.param("id"));
                if (addresses.isEmpty()) {
                    return ApiServer.fail(-2, "请先填写收货地址");
                }
                Collections.reverse(addresses);
                JSONArray list = new JSONArray();
                for (JSONObject address : addresses) {
                    list.add(addressItem(address));
                }
                return ApiServer.ok("ok", list);
            }
        });

        server.route("docapi/address/add", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                String missing = missingAddressField(request);
                if (missing != null) {
                    return ApiServer.fail(1, missing);
                }
                JSONObject address = new JSONObject(true);
                address.put("id", server.state().nextId("addresses"));
                address.put("user_id", request.param("id"));
                fillAddress(address, request);
                address.put("type", request.param("type"));
                server.state().add("addresses", address);
                return ApiServer.ok("添加成功", addressItem(address));
            }
        });

        // aid names one of the user's addresses
        server.route("docapi/address/edit", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject address = server.state().find("addresses", "id", request.param("aid"));
                if (address == null || !address.getString("user_id").equals(request.param("id"))) {
                    return ApiServer.fail(1, "地址不存在");
                }
                String missing = missingAddressField(request);
                if (missing != null) {
                    return ApiServer.fail(1, missing);
                }
                fillAddress(address, request);
                return ApiServer.ok("修改成功", addressItem(address));
            }
        });

        // pays amount pieces of the goods gid with the user's coins; refusals answer -3
        server.route("docapi/order/generate_orders", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject user = server.state().find("users", "id", request.param("id"));
                JSONObject goods = server.state().find("goods", "id", request.param("gid"));
                if (user == null || goods == null) {
                    return ApiServer.fail(-3, "商品不存在");
                }
                String amountText = request.param("amount");
                int amount = amountText.matches("\\d+") ? Integer.parseInt(amountText) : 0;
                if (amount < 1) {
                    return ApiServer.fail(-3, "请选择兑换数量");
                }
                if (request.param("name").isEmpty() || request.param("phone").isEmpty()
                        || request.param("address").isEmpty()) {
                    return ApiServer.fail(-3, "请填写收货信息");
                }
                if (amount > goods.getIntValue("stock")) {
                    return ApiServer.fail(-3, "库存不足");
                }
                int price = amount * goods.getIntValue("tangbi");
                if (price > user.getIntValue("tangbi")) {
                    return ApiServer.fail(-3, "糖币不足，兑换需要" + price + "糖币");
                }
                user.put("tangbi", String.valueOf(user.getIntValue("tangbi") - price));
                goods.put("stock", String.valueOf(goods.getIntValue("stock") - amount));
                goods.put("nums", String.valueOf(goods.getIntValue("nums") + amount));

                long now = now();
                String id = server.state().nextId("orders");
                JSONObject order = new JSONObject(true);
                order.put("id", id);
                order.put("oid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + id);
                order.put("user_id", user.getString("id"));
                order.put("gid", goods.getString("id"));
                order.put("goods_title", goods.getString("title"));
                order.put("goods_img", goods.getString("img"));
                order.put("amount", String.valueOf(amount));
                order.put("deal_price", String.valueOf(price));
                order.put("name", request.param("name"));
                order.put("phone", request.param("phone"));
                order.put("area", request.param("remark"));
                order.put("address", request.param("address"));
                order.put("zip", request.param("zip"));
                order.put("type", request.param("type"));
                order.put("create_time", String.valueOf(now));
                order.put("pay_time", String.valueOf(now));
                order.put("ship_status", "1");
                order.put("express", "");
                order.put("express_number", "");
                server.state().add("orders", order);

                JSONObject spending = new JSONObject(true);
                spending.put("id", server.state().nextId("coin_records"));
                spending.put("user_id", user.getString("id"));
                spending.put("type", COINS_FOR_GOODS);
                spending.put("transaction_type", "1");
                spending.put("value", String.valueOf(price));
                spending.put("create_time", String.valueOf(now));
                server.state().add("coin_records", spending);
                return ApiServer.ok("兑换成功", orderItem(order));
            }
        });

        // the user's orders, newest first, 10 a page
        server.route("docapi/order/order_list", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                List<JSONObject> orders = server.state().findAll("orders", "user_id", request.param("id"));
                Collections.reverse(orders);
                JSONArray list = new JSONArray();
                for (JSONObject order : page(orders, request.param("page"))) {
                    list.add(orderItem(order));
                }
                return ApiServer.ok("ok", list);
            }
        });

        // order_id is the order's id; goods_price is what the order cost in coins
        server.route("docapi/order/detail", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject order = usersOrder(server.state(), request);
                if (order == null) {
                    return ApiServer.fail(1, "订单不存在");
                }
                JSONObject data = new JSONObject(true);
                for (String field : new String[]{"oid", "gid", "pay_time", "name", "phone", "address", "zip",
                        "goods_title", "goods_img", "amount", "express", "express_number", "ship_status"}) {
                    data.put(field, order.getString(field));
                }
                data.put("goods_price", order.getString("deal_price"));
                return ApiServer.ok("ok", data);
            }
        });

        // the user confirms receiving the order
        server.route("docapi/order/affirm", new Route() {
            @Override
            public JSONObject answer(ApiRequest request, ApiServer server) {
                JSONObject order = usersOrder(server.state(), request);
                if (order == null) {
                    return ApiServer.fail(1, "订单不存在");
                }
                order.put("ship_status", "3");
                return ApiServer.ok("已确认收货", null);
            }
        });
    }

    private static JSONObject goodsItem(JSONObject goods) {
        JSONObject item = new JSONObject(true);
        for (String field : new String[]{"id", "title", "img", "detail_img", "tangbi", "stock", "nums"}) {
            item.put(field, goods.getString(field));
        }
        return item;
    }

    private static String missingAddressField(ApiRequest request) {
        if (request.param("name").isEmpty()) {
            return "请填写姓名";
        }
        if (request.param("phone").isEmpty()) {
            return "请填写电话号码";
        }
        if (request.param("area").isEmpty()) {
            return "请选择地区";
        }
        if (request.param("address").isEmpty()) {
            return "请填写地址信息";
        }
        return null;
    }

    private static void fillAddress(JSONObject address, ApiRequest request) {
        for (String field : new String[]{"name", "phone", "area", "address", "zip"}) {
            address.put(field, request.param(field));
        }
    }

    private static JSONObject addressItem(JSONObject address) {
        JSONObject item = new JSONObject(true);
        for (String field : new String[]{"id", "name", "phone", "area", "address", "zip"}) {
            item.put(field, address.getString(field));
        }
        return item;
    }

    private static JSONObject orderItem(JSONObject order) {
        JSONObject item = new JSONObject(true);
        for (String field : new String[]{"id", "oid", "gid", "goods_title", "goods_img", "amount", "deal_price",
                "name", "phone", "address", "zip", "create_time", "pay_time", "ship_status"}) {
            item.put(field, order.getString(field));
        }
        return item;
    }

    /** The order named by order_id when it belongs to the user id, else null. */
    private static JSONObject usersOrder(ServerState state, ApiRequest request) {
        JSONObject order = state.find("orders", "id", request.param("order_id"));
        return order != null && order.getString("user_id").equals(request.param("id")) ? order : null;
    }

    private static List<JSONObject> page(List<JSONObject> records, String page) {
        int number = page.matches("\\d+") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(records.size(), (number - 1) * PAGE);
        return new ArrayList<JSONObject>(records.subList(from, Math.min(records.size(), from + PAGE)));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
