/*
 * Shows a paged list of recommended users and lets the current user send them friend requests.
 * onRefresh installs a fresh adapter and requests page 1, and onLoad asks for the next page
 * through the same getData call. The isAdd flag tells the response handler whether to stop the
 * refresh indicator or the load-more indicator. Each row's add button opens the shared dialog1,
 * whose confirm button calls addContact; a successful request then calls pushAddFriend.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.RecommendFriendBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.HosUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

/**
 * 推荐朋友界面
 */
public class RecommendFriend extends BaseActivity implements RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Single dialog reused for every row's add-friend prompt; each tap inflates a new content view
     * and puts it into this dialog's window.
     */
    private Dialog dialog1;
    /**
     * True for a pull-to-refresh request and false for a load-more request; getData takes it as a
     * parameter, so each response handler keeps the value it was sent with.
     */
    private boolean isAdd = false;
    /**
     * Profile record of the logged-in user, read in initData; addContact uses its phone as the
     * sender id and its name for the push message.
     */
    private PersonInfo po;
    private ImageView iv_back_f;
    private CommonAdapter<RecommendFriendBean> friendAdapter;
    private RefreshLayout mSwipeRefreshLayout;
    private ListView listview_tjpy;
    private int visibleLastIndex = 0;
    /**
     * Page number sent to the server, not a count: onRefresh resets it to 1 and each onLoad adds
     * 1, so after a refresh and two loads it is 3.
     */
    private int pageSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendfriend);
        // initView must come first because initData attaches listeners to the views it finds, and
        // onRefresh below needs the list view and the refresh layout.
        initView();
        initData();
        mSwipeRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }));
        // Builds the adapter and requests page 1 directly, since setRefreshing(true) shows the
        // spinner but does not call the refresh listener.
        onRefresh();
    }

    private void initView() {
        listview_tjpy = (ListView) findViewById(R.id.listview_tjpy);
        iv_back_f = (ImageView) findViewById(R.id.iv_back_f);
        mSwipeRefreshLayout = (RefreshLayout) findViewById(R.id.friend_refresh_layout_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    /**
     * Starts over: a new empty adapter replaces the old one on the list, so rows from earlier
     * pages disappear, and page 1 is fetched in refresh mode.
     */
    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        initFriendAdapter();
        getData(pageSize, isAdd);
    }

    /**
     * Asks for the page after the last one requested; the counter is raised before the request is
     * sent, whatever the result.
     */
    @Override
    public void onLoad() {
        isAdd = false;
        pageSize = pageSize + 1;
        getData(pageSize, isAdd);
    }

    private void initData() {
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        dialog1 = new Dialog(this, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(this,
                R.anim.anim_dialog_show);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        iv_back_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches one page of recommendations. When offline, a toast is shown and the refresh and
     * load indicators are reset.
     */
    private void getData(int pageSize, final boolean isAdd) {
        if (NetWorkUtils.isConnected(this)) {
            Api.recommendFriend(LoginManager.getInstance().getUserID(this), pageSize,
                    new ApiResponseHandler(this) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            // Code 0 carries a JSON array of users in the data field, which is
                            // parsed into beans and handed to the adapter along with the mode
                            // flag.
                            if (response.getCode() == 0) {
                                List<RecommendFriendBean> list = JSON.parseArray(
                                        response.getData(),
                                        RecommendFriendBean.class);
                                // In refresh mode the layout is made visible and the refresh
                                // spinner is stopped; in load mode only the load-more indicator is
                                // cleared.
                                if (isAdd) {
                                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                    friendAdapter.append(list, isAdd);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    friendAdapter.append(list, isAdd);
                                    mSwipeRefreshLayout.setLoading(false);
                                }
                                friendAdapter.notifyDataSetChanged();
                            } else if (response.getCode() == -2) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.isFull();
                            } else {
                                ToastUtils.showToast(response.getMessage());
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setLoading(false);
                            }
                        }
                    });
        } else {
            // Offline: the refresh spinner is stopped through post, and the load-more indicator is
            // cleared directly.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
            mSwipeRefreshLayout.setLoading(false);
            ToastUtils.showToast("网络异常");
        }
    }

    /**
     * Entry animation loaded once in initData and played on each newly inflated add-friend view.
     */
    private Animation dialog_show;

    /**
     * Creates an adapter with no initial data that binds each RecommendFriendBean to a
     * recommend_frienditem row, and sets it on the list view; onRefresh calls this every time the
     * list restarts.
     */
    private void initFriendAdapter() {
        friendAdapter = new CommonAdapter<RecommendFriendBean>(RecommendFriend.this,
                null, R.layout.recommend_frienditem) {
            @Override
            public void convert(ViewHolder helper, final RecommendFriendBean item, int position) {
                TextView tv_friendname = (TextView) helper.getView(R.id.tv_friendname);
                final TextView tv_nosure = (TextView) helper.getView(R.id.tv_nosure);
                final TextView tv_sure = (TextView) helper.getView(R.id.tv_sure);
                final TextView tv_dasure = (TextView) helper.getView(R.id.tv_dasure);
                ImageView im_heard_recommend = (ImageView) helper.getView(R.id.im_heard_recommend);
                im_heard_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The is_doctor value picks the profile screen: "0" opens
                        // UserInfoActivity, "1" opens DoctorUserInforActivity, and any other value
                        // opens HosUserInforActivity; each receives the phone under the "hxid"
                        // extra.
                        if (item.getIs_doctor().equals("0")) {
                            Intent intent = new Intent(RecommendFriend.this, UserInfoActivity.class);
                            intent.putExtra("hxid", item.getPhone());
                            startActivity(intent);
                        } else if (item.getIs_doctor().equals("1")) {
                            Intent intent = new Intent(RecommendFriend.this, DoctorUserInforActivity.class);
                            intent.putExtra("hxid", item.getPhone());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(RecommendFriend.this, HosUserInforActivity.class);
                            intent.putExtra("hxid", item.getPhone());
                            startActivity(intent);
                        }

                    }
                });
                tv_friendname.setText(item.getNickname());
                // The sent marker is hidden on every bind, so it shows only after a confirm tap in
                // the current binding; a rebind returns the row to the state that is_friend gives.
                tv_dasure.setVisibility(View.GONE);
                // An is_friend value of "1" shows tv_sure; any other value shows the add button
                // tv_nosure.
                if (item.getIs_friend().equals("1")) {
                    tv_sure.setVisibility(View.VISIBLE);
                    tv_nosure.setVisibility(View.GONE);
                } else {
                    tv_sure.setVisibility(View.GONE);
                    tv_nosure.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(item.getHeadsmall())) {
                    Picasso.with(RecommendFriend.this)
                            .load(item.getHeadsmall())
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head)
                            .into(im_heard_recommend);
                }
                item.getId();
                //加好友
                tv_nosure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View wzj = LayoutInflater.from(RecommendFriend.this)
                                .inflate(R.layout.add_friend_dialog, null);
                        dialog1.show();
                        wzj.startAnimation(dialog_show);
                        WindowManager.LayoutParams params = dialog1
                                .getWindow().getAttributes();
                        // 设置显示位置在正中间
                        params.gravity = Gravity.CENTER;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog1.getWindow().setAttributes(params);
                        dialog1.getWindow().setContentView(wzj);
                        final EditText et_content_addF = (EditText) wzj
                                .findViewById(R.id.et_content_addF);
                        TextView tv_quxiao_addF = (TextView) wzj
                                .findViewById(R.id.tv_quxiao_addF);
                        TextView tv_sure_addF = (TextView) wzj
                                .findViewById(R.id.tv_sure_addF);
                        tv_quxiao_addF.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        tv_sure_addF.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the request with the row's phone, the trimmed reason and
                                // the user type, then switches the row to the sent marker at once,
                                // without waiting for the server reply or for addContact's own
                                // checks.
                                addContact(item.getPhone(),
                                        et_content_addF.getText().toString().trim(), item.getIs_doctor());
                                tv_sure.setVisibility(View.GONE);
                                tv_dasure.setVisibility(View.VISIBLE);
                                tv_nosure.setVisibility(View.GONE);
                                dialog1.dismiss();
                            }
                        });

                    }
                });
            }
        };
        listview_tjpy.setAdapter(friendAdapter);
    }

    /**
     * Returns silently on an empty id and shows an alert for the user's own id or for an existing
     * contact. A blank reason is replaced by a default text. The request goes out with the
     * logged-in phone, "0", the target, its type and the reason.
     */
    @SuppressLint("ShowToast")
    public void addContact(final String glufine_id, String myreason, String uset_type) {
        if (TextUtils.isEmpty(glufine_id)) {
            return;
        }
        if (TTSDApplication.getInstance().getUserName().equals(glufine_id)) {
            startActivity(new Intent(RecommendFriend.this, FXAlertDialog.class)
                    .putExtra("msg", "不能添加自己"));
            return;
        }

        if (TTSDApplication.getInstance().getContactList().containsKey(glufine_id)) {
            // 此用户已是你的好友
            startActivity(new Intent(RecommendFriend.this, FXAlertDialog.class)
                    .putExtra("msg", "此用户已是你的好友"));
            return;
        }
        if (TextUtils.isEmpty(myreason)) {
            myreason = "请求加你为好友";
        }
        if (NetWorkUtils.isConnected(this)) {
            LodingDialog.getInstance().startLoding(RecommendFriend.this);
            Api.addFriends(po.getPhone(), "0", glufine_id,
                    uset_type, myreason, new ApiResponseHandler(RecommendFriend.this) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            if (response.getCode() == 0) {
                                LodingDialog.getInstance().stopLoding();
                                Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                                pushAddFriend(glufine_id, po.getName());
                            } else {
                                ToastUtils.showToast(response.getMessage());
                                LodingDialog.getInstance().stopLoding();
                            }
                        }
                    });
        } else {
            ToastUtils.showToast("网络异常");
        }

    }

    /**
     * Sends the target a push notice carrying the sender's name; when offline nothing is sent and
     * no message is shown.
     */
    private void pushAddFriend(String glufine_id, String name) {
        if (NetWorkUtils.isConnected(this)) {
            Api.pushMessageAddFriend(glufine_id, name, new ApiResponseHandler(RecommendFriend.this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {

                    }
                }
            });
        }
    }

}
