/*
 * Turns app actions into HTTP requests, with one static method per server endpoint and no state
 * kept between calls. Most methods copy their arguments into a fresh String-to-String map and add
 * a server_sign value read from the LoginManager singleton at call time. They then pass that map,
 * a fixed absolute URL and the caller's ApiResponseHandler to ApiHttpClient through get, post or
 * upLoad. Methods that carry files also build a name-to-File map, numbering list entries img1,
 * img2 and so on. A few endpoints append server_sign to the URL as a query string instead,
 * goodsDetail only returns a URL, and getServiceEX sends no signature at all.
 */
package com.belvaren.ttsd.api;

import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.bean.BitmapBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and no method stores anything between calls. The only objects the
 * methods share are the LoginManager and TTSDApplication singletons, which are looked up again on
 * every call. Int arguments are converted with String.valueOf before they go into a map, so page 3
 * is sent as "3".
 */
public class Api {
    public static final int SUCCESS = 0;
    /**
     * 登录
     *
     * @param phone
     * @param code
     * @param handler
     */
    public static void login(String phone, String code, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        // server_sign is fetched from LoginManager when the method runs, not cached in this class,
        // so a key that changes between calls is picked up by the next request. The methods below
        // that add server_sign use this same expression.
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        // Sent with GET. The parameter map is handed to ApiHttpClient.get, which decides how
        // phone, code and server_sign are placed on the request.
        ApiHttpClient.get("http://api.doctor-app.example/docapi/login/login", params, handler);
    }
    /**
     * 获取点赞、取消点赞
     *
     * @param user_id
     * @param dongtai_id
     * @param type
     * @param handler
     */
    public static void getPraise(String user_id, String dongtai_id, String type, ApiResponseHandler handler) {
        // user_id, dongtai_id and type are forwarded unchanged, with no checks. Only this method
        // posts to the praise path, so whatever the server does with each type value is chosen by
        // the caller's type string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("dongtai_id", dongtai_id);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dongtai/praise", params, handler);
    }
    /**
     * 获取活动,资讯的列表
     *
     * @param id
     * @param handler
     */
    public static void videoList(String id, int page, ApiResponseHandler handler) {
        // Same path and the same id and page keys as getInformation, so the two methods produce
        // identical requests for the same arguments. For example, videoList("7", 2, h) and
        // getInformation("7", 2, h) both post id=7, page=2 and server_sign.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/communicate/information", params, handler);
    }

    /**
     * 设置免打扰
     *
     * @param user_id
     * @param huanxin_id
     * @param handler
     */
    public static void setMdr(String user_id, String huanxin_id, ApiResponseHandler handler) {
        // setMdr, getMdr and delMdr share the dnd path prefix. set and del send the same user_id
        // and huanxin_id keys and differ only in the final path segment, so callers must pick the
        // right method for the intended action.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("huanxin_id", huanxin_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dnd/set", params, handler);
    }

    /**
     * 获取免打扰
     *
     * @param user_id
     * @param handler
     */
    public static void getMdr(String user_id, ApiResponseHandler handler) {
        // Sends only user_id and the signature. Nothing is returned here; any settings the server
        // reports reach the caller through handler.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dnd/get", params, handler);
    }

    /**
     * 删除免打扰
     *
     * @param user_id
     * @param huanxin_id
     * @param handler
     */
    public static void delMdr(String user_id, String huanxin_id, ApiResponseHandler handler) {
        // The keys match setMdr exactly, and only the path ends in del instead of set.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("huanxin_id", huanxin_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dnd/del", params, handler);
    }

    /**
     * 删除动态
     *
     * @param user_id
     * @param dongtai_id
     * @param handler
     */
    public static void dynamicDelete(String user_id, String dongtai_id, ApiResponseHandler handler) {
        // dongtai_id is the same key used by getPraise, getReply and kongtangbijiMessage, so one
        // id value from the caller can drive delete, praise, reply and single-item lookup.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("dongtai_id", dongtai_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dongtai/del", params, handler);
    }

    /**
     * 评论
     *
     * @param user_id
     * @param dongtai_id
     * @param reply_user_id
     * @param content
     * @param user_type
     * @param reply_user_type
     * @param dongtai_type
     * @param handler
     */
    public static void getReply(String user_id, String dongtai_id, String reply_user_id,
                                String content, String user_type, String reply_user_type,
                                String dongtai_type, ApiResponseHandler handler) {
        // Seven caller strings plus server_sign make eight keys. Nothing is defaulted or checked
        // here. A null argument is stored as a null map value, since HashMap allows null values,
        // and its handling on the wire is left to ApiHttpClient.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("dongtai_id", dongtai_id);
        params.put("reply_user_id", reply_user_id);
        params.put("content", content);
        params.put("user_type", user_type);
        params.put("reply_user_type", reply_user_type);
        params.put("dongtai_type", dongtai_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dongtai/reply", params, handler);
    }

    /**
     * 获取动态列表
     *
     * @param user_id
     * @param type
     * @param other_id
     * @param other_type
     * @param handler
     */
    public static void getDynamic(String user_id, String type, String other_id, String other_type, int page, ApiResponseHandler handler) {
        // Every key except page is forwarded as given. page is an int converted to its decimal
        // string, so page 1 becomes "1". other_id and other_type are always sent, even when the
        // caller has nothing meaningful for them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("other_id", other_id);
        params.put("other_type", other_type);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/dongtai/show", params, handler);
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param handler
     */
    public static void getAuthCode(String phone, ApiResponseHandler handler) {
        // Uses GET on the same login path prefix as login. The map holds just phone and
        // server_sign.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/login/sms", params, handler);
    }

    /**
     * 修改默认设置
     *
     * @param user_id
     * @param img
     * @param name
     * @param invitation
     * @param hospital
     * @param handler
     */
    public static void pushDefaultSetting(String user_id, File img, String name,
                                          String invitation, String hospital, ApiResponseHandler handler) {
        // Text fields and the image travel in two separate maps, params for strings and files for
        // the single img part, and upLoad receives both. pushDefaultSe posts the same text keys to
        // the same path without any file.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("user_id", user_id);
        // The file is registered under the key img. A null File is still stored, because HashMap
        // accepts null values, so the map always has this entry.
        files.put("img", img);
        //	img=	图片文件
        params.put("name", name);
        params.put("invitation", invitation);
        params.put("hospital", hospital);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.upLoad("http://api.doctor-app.example/docapi/login/setuser", params, files, handler);
    }

    /**
     * Same path and the same user_id, name, invitation and hospital keys as pushDefaultSetting,
     * but sent with post and with no file map at all.
     */
    public static void pushDefaultSe(String user_id, String name,
                                     String invitation, String hospital, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("name", name);
        params.put("invitation", invitation);
        params.put("hospital", hospital);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/login/setuser", params, handler);
    }

    /**
     * 获取商品列表
     *
     * @param is_doctor
     * @param type
     * @param handler
     */
    public static void getGoodsList(String is_doctor, String type, int page, ApiResponseHandler handler) {
        // This four-argument overload targets the goods list and takes page as an int. The
        // three-argument overload with the same name goes to the address list instead, and Java
        // picks between them by the number and types of the arguments.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_doctor", is_doctor);
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/goods/goodsList", params, handler);
    }

    /**
     * 商品详细
     *
     * @param gid
     * @return
     */
    public static String goodsDetail(String gid) {
        // Builds and returns a URL string without sending any request. gid and the key are joined
        // by plain string concatenation with no encoding in this method. For example, gid "15"
        // yields the detail path followed by ?gid=15&server_sign= and then the key.
        return "http://api.doctor-app.example/docapi/goods/detail" + "?gid=" + gid + "&server_sign=" + LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance());
    }

    /**
     * 获取地址列表
     *
     * @param id
     * @param type
     * @param handler
     */
    public static void getGoodsList(String id, String type, ApiResponseHandler handler) {
        // Although it shares its name with the goods-list method, this overload sends id and type
        // with GET to the address list path. Adding a page argument switches the call to the other
        // overload and therefore to a different endpoint.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/address/address_list", params, handler);
    }

    /**
     * 添加地址
     *
     * @param id
     * @param name
     * @param phone
     * @param area
     * @param address
     * @param zip
     * @param type
     * @param handler
     */
    public static void pushAddress(String id, String name, String phone,
                                   String area, String address, String zip, String type, ApiResponseHandler handler) {
        // Seven caller strings plus server_sign. type is sent here but not by changeAddress, which
        // sends aid instead. The two methods share id, name, phone, area, address and zip.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("area", area);
        params.put("address", address);
        params.put("zip", zip);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/address/add", params, handler);
    }

    /**
     * 修改地址
     *
     * @param id
     * @param aid
     * @param name
     * @param phone
     * @param area
     * @param address
     * @param zip
     * @param handler
     */
    public static void changeAddress(String id, String aid, String name, String phone,
                                     String area, String address, String zip, ApiResponseHandler handler) {
        // Differs from pushAddress by sending aid and omitting type. The remaining six address
        // keys use the same names, so a form can feed either method.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("aid", aid);
        params.put("name", name);
        params.put("phone", phone);
        params.put("area", area);
        params.put("address", address);
        params.put("zip", zip);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/address/edit", params, handler);
    }

    /**
     * 生成订单接口
     *
     * @param id
     * @param gid
     * @param amount
     * @param remark
     * @param zip
     * @param name
     * @param phone
     * @param address
     * @param type
     * @param handler
     */
    public static void setOrderForm(String id, String gid, String amount, String remark,
                                    String zip, String name, String phone, String address, String type, ApiResponseHandler handler) {
        // Nine caller strings plus server_sign are sent through ApiHttpClient.get. amount is taken
        // as a String, so its format, for example "2" versus "2.00", is whatever the caller
        // produced.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("gid", gid);
        params.put("amount", amount);
        params.put("remark", remark);
        params.put("zip", zip);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/order/generate_orders", params, handler);
    }

    /**
     * 获取订单信息
     *
     * @param id
     * @param order_id
     * @param handler
     */
    public static void getOrderForm(String id, String order_id, ApiResponseHandler handler) {
        // Sends id and order_id with GET. confirmReceipt sends exactly the same two keys to a
        // different path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("order_id", order_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/order/detail", params, handler);
    }

    /**
     * 确认收货
     *
     * @param id
     * @param order_id
     * @param handler
     */
    public static void confirmReceipt(String id, String order_id, ApiResponseHandler handler) {
        // Same keys as getOrderForm. Only the path, ending in affirm, separates the two requests.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("order_id", order_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/order/affirm", params, handler);
    }

    /**
     * 商品详情
     *
     * @param gid
     * @param handler
     */
    public static void getGoodFromGid(String gid, ApiResponseHandler handler) {
        // Performs a GET to goods_info with gid. goodsDetail takes the same gid but returns a URL
        // for the detail path instead of sending anything.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/goods/goods_info", params, handler);
    }

    /**
     * 病例记录
     *
     * @param user_id
     * @param content
     * @param img
     * @param handler
     */
    public static void recordHealth(String user_id, String content, List<File> img, String type, String url, ApiResponseHandler handler) {
        // img must not be null, because img.size() is read unconditionally in the loop. An empty
        // list leaves files empty, and upLoad is still called with only the text fields.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("user_id", user_id);
        params.put("content", content);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        // Numbers the files from 1. With two images, img1 maps to the first entry, img.get(0), and
        // img2 maps to the second, img.get(1). The keys therefore follow list order and never
        // collide.
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        // type and url are added after the loop. The order of puts does not affect the map's
        // content, since HashMap keeps no insertion order and the keys are distinct.
        params.put("type", type);
        params.put("url", url);
        ApiHttpClient.upLoad("http://api.doctor-app.example/docapi/dongtai/add", params, files, handler);
    }

    /**
     * 订单列表
     *
     * @param id
     * @param type
     * @param handler
     */
    public static void getOrderList(String id, String type, String page, ApiResponseHandler handler) {
        // Unlike most paged methods, page is a String here and is stored unchanged, so the caller
        // is responsible for its format.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("page", page);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/order/order_list", params, handler);
    }

    /**
     * 查找好友接口
     */
    public static void serchFriend(String search, String user_id, String page, ApiResponseHandler handler) {

        // user_type is hard-coded to "0" rather than taken from the caller. search, user_id and
        // page are passed through, with page already a String.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("search", search);
        params.put("user_id", user_id);
        params.put("user_type", "0");
        params.put("page", page);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));


        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/search", params, handler);
    }

    /**
     * 删除好友请求接口
     */
    public static void delFriendList(String rid, ApiResponseHandler handler) {


        // The only data key is rid. No user id is sent alongside it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));

        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/del_request", params, handler);

    }

    /**
     * 查找好友请求接口
     */

    public static void newFriendList(String user_phone, String user_type, int page, ApiResponseHandler handler) {


        // Here user_type comes from the caller, whereas serchFriend, addFriend and recommendFriend
        // fix it to "0". page is an int and is stringified.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_phone", user_phone);
        params.put("user_type", user_type);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));


        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/request_lists", params, handler);

    }

    /**
     * The Java parameter names differ from the wire keys: friend_id is sent as friend_user_id and
     * type as friend_type. user_type is fixed to "0".
     */
    public static void addFriend(String user_id, String friend_id, String type, ApiResponseHandler handler) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("friend_user_id", friend_id);
        params.put("friend_type", type);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/add_friend", params, handler);
    }


    /**
     * friend_types is one string value holding the comma-joined list "0,2", not two separate
     * parameters. user_type is fixed to "0".
     */
    public static void getFriendList(String user_id, ApiResponseHandler handler) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_type", "0");
        params.put("friend_types", "0,2");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/friends_lists", params, handler);
    }

    /**
     * 获取一个好友的信息
     *
     * @param id
     * @param type
     * @param phone
     * @param target_id
     * @param handler
     */
    public static void getFriendone(String id, String type, String phone, String target_id, ApiResponseHandler handler) {
        // Posts to check_info with four keys. getFriendone2 posts to the same path with the same
        // keys except target_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("phone", phone);
        params.put("target_id", target_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/doctor/check_info", params, handler);
    }

    /**
     * 添加好友申请接口
     *
     * @param user_phone
     * @param user_type
     * @param friend_phone
     * @param friend_type
     * @param remark
     * @param handler
     */
    public static void addFriends(String user_phone, String user_type, String friend_phone, String friend_type, String remark, ApiResponseHandler handler) {
        // Identifies both sides by phone and type, all supplied by the caller. By contrast,
        // addFriend identifies them by id and fixes user_type.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_phone", user_phone);
        params.put("user_type", user_type);
        params.put("friend_phone", friend_phone);
        params.put("friend_type", friend_type);
        params.put("remark", remark);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/add_request", params, handler);
    }

    /**
     * 获取一个好友的信息2
     *
     * @param id
     * @param type
     * @param phone
     * @param handler
     */
    public static void getFriendone2(String id, String type, String phone, ApiResponseHandler handler) {
        // Same path and keys as the four-argument getFriendone, minus target_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("phone", phone);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/doctor/check_info", params, handler);

    }


    /**
     * 根据手机号码从医得到该医生动态
     *
     * @param phone
     * @param friend_phone
     * @param friend_type
     * @param handler
     */
    public static void getFriendone(String phone, String friend_phone, String friend_type, ApiResponseHandler handler) {
        // This three-argument overload sends user_type "1", while most methods in this class that
        // fix user_type use "0". It posts to get_info rather than check_info.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("user_type", "1");
        params.put("friend_phone", friend_phone);
        params.put("friend_type", friend_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/get_info", params, handler);
    }


    /**
     * 获取一个群列表信息
     *
     * @param group_id
     * @param page
     * @param handler
     */
    public static void getGroupList(String group_id, String page, ApiResponseHandler handler) {
        // page is a String and is passed through unchanged. group_id is the only other caller
        // value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("group_id", group_id);
        params.put("page", page);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/groupuser", params, handler);
    }


    /**
     * 我的工作室&群列表
     */
    public static void getMyGroupList(String user_id, ApiResponseHandler handler) {
        // Uses GET with app_type fixed to "0". exitGroup and batchAddGroupList use the same
        // constant.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("app_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/groups/getlist", params, handler);
    }

    /**
     * 创建群
     *
     * @param json
     * @param handler
     */
    public static void creatGroup(String json, ApiResponseHandler handler) {
        // The json argument is sent as one opaque field. This method neither builds nor checks it,
        // so its structure is the caller's responsibility.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("json", json);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/create", params, handler);
    }

    /**
     * 推荐好友接口
     *
     * @param user_id
     * @param page
     * @param handler
     */
    public static void recommendFriend(String user_id, int page, ApiResponseHandler handler) {
        // page is an int and is stringified. user_type is fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_type", "0");
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/recommend", params, handler);
    }

    /**
     * Sends the same seven keys to the same accuse path as jubao, so the two methods are
     * interchangeable for identical arguments.
     */
    public static void reportFriend(String cause, String complement, String type,
                                    String user_id, String accuse_id, String user_type, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cause", cause);
        params.put("complement", complement);
        params.put("type", type);
        params.put("user_id", user_id);
        params.put("accuse_id", accuse_id);
        params.put("user_type", user_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/accuse", params, handler);
    }


    /**
     * 删除好友
     *
     * @param user_id
     * @param friend_id
     * @param friend_type
     * @param handler
     */
    public static void delFriend(String user_id, String friend_id, String friend_type, ApiResponseHandler handler) {
        // friend_id is sent under friend_user_id, matching addFriend and setFriendBeizhu.
        // user_type is fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("friend_user_id", friend_id);
        params.put("user_type", "0");
        params.put("friend_type", friend_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/del_friend", params, handler);
    }

    /**
     * 设置我的 好友的备注
     *
     * @param user_id
     * @param friend_id
     * @param type
     * @param nickname
     * @param handler
     */
    public static void setFriendBeizhu(String user_id, String friend_id, String type, String nickname, ApiResponseHandler handler) {
        // nickname is sent as friend_nickname, friend_id as friend_user_id and type as
        // friend_type. user_type is fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("friend_user_id", friend_id);
        params.put("user_type", "0");
        params.put("friend_type", type);
        params.put("friend_nickname", nickname);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/friends/set_friend_nickname", params, handler);
    }

    /**
     * 修改群昵称
     *
     * @param qun_id
     * @param group_name
     * @param handler
     */
    public static void changeGroupName(String qun_id, String group_name, ApiResponseHandler handler) {
        // This method names the group with the key qun_id, while dismissGroup, exitGroup and
        // getGroupList use group_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qun_id", qun_id);
        params.put("group_name", group_name);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/edit_grname", params, handler);
    }

    /**
     * group_id and group_master are both forwarded unchanged. Nothing here compares group_master
     * with the current user.
     */
    public static void dismissGroup(String group_id, String group_master, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("group_id", group_id);
        params.put("group_master", group_master);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/del", params, handler);
    }


    /**
     * 获取医生端工具列表
     *
     * @param handler
     */
    public static void toolList(ApiResponseHandler handler) {

        // Uses the two-argument ApiHttpClient.get with no parameter map. server_sign is
        // concatenated straight onto the URL after ?, and no other query data is sent.
        ApiHttpClient.get("http://api.doctor-app.example/docapi/tool/type"+"?server_sign="+LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()), handler);

    }


    /**
     * 退出群
     *
     * @param user_id
     * @param group_id
     * @param handler
     */
    public static void exitGroup(String user_id, String group_id, ApiResponseHandler handler) {
        // Sends user_id and group_id with app_type fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("group_id", group_id);
        params.put("app_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/out", params, handler);
    }


    /**
     * 修改群内成员昵称
     *
     * @param qun_id       群id
     * @param user_id      人员id
     * @param type         人员的type
     * @param gr_nickname  要修改的 群昵称
     * @param handler
     */
    public static void changeGroupItemName(String qun_id, String user_id, String type, String gr_nickname, ApiResponseHandler handler) {
        // The path is under docapi/group, singular, unlike the appapi/groups paths of the other
        // group methods. The group key here is qun_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qun_id", qun_id);
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("gr_nickname", gr_nickname);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/group/edit_name", params, handler);
    }



    /**
     * 批量添加  群成员
     *
     * @param json       json
     * @param huanxin_id 群id
     * @param group_id   群id
     * @param handler
     */
    public static void batchAddGroupList(String json, String huanxin_id, String group_id, ApiResponseHandler handler) {
        // json carries the members as a single string field. huanxin_id and group_id are both
        // sent, and app_type is fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("json", json);
        params.put("huanxin_id", huanxin_id);
        params.put("group_id", group_id);
        params.put("app_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/groups/add_user", params, handler);
    }

    /**
     * 推送 添加好友
     *
     * @param phone
     * @param nickname
     * @param handler
     */
    public static void pushMessageAddFriend(String phone, String nickname, ApiResponseHandler handler) {
        // Uses GET with phone and nickname forwarded as given.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/push/add_friend", params, handler);
    }

    /**
     * 推荐好友
     *
     * @param phone
     * @param first
     * @param handler
     */
    public static void pushMessageCommendFriend(String phone, String first, ApiResponseHandler handler) {
        // first is passed through as a string. Any meaning of its value is left to the server.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("first", first);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/push/commend", params, handler);
    }

    /**
     * 空腹笔记 推送
     *
     * @param id
     * @param user_id
     * @param handler
     */
    public static void pushMessageKongtangbiji(String id, String user_id, ApiResponseHandler handler) {
        // is_doctor is fixed to "1". pushMessageKongtangbiji_hz sends the same id and user_id with
        // is_doctor "0" to a different path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("is_doctor", "1");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/push/note", params, handler);
    }

    /**
     * 生活助手页面 的  空腹笔记 等消息推送
     *
     * @param id
     * @param user_id
     * @param handler
     */
    public static void pushMessageKongtangbiji_hz(String id, String user_id, ApiResponseHandler handler) {
        // Counterpart of pushMessageKongtangbiji. It fixes is_doctor to "0" and calls the new_note
        // path under appapi.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("user_id", user_id);
        params.put("is_doctor", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/push/new_note", params, handler);
    }



    /**
     * Performs a GET for a single item by dongtai_id, using the dongtai/one path.
     */
    public static void kongtangbijiMessage(String dongtai_id, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dongtai_id", dongtai_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/dongtai/one", params, handler);
    }

    /**
     * 轮播图
     *
     * @param handler
     */
    public static void lunBoTu(ApiResponseHandler handler) {
        // Like toolList, it sends no map and appends server_sign to the URL by concatenation.
        ApiHttpClient.get("http://api.doctor-app.example/docapi/tad/ads"+"?server_sign="+LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()), handler);
    }

    /**
     * 发红包
     *
     * @param total
     * @param total_count
     * @param user_id
     * @param type
     * @param handler
     */
    public static void divideBonus(String total, String total_count, String user_id, String type, ApiResponseHandler handler) {
        // total and total_count are Strings, so amounts and counts arrive in whatever format the
        // caller produced. user_type is fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("total", total);

        params.put("total_count", total_count);
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/bounty/divideBonus", params, handler);
    }

    /**
     * 领红包
     *
     * @param receive_id
     * @param give_id
     * @param handler
     */
    public static void receiveBonus(String receive_id, String give_id, ApiResponseHandler handler) {
        // Sends receive_id and give_id with user_type fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("receive_id", receive_id);
        params.put("give_id", give_id);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/bounty/receiveBonus", params, handler);
    }

    /**
     * 检查红包信息
     *
     * @param receive_id
     * @param type
     * @param give_id
     * @param handler
     */
    public static void checkBonus(String receive_id, String type, String give_id, ApiResponseHandler handler) {
        // Same keys as receiveBonus plus type, posted to the checkBonus path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("receive_id", receive_id);
        params.put("type", type);
        params.put("give_id", give_id);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/bounty/checkBonus", params, handler);
    }

    /**
     * 手气红包
     *
     * @param give_id
     * @param handler
     */
    public static void fortune(String give_id, ApiResponseHandler handler) {
        // Sends only give_id. No user_type is included, unlike the other bounty calls.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("give_id", give_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/bounty/fortune", params, handler);
    }

    /**
     * Sends user_id with user_type fixed to "0" to the myBonus path.
     */
    public static void myBonus(String user_id, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/bounty/myBonus", params, handler);
    }

    /**
     * 商品分类
     *
     * @param handler
     */
    public static void goodsSorts(ApiResponseHandler handler) {
        // Sends no parameter map. server_sign is concatenated onto the URL query, as in toolList
        // and lunBoTu.
        ApiHttpClient.get("http://api.doctor-app.example/docapi/goods/type"+"?server_sign="+LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()), handler);
    }

    /**
     * 获取个人信息
     *
     * @param id
     * @param handler
     */
    public static void getPersonalInfo(String id, ApiResponseHandler handler) {
        // Posts id to get_info. changeHeadImg and changePersonalInfo write to the sibling
        // edit_info path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/doctor/get_info", params, handler);
    }

    /**
     * 修改头像
     *
     * @param id
     * @param img
     * @param handler
     */
    public static void changeHeadImg(String id, File img, ApiResponseHandler handler) {
        // Uses upLoad to the same edit_info path as changePersonalInfo, carrying the file under
        // the key img.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        files.put("img", img);
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/doctor/edit_info", params, files, handler);
    }

    /**
     * 修改个人信息
     *
     * @param id
     * @param name  要修改的字段名
     * @param value 字段的新值
     * @param handler
     */
    public static void changePersonalInfo(String id, String name, String value, ApiResponseHandler handler) {
        // Updates one field per call. The caller chooses the key through name, and value becomes
        // its content.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        // The key is whatever name holds. For example, name "hospital" with value "City" adds
        // hospital=City. Because this put runs after id and server_sign, a name equal to either of
        // those keys replaces that earlier value.
        params.put(name, value);
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/doctor/edit_info", params, handler);
    }

    /**
     * 查案例 我的问题 和 他的案例
     *
     * @param id
     * @param type
     * @param page
     * @param handler
     */
    public static void getIllCommunication(String id, int type, int page, ApiResponseHandler handler) {
        // type and page are ints, converted so that type 1 and page 2 are sent as "1" and "2".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/case_interact", params, handler);
    }

    /**
     * 获取行业动态的列表
     *
     * @param id
     * @param handler
     */
    public static void getHYDT(String id, int page, ApiResponseHandler handler) {
        // Sends id and an int page, stringified, to industryList.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/industryList", params, handler);
    }

    /**
     * 点赞 行业动态
     *
     * @param id
     * @param indus_id
     * @param handler
     */
    public static void zanHYDT(String id, String indus_id, ApiResponseHandler handler) {
        // Sends id and indus_id to industry_praise.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("indus_id", indus_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/industry_praise", params, handler);
    }

    /**
     * 获取资讯的列表
     *
     * @param id
     * @param page
     * @param handler
     */
    public static void getInformation(String id, int page, ApiResponseHandler handler) {
        // Identical in keys and path to videoList.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/communicate/information", params, handler);
    }

    /**
     * 获取案例详情
     *
     * @param dyn_id
     * @param id
     * @param handler
     */
    public static void illDetail(String dyn_id, String id, ApiResponseHandler handler) {
        // Sends dyn_id and id to dynamic_details. Other methods use the same dyn_id key for the
        // same kind of item.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dyn_id", dyn_id);
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/dynamic_details", params, handler);
    }

    /**
     * 针对别人的评论进行的回复
     *
     * @param id
     * @param quote_id
     * @param dyn_id
     * @param content
     * @param img
     * @param type
     * @param handler
     */
    public static void illCommnet(String id, String quote_id, String dyn_id, String content, List<File> img, int type, ApiResponseHandler handler) {
        // Sends the same keys to the same dynamic_com path as illYinyong, including quote_id and a
        // stringified int type. img must not be null, and its files are numbered img1 upward.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("dyn_id", dyn_id);
        params.put("content", content);
        params.put("quote_id", quote_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        params.put("type", String.valueOf(type));
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/communicate/dynamic_com", params, files, handler);
    }


    /**
     * Posts to the same dynamic_com path as illCommnet but sends no quote_id or type. Any files
     * are numbered img1 upward; an empty list sends none.
     */
    public static void comment(String id, String dyn_id, String content, List<File> img, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("dyn_id", dyn_id);
        params.put("content", content);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/communicate/dynamic_com", params, files, handler);
    }

    /**
     * 引用评论
     *
     * @param id
     * @param quote_id
     * @param dyn_id
     * @param content
     * @param img
     * @param type
     * @param handler
     */
    public static void illYinyong(String id, String quote_id, String dyn_id, String content, List<File> img, int type, ApiResponseHandler handler) {
        // Same keys, numbering and path as illCommnet. The two methods are distinguished only by
        // the arguments the caller passes.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("quote_id", quote_id);
        params.put("dyn_id", dyn_id);
        params.put("content", content);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        params.put("type", String.valueOf(type));
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/communicate/dynamic_com", params, files, handler);
    }


    /**
     * 发布案例
     *
     * @param id
     * @param content
     * @param handler
     */
    public static void publishIll(String id, String content, String type, List<File> img, ApiResponseHandler handler) {
        // Here type is a String and is stored unchanged, whereas illCommnet takes an int.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("content", content);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));

        // With three files the keys are img1, img2 and img3, matching img.get(0), img.get(1) and
        // img.get(2). An empty list uploads only text.
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/communicate/publish", params, files, handler);
    }

    /**
     * 我的发布接口
     *
     * @param id
     * @param handler
     */
    public static void myPublish(String id, ApiResponseHandler handler) {
        // Posts only id to myPublish. No page is sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/mine/myPublish", params, handler);
    }

    /**
     * 我的评论
     *
     * @param id
     * @param handler
     */
    public static void myComment(String id, ApiResponseHandler handler) {
        // Posts only id to myComment, with no page, like myPublish.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/mine/myComment", params, handler);
    }

    /**
     * 举报
     *
     * @param cause
     * @param complement
     * @param type
     * @param user_id
     * @param accuse_id
     * @param user_type
     * @param handler
     */
    public static void jubao(String cause, String complement, String type,
                             String user_id, String accuse_id, String user_type, ApiResponseHandler handler) {
        // Same seven keys and the same accuse path as reportFriend.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cause", cause);
        params.put("complement", complement);
        params.put("type", type);
        params.put("user_id", user_id);
        params.put("accuse_id", accuse_id);
        params.put("user_type", user_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/communicate/accuse", params, handler);
    }

    /**
     * 收藏按键
     *
     * @param id
     * @param resource_id
     * @param type
     * @param handler
     */
    public static void collection(String id, String resource_id, String type, ApiResponseHandler handler) {
        // Sends id, resource_id and type to add_collect. type is forwarded unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("resource_id", resource_id);
        params.put("type", type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/Docapi/mine/add_collect", params, handler);
    }

    /**
     * 我的收藏
     *
     * @param id
     * @param handler
     */
    public static void myCollection(String id, int page, ApiResponseHandler handler) {
        // page is an int and is stringified, unlike the unpaged myPublish and myComment.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/mine/collect", params, handler);
    }

    /**
     * 删除我的发布
     *
     * @param id
     * @param dyn_id
     * @param handler
     */
    public static void deleteMyPublish(String id, String dyn_id, ApiResponseHandler handler) {
        // Sends id and dyn_id to deletePublish.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("dyn_id", dyn_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/mine/deletePublish", params, handler);
    }

    /**
     * 删除我的收藏
     *
     * @param id
     * @param col_id
     * @param flag   1、课程  2、手术  3、病例
     * @param handler
     */
    public static void deleteMyCollicon(String id, String col_id, String flag, ApiResponseHandler handler) {
        // flag is a String and is sent unchanged. No check here restricts it to the values listed
        // above.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("col_id", col_id);
        params.put("flag", flag);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/mine/deleteCollect", params, handler);
    }

    /**
     * 全部咨询列表
     *
     * @param page
     * @param handler
     */
    public static void zixunAll(int page, ApiResponseHandler handler) {
        // Uses GET with only page and server_sign, with no user id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/question/getQuestion", params, handler);
    }

    /**
     * 我的咨询
     *
     * @param page
     * @param id
     * @param handler
     */
    public static void zixunMine(int page, String id, ApiResponseHandler handler) {
        // Like zixunAll but adds id, and posts to the myreply path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/question/myreply", params, handler);
    }

    /**
     * 获取问题详情及回复列表
     *
     * @param question_id
     * @param handler
     */
    public static void replayList(String question_id, ApiResponseHandler handler) {
        // Posts question_id alone to questionDetail.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", question_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/question/questionDetail", params, handler);
    }

    /**
     * 回复问题
     *
     * @param id
     * @param question_id
     * @param content
     * @param img
     * @param handler
     */
    public static void addReplay(String id, String question_id, String content, List<File> img, ApiResponseHandler handler) {
        // Same numbering as the other upload methods: files become img1, img2 and so on in list
        // order, and img must not be null.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("question_id", question_id);
        params.put("content", content);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        for (int i = 1; i <= img.size(); i++) {
            files.put("img" + i, img.get(i - 1));
        }
        ApiHttpClient.upLoad("http://api.doctor-app.example/docapi/question/add_reply", params, files, handler);
    }

    /**
     * 获取支付宝信息
     *
     * @param id
     * @param handler
     */
    public static void alipay(String id, ApiResponseHandler handler) {
        // Uses GET with id only.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/doctor/tixian", params, handler);
    }

    /**
     * 绑定支付宝
     *
     * @param id
     * @param alipay_account
     * @param alipay_name
     * @param handler
     */
    public static void bindAlipay(String id, String alipay_account, String alipay_name, ApiResponseHandler handler) {
        // Uses GET with id, alipay_account and alipay_name forwarded as given.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("alipay_account", alipay_account);
        params.put("alipay_name", alipay_name);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/doctor/bind", params, handler);
    }

    /**
     * 编辑支付宝信息
     *
     * @param id
     * @param alipay_account
     * @param alipay_name
     * @param old_alipay_account
     * @param old_alipay_name
     * @param handler
     */
    public static void updateAlipay(String id, String alipay_account, String alipay_name, String old_alipay_account, String old_alipay_name, ApiResponseHandler handler) {
        // Sends the new and old account values side by side. The old_ keys carry the previous pair
        // as the caller supplies them, with no comparison done here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("alipay_account", alipay_account);
        params.put("alipay_name", alipay_name);
        params.put("old_alipay_account", old_alipay_account);
        params.put("old_alipay_name", old_alipay_name);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/doctor/editBind", params, handler);
    }

    /**
     * 意见反馈
     *
     * @param id
     * @param content
     * @param handler
     */
    public static void feedback(String id, String content, ApiResponseHandler handler) {
        // Free-text content is sent with GET through the map. Length and encoding limits depend on
        // ApiHttpClient and the server.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("content", content);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/mine/suggestion", params, handler);
    }

    /**
     * 检查版本更新
     *
     * @param id
     * @param handler
     */
    public static void getVersion(String id, ApiResponseHandler handler) {
        // Sends id to version_info with GET. isVersion calls a different path with user_type
        // fixed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/version/version_info", params, handler);
    }

    /**
     * 搜索案例--搜索行业动态
     *
     * @param imwords
     * @param handler
     */
    public static void searchIll(String imwords, String id, ApiResponseHandler handler) {
        // imwords and id are forwarded unchanged to allserch.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imwords", imwords);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        params.put("id", id);
        ApiHttpClient.get("http://api.doctor-app.example/docapi/communicate/allserch", params, handler);
    }

    /**
     * Sends name, number, phone and type with GET to msg/to_doctor, all as given.
     */
    public static void sendDuanxin(String name, String number, String phone, String type, ApiResponseHandler handler) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("number", number);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        params.put("phone", phone);
        params.put("type", type);
        ApiHttpClient.get("http://api.doctor-app.example/docapi/msg/to_doctor", params, handler);
    }

    /**
     * 完善申请认证,资料接口 全部为文件
     *
     * @param id
     * @param file 文件,以各自的 path 作为上传字段名
     */
    public static void comVerify(String id, List<BitmapBean> file, ApiResponseHandler handler) {
        // The loop runs from index 0 over file, unlike the img-numbering loops elsewhere. The
        // field names are taken from each entry rather than generated.
        HashMap<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        for (int i = 0; i<file.size(); i++) {
            // Each entry's getPath() becomes the field key. If two entries share a path, the later
            // put replaces the earlier file, so only one of them is uploaded.
            files.put(file.get(i).getPath(), file.get(i).getFile());
        }
        ApiHttpClient.upLoad("http://api.doctor-app.example/Docapi/doctor/certify", params, files, handler);
    }




    /**
     * 待审核 审核中 去认证 已认证
     *
     * @param id
     * @param type
     * @param handler
     */
    public static void transaction(String id, int type, ApiResponseHandler handler) {
        // Sends id and type, an int converted to a string, with post to transaction.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        params.put("type", String.valueOf(type));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/doctor/transaction", params, handler);
    }


    /**
     * 推送 借用商城登录信息
     *
     * @param phone
     * @param handler
     */
    public static void pushMessageXT(String phone, ApiResponseHandler handler) {
        // Posts phone alone to push/login.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/push/login", params, handler);
    }


    /**
     * 获得血糖
     *
     * @param id
     * @param days
     * @param handler
     */
    public static void getXueTang(String id, String days, ApiResponseHandler handler) {
        // days is a String and is passed through unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("days", days);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/Glucose/glucose", params, handler);
    }


    /**
     * 获血糖的统计数据
     *
     * @param id
     * @param handler
     */
    public static void getXueTangData(String id, String days, ApiResponseHandler handler) {
        // Same keys as getXueTang, sent to the statistics path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("days", days);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/Glucose/statistics", params, handler);
    }

    /**
     * 获取全部血糖数据
     *
     * @param id
     * @param handler
     */
    public static void getAllShuJu(String id, ApiResponseHandler handler) {
        // Uses GET with id only to glucose/all.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/glucose/all", params, handler);
    }


    /**
     * 获取健康档案 信息
     *
     * @param id
     * @param handler
     */
    public static void healthRecord(String id, ApiResponseHandler handler) {
        // Uses GET with id only to health_info.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/health/health_info", params, handler);
    }

    /**
     * 获取体检，化验，心电图,超声图 列表接口
     *
     * @param id
     * @param type    0-体检，1-化验，2-心电图，3-超声图
     * @param handler
     */
    public static void getMedicineList(String id, int type, int page, ApiResponseHandler handler) {
        // There is no range check on type, so any int is sent: 5 becomes "5" just as 0 becomes
        // "0". page is stringified the same way.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/health/examine", params, handler);
    }


    /**
     * 我的在线问诊记录
     *
     * @param user_id 用户id
     * @param page    页数
     * @param handler
     */
    public static void myZiXun(String user_id, int page, ApiResponseHandler handler) {
        // Uses GET with user_id and an int page. The path ends at question/ with nothing after it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("page", String.valueOf(page));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/question/", params, handler);
    }

    /**
     * 统计系统消息的调用
     *
     * @param question_id
     * @param handler
     */
    public static void question_sys_count(String question_id, ApiResponseHandler handler) {
        // Posts question_id alone to sys_count.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", question_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/appapi/question/sys_count", params, handler);
    }

    /**
     * 点击活跃度进来后的 数据
     *
     * @param doctor_id
     * @param handler
     */
    public static void doctor_activity(String doctor_id, ApiResponseHandler handler) {
        // Posts doctor_id to price/send.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doctor_id", doctor_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/price/send", params, handler);
    }


    /**
     * 医生端好友活跃的 跳转
     *
     * @param doctor_id
     * @param handler
     */
    public static void dongtai_push(String doctor_id, ApiResponseHandler handler) {
        // Posts doctor_id to push/friend_all.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doctor_id", doctor_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/push/friend_all", params, handler);
    }

    /**
     * 医生提现
     *
     * @param id      用户ID
     * @param money   提现金额
     * @param handler
     */
    public static void docWithdrawals(String id, String money, ApiResponseHandler handler) {
        // money is a String, so the amount's format is decided by the caller.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("money", money);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/doctor/withdraw", params, handler);
    }


    /**
     * 生成订单
     *
     * @param id          用户ID
     * @param type        订单类型
     * @param receive_id  收入用户ID
     * @param value       价格
     * @param dynamic_id  动态ID
     * @param handler
     */
    public static void dingdan(String id, String type, String receive_id, String value, String dynamic_id, ApiResponseHandler handler) {
        // Posts to the recognition path. dingdan_chongzhi and dingdan_zanshang call the same path
        // with GET and different key sets, so the verb and keys vary with the method chosen.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("receive_id", receive_id);
        params.put("value", value);
        params.put("dynamic_id", dynamic_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.post("http://api.doctor-app.example/docapi/pay/recognition", params, handler);
    }


    /**
     * 获取 支付密钥
     *
     * @param handler
     */
    public static void aliKey(ApiResponseHandler handler) {
        // The map holds only server_sign. The reply reaches the caller through handler.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/alikey", params, handler);
    }

    /**
     * 获取 微信支付 密钥
     *
     * @param handler
     */
    public static void wxKey(ApiResponseHandler handler) {
        // Like aliKey, the map holds only the signature, and the request goes to the wxkey path.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/wxkey", params, handler);
    }

    /**
     * 赞赏列表
     *
     * @param dynamic_id  动态ID
     * @param page
     * @param handler
     */
    public static void zanshangList(String dynamic_id, int page ,ApiResponseHandler handler) {
        // Sends dynamic_id plus an int page, stringified, to pay/lists.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamic_id", dynamic_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        params.put("page", String.valueOf(page));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/lists", params, handler);
    }

    /**
     * apk用户使用网络地址统计
     *
     * @param user_id  用户id
     * @param app_type app类型（0 用户，1医生）
     * @param dot_type 打点类型（系统配置好了点属于哪一块）
     * @param handler
     */
    public static void dotStatistics(String user_id, String app_type, String dot_type, ApiResponseHandler handler) {
        // All three values are Strings, forwarded unchanged to dot_statistics.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("app_type", app_type);
        params.put("dot_type", dot_type);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/version/dot_statistics", params, handler);
    }

    /**
     * id充值   不管提现还是充值,统一调用此接口 所以参数不传的必须要传 "" ,或者"0" ,或者 "null" , 不能去掉.
     * @param id
     * @param type 订单类型（0 充值 1 提现 ）
     * @param value 订单金额
     * @param pay_type 支付方式 0 自动类 1 微信  2 支付宝 3 余额购买
     * @param transaction_type 交易类型  0收入  1支出
     * @param handler
     */
    public static void dingdan_chongzhi(String id, int type, String value, int pay_type, int transaction_type, ApiResponseHandler handler) {
        // The int arguments are stringified. For example, type 1, value "50", pay_type 2 and
        // transaction_type 1 send type=1, value=50, pay_type=2 and transaction_type=1. All five
        // keys are always present.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type));
        params.put("value", value);
        params.put("pay_type", String.valueOf(pay_type));
        params.put("transaction_type", String.valueOf(transaction_type));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/recognition", params, handler);
    }

    /**
     * 获取医生 账单明细接口
     * @param doctor_id
     * @param page
     * @param type 类型 0充值 1提现
     * @param transaction_type 交易类型  0收入  1支出
     * @param handler
     */
    public static void dingdan_detailed(String doctor_id, int page, int type, int transaction_type, ApiResponseHandler handler) {
        // page, type and transaction_type are ints converted to strings. doctor_id is the only
        // String key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doctor_id", doctor_id);
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(type));
        params.put("transaction_type", String.valueOf(transaction_type));
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/transaction", params, handler);
    }

    /**
     * 赞赏动态类型 心脏类文章 心电图
     * @param id 支出用户ID
     * @param type  订单类型（1 赞赏）
     * @param receive_id 收入用户ID
     * @param value  赞赏动态价格
     * @param dynamic_id  赞赏动态ID
     * @param orn_id 赞赏ornID
     * @param pay_type 支付方式 0 自动类 1 微信  2 支付宝 3 余额购买
     * @param transaction_type  交易类型 0收入  1支出
     * @param handler
     */
    public static void dingdan_zanshang(String id, int type, String receive_id, String value, String dynamic_id, String orn_id, int pay_type, int transaction_type, ApiResponseHandler handler) {
        // Nine keys are sent. The three ints are stringified, for example pay_type 3 becomes "3",
        // while value, dynamic_id and orn_id are forwarded as given.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", String.valueOf(type));
        params.put("receive_id", receive_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        params.put("value", value);
        params.put("dynamic_id", dynamic_id);
        params.put("orn_id", orn_id);
        params.put("pay_type", String.valueOf(pay_type));
        params.put("transaction_type", String.valueOf(transaction_type));
        ApiHttpClient.get("http://api.doctor-app.example/docapi/pay/recognition", params, handler);
    }



    /**
     * 抽奖消息
     *
     * @param id
     * @param handler
     */
    public static void getPrizeDraw(String id, ApiResponseHandler handler) {
        // Uses GET with id and user_type fixed to "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("user_type", "0");
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/PrizeDraw/sendMessage", params, handler);
    }

    /**
     * 版本更新接口
     * @param user_id
     * @param handler
     */
    public static void isVersion(String user_id, ApiResponseHandler handler) {
        // Unlike getVersion, this sends user_id with user_type "0" to edit_up.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_type", "0");
        params.put("user_id",user_id);
        params.put("server_sign", LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        ApiHttpClient.get("http://api.doctor-app.example/appapi/version/edit_up", params, handler);

    }


    /**
     * 获取服务器时间
     * @param handler
     */
    public static void getServiceEX(ApiResponseHandler handler) {
        // The only request here sent with no server_sign and no parameters, using the two-argument
        // get.
        ApiHttpClient.get("http://api.doctor-app.example/appapi/base/getServerTime", handler);
    }
}
