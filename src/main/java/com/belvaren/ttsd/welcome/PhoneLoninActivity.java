/*
 * Implements the phone login screen, where the user enters a phone number and code, can request a
 * code behind a 60-second countdown, and logs in through Api.login. On success it starts the
 * group-list and friend-list requests at the same time, stores the account fields in LoginManager
 * and LocalUserInfo, and signs in to the chat server. It then rebuilds InfoDbHelper and caches the
 * PersonInfo. The cache callback alone chooses the next screen: settingLogin runs first, then
 * isLogin opens either DefaultSettingActivity or HomeActivity. The friend request rebuilds the
 * contact map held by the application and saved by UserDao.
 */
package com.belvaren.ttsd.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.others.LocalUserInfo;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoDbHelper;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.provider.databaselistener.OperationListener;
import com.belvaren.ttsd.ui.DefaultSettingActivity;
import com.belvaren.ttsd.ui.HomeActivity;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.utils.CountDownTimerUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the code, agreement and login views, so onClick tells
 * them apart by view id.
 */
public class PhoneLoninActivity extends BaseActivity implements OnClickListener {
    private EditText phone_num_input, password_imput;
    private Button login;
    /**
     * Set in initData and used only when the login response is cached, so it has to be assigned
     * before any login can be sent.
     */
    private InfoResolver resolver;
    private TextView get_auth_code;
    private RelativeLayout re_xieyi;// 协议信息

    /**
     * The steps run in order: views are looked up before initEvent attaches listeners to them, and
     * initData sets the resolver that the login callback needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_lonin);
        // Pan mode moves the window up so the focused input stays visible above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        phone_num_input = (EditText) findViewById(R.id.phone_num_input);
        password_imput = (EditText) findViewById(R.id.password_imput);
        get_auth_code = (TextView) findViewById(R.id.get_auth_code);
        login = (Button) findViewById(R.id.login);
        re_xieyi = (RelativeLayout) findViewById(R.id.re_xieyi);
    }

    private void initData() {
        resolver = InfoResolver.getInstance(this);
    }

    private void initEvent() {
        get_auth_code.setOnClickListener(this);
        re_xieyi.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_auth_code:
                // The trimmed phone text is passed, so input made only of spaces counts as empty
                // and gets the "enter phone number" toast.
                sendAuthCode(get_auth_code, phone_num_input.getText().toString()
                        .trim());
                break;
            case R.id.login:
                testInput(phone_num_input.getText().toString().trim(),
                        password_imput.getText().toString().trim());
                break;

            default:
                // The agreement row has no case of its own, so it is matched here and opens
                // WebActivity with the extra "type" set to "隐私".
                if (v.getId() == R.id.re_xieyi) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("type", "隐私");
                    startActivity(intent);

                }

                break;
        }
    }

    /**
     * 更新好友列表
     *
     * @param id
     */
    private void saveFriends(String id) {
        // Only codes 0 and -2 change the contacts, and any other code leaves the stored list as it
        // was. Code 0 rebuilds the list from the server, and -2 replaces it with an empty one.
        Api.getFriendList(id, new ApiResponseHandler(PhoneLoninActivity.this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    // When parsing gives null, the map ends up holding only the two fixed entries
                    // added below.
                    List<FriendListBean> lis = JSON.parseArray(
                            apiResponse.getData(), FriendListBean.class);
                    Map<String, User> map = new HashMap<String, User>();
                    if (lis != null) {
                        // Each friend is keyed by phone, so if two friends share a phone, the
                        // later one replaces the earlier.
                        for (int i = 0; i < lis.size(); i++) {
                            String tel = lis.get(i).getPhone();
                            User user = new User();
                            user.setFxid(lis.get(i).getId());
                            user.setVerify(lis.get(i).getVerify());
                            user.setAccount(lis.get(i).getNumber());
                            user.setUsername(lis.get(i).getPhone());
                            user.setBeizhu(lis.get(i).getFriend_nickname());
                            user.setSign(lis.get(i).getIs_doctor());
                            // The friend remark wins over the friend's own nickname. For example,
                            // a remark "" with nickname "Li" gives nick "Li", and a remark "Dr.
                            // Li" gives "Dr. Li".
                            if (TextUtils.isEmpty(lis.get(i)
                                    .getFriend_nickname())) {
                                user.setNick(lis.get(i).getNickname());
                            } else {
                                user.setNick(lis.get(i).getFriend_nickname());
                            }

                            // Both region and sign take the is_doctor value.
                            user.setRegion(lis.get(i).getIs_doctor());
                            user.setTel(tel);
                            user.setAvatar(lis.get(i).getHeadsmall());

                            // This has to run after setNick, because the index header is worked
                            // out from the nick chosen just above.
                            setUserHearder(lis.get(i).getPhone(), user);

                            map.put(lis.get(i).getPhone(), user);

                        }

                    }

                    // A fixed "item_new_friends" entry, with empty fields and no unread count, is
                    // added so it appears in the same contact map and table as the friends.
                    User newFriends = new User();
                    newFriends.setUsername("item_new_friends");
                    String strChat = getResources().getString(
                            R.string.Application_and_notify);
                    newFriends.setNick(strChat);
                    newFriends.setBeizhu("");
                    newFriends.setFxid("");
                    newFriends.setHeader("");
                    newFriends.setUnreadMsgCount(0);
                    newFriends.setRegion("");
                    newFriends.setSex("");
                    newFriends.setTel("");
                    newFriends.setSign("");
                    newFriends.setAvatar("");
                    map.put("item_new_friends", newFriends);
                    // 添加"群聊"
                    User groupUser = new User();
                    String strGroup = getResources().getString(
                            R.string.group_chat);
                    groupUser.setUsername("item_groups");
                    groupUser.setNick(strGroup);
                    groupUser.setHeader("");
                    groupUser.setBeizhu("");
                    groupUser.setFxid("");
                    groupUser.setHeader("");
                    groupUser.setRegion("");
                    groupUser.setSex("");
                    groupUser.setTel("");
                    groupUser.setSign("");
                    groupUser.setAvatar("");
                    map.put("item_groups", groupUser);

                    // 存入内存
                    TTSDApplication.getInstance().setContactList(map);
                    // 存入db
                    UserDao dao = new UserDao(PhoneLoninActivity.this);
                    // The map values are copied into a list, because UserDao.saveContactList takes
                    // a List.
                    List<User> users = new ArrayList<User>(map.values());
                    dao.saveContactList(users);

                    // 获取群
                    try {
                        // A failure here is only printed, and the contacts have already been saved
                        // to memory and the database.
                        EMGroupManager.getInstance().getGroupsFromServer();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }

                } else if (apiResponse.getCode() == -2) {

                    // With code -2, an empty map is set in memory and an empty list is passed to
                    // the DAO.
                    Map<String, User> map = new HashMap<String, User>();
                    map.clear();
                    // 存入内存
                    TTSDApplication.getInstance().setContactList(map);
                    // 存入db
                    UserDao dao = new UserDao(PhoneLoninActivity.this);
                    List<User> users = new ArrayList<User>(map.values());
                    dao.saveContactList(users);
                }

            }

        });
    }

    /**
     * Leaves the header untouched when the nick is null or blank. It sets "" for the new-friends
     * entry and "#" when the nick starts with a digit. Otherwise it uses the upper-cased first
     * letter of the pinyin for the first character: "张三" gives "zhang", so "Z", and "9lives" gives
     * "#".
     */
    @SuppressLint("DefaultLocale")
    protected void setUserHearder(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick().trim();
        }
        if (!TextUtils.isEmpty(headerName)) {
            if (username.equals("item_new_friends")) {
                user.setHeader("");
            } else if (Character.isDigit(headerName.charAt(0))) {
                user.setHeader("#");
            } else {
                user.setHeader(HanziToPinyin.getInstance()
                        .get(headerName.substring(0, 1)).get(0).target
                        .substring(0, 1).toUpperCase());
                // Any first letter outside a–z after pinyin conversion, such as "@", falls back to
                // "#".
                char header = user.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                    user.setHeader("#");
                }
            }
        }
    }


    /**
     * The request is sent only when the phone is non-empty and a network is connected, and each
     * failed check shows its own toast. The countdown runs 60000 ms in 1000 ms ticks on the given
     * TextView, and it starts before the request whatever the server replies. A view that is not a
     * TextView sends nothing.
     */
    public void sendAuthCode(View v, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "请输入手机号码！");
        } else {
            if (!NetWorkUtils.isConnected(this)) {
                ToastUtils.showShort(this, "请检查网络！");
            } else {


                if (v instanceof TextView) {
                    CountDownTimerUtils countdown = new CountDownTimerUtils(
                            (TextView) v, 60000, 1000);
                    countdown.start();

                    Api.getAuthCode(phone, new ApiResponseHandler(this) {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            // The server message is shown as is, and concatenating it with ""
                            // turns a null message into the text "null".
                            ToastUtils.showShort(PhoneLoninActivity.this, ""
                                    + apiResponse.getMessage());
                        }

                    });

                }
            }
        }

    }

    /**
     * Both fields must be non-empty after trimming, otherwise a toast asks for the phone number or
     * code. The loading dialog started here is stopped in both the code-0 and error branches of
     * onSuccess.
     */
    public void testInput(String phone_num, String pass_word) {
        if (!TextUtils.isEmpty(phone_num) && (!TextUtils.isEmpty(pass_word))) {
            if (!NetWorkUtils.isConnected(this)) {
                ToastUtils.showShort(this, "请检查网络！");
            } else {
                LodingDialog.getInstance().startLoding(this);
                Api.login(phone_num, pass_word, new ApiResponseHandler(
                        PhoneLoninActivity.this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 0) {
                            final PersonInfo info = JSON.parseObject(
                                    apiResponse.getData(), PersonInfo.class);
                            // The group and friend requests are sent at once with the new user id,
                            // with no order between them or with the steps below.
                            getGroupList(info.getId());// 请求群组信息
                            saveFriends(info.getId()); //更新好友列表
                            LoginManager.getInstance().setString(
                                    PhoneLoninActivity.this, "account",
                                    info.getNumber());
                            LoginManager.getInstance().setUserID(
                                    PhoneLoninActivity.this, info.getId());
                            // "groupid" and "groupid_near" are both set to the same group id.
                            LoginManager.getInstance().setString(
                                    PhoneLoninActivity.this, "groupid",
                                    info.getGroup_id());
                            LoginManager.getInstance().setString(
                                    PhoneLoninActivity.this, "groupid_near",
                                    info.getGroup_id());
                            LoginManager.getInstance().setString(
                                    PhoneLoninActivity.this, "qunid",
                                    info.getQun_id());

                            // 设置用户资料
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("hxid", info.getPhone());
                            // Both "hxid" and "tel" hold the phone number.
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("fxid", info.getId());
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("nick", info.getName());
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("avatar", info.getImg());
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("sex", info.getSex());
                            LocalUserInfo.getInstance(PhoneLoninActivity.this)
                                    .setUserInfo("tel", info.getPhone());
                            // The chat account is the phone from the response, paired with the
                            // password typed on this screen.
                            login(info.getPhone(), pass_word, info.getId());
                            // The database is recreated before the new person info is cached into
                            // it.
                            InfoDbHelper
                                    .getInstance(PhoneLoninActivity.this)
                                    .reCreate();
                            // Moving to the next screen happens only inside this callback, so
                            // settingLogin's flags are written before isLogin reads them.
                            resolver.cashPersonInfo(info,
                                    new OperationListener<Uri>() {
                                        @Override
                                        public void onOperationListener(Uri param) {
                                            settingLogin(param, info);
                                            isLogin();
                                        }
                                    });

                            // The dialog closes as soon as caching is requested, which may be
                            // before the callback above runs.
                            LodingDialog.getInstance().stopLoding();
                        } else {

                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showShort(PhoneLoninActivity.this, ""
                                    + apiResponse.getMessage());
                        }

                    }
                });
            }
        } else {
            ToastUtils.showShort(this, "请输入手机号码或验证码！");
        }
    }

    /**
     * Stores the raw response data as the group list for codes 0 and -2, and does nothing for
     * other codes.
     */
    private void getGroupList(String uid) {
        // 请求群组信息
        Api.getMyGroupList(uid, new ApiResponseHandler(
                PhoneLoninActivity.this) {

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    LoginManager.getInstance().setGroupList(
                            PhoneLoninActivity.this, response.getData());
                } else if (response.getCode() == -2) {
                    LoginManager.getInstance().setGroupList(
                            PhoneLoninActivity.this, response.getData());
                }

            }

        });
    }

    /**
     * Signs in to the chat server with the SDK. On success it keeps the username and password on
     * the application and loads local conversations. On error it shows a toast and logs the
     * message on the UI thread.
     */
    public void login(String hxid, final String password, String id) {
        Log.e("环信账号", hxid);
        try {

            // 调用sdk登陆方法登陆聊天服务器
            EMChatManager.getInstance().login(hxid, password, new EMCallBack() {

                @Override
                public void onSuccess() {

                    // These are kept on the application object so other code can read the chat
                    // credentials.
                    TTSDApplication.getInstance().setUserName(hxid);
                    TTSDApplication.getInstance().setPassword(password);

                    PhoneLoninActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                        }
                    });
                    try {
                        // 加载所有本地会话
                        EMChatManager.getInstance().loadAllConversations();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                    // The error is posted to the UI thread because the toast has to be shown
                    // there.
                    PhoneLoninActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ToastUtils.showToast("登录聊天服务器失败");
                            Log.e("登录聊天服务器失败", message.toString());
                        }
                    });

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("HUANXINERROR", e.toString());
        }
    }

    /**
     * A null Uri is only logged and the flags are set anyway. firstName is always called, and
     * firstSetting only when the profile has a name.
     */
    private void settingLogin(Uri param, final PersonInfo info) {
        if (param == null) {
            Log.i("" + this, "用户已登录！");
        }
        LoginManager.getInstance().firstName(this);
        if (!TextUtils.isEmpty(info.getName())) {
            LoginManager.getInstance().firstSetting(this);
        }

    }

    /**
     * Opens default settings and finishes this screen so Back does not come back to login.
     */
    private void comeToDef() {

        startActivity(new Intent(this, DefaultSettingActivity.class));
        finish();
    }

    /**
     * Opens default settings if LoginManager reports first setting, or if the stored profile for
     * the saved user id has no name. Otherwise it marks the user logged in and opens HomeActivity.
     */
    private void isLogin() {


        if (LoginManager.getInstance().isFirstSetting(this)) {
            startActivity(new Intent(this, DefaultSettingActivity.class));
            finish();
        } else {
            PersonInfo po = InfoResolver.getInstance(this).queryInfo(
                    LoginManager.getInstance().getUserID(this));
            if (TextUtils.isEmpty(po.getName())) {
                comeToDef();
                return;
            }

            LoginManager.getInstance().login(this);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        // Reached from the first-setting and home paths, but the empty-name path returns before
        // it, so that path never sets "isPushMessage".
        LoginManager.getInstance().setString(this, "isPushMessage", "true");
    }
}
