/*
 * Shows the logged-in user's feed of dynamic posts in a list, with pull-to-refresh, load-more
 * paging and a list header filled from the user's stored profile. onCreate builds the views, shows
 * a cached first page if one is stored under the user ID plus a fixed suffix, and then starts a
 * refresh. onRefresh and onLoad share the isAdd and pageSize fields and both call getData. getData
 * either replaces the articles list and rebuilds the adapter, or appends the next page to it. A
 * return from JiJianKangActivity that carries result data triggers another refresh.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.SocialMainAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.DynamicBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 控糖笔记
 */
public class KongTangBiJiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Placeholder that takes the place of the refresh container when a refresh gets code -2.
     */
    private LinearLayout data_null;
    private ListView list_jijiankang;
    private ImageView kongtangbiji_fanhui;
    private ImageView kongtangbiji_jixuetang;
    private TextView hos, name, dongtai_hos, dongtai_name;
    private CircleImageView heard;
    private ImageView im_kongtangbiji_fanhui, im_kongtangbiji_jixuetang;
    private CircleImageView doctor_heard;
    private SocialMainAdapter adapter;
    /**
     * Backing list for the adapter built in inieView and on each successful refresh; a refresh
     * clears and refills it in place, and a load appends to it.
     */
    private List<DynamicBean> articles;
    private Button tuijian_ktbi;
    private RefreshLayout swipe_container_ktbi;
    private LayoutInflater infalter;
    /**
     * True while a refresh (page 1, replace) is in flight, false for load-more (append); getData
     * receives it as isAdds.
     */
    private boolean isAdd = false;
    /**
     * Page number sent to the server, despite the name. onRefresh resets it to 1 and onLoad
     * increments it. A failed load decrements it, so after page 2 loaded and page 3 failed it is
     * back to 2, and the next onLoad asks for page 3 again.
     */
    private int pageSize = 1;

    /**
     * Reused analytics parameter map; onResume overwrites its single "type" entry each time.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kongtangbiji);
        // Must run first: it finds every view and creates the adapter that the following steps
        // use.
        inieView();
        String json = LoginManager.getInstance().getString(this, LoginManager.getInstance().getUserID(this) + "ktbi/docapi/dongtai/show");
        // When a cached page exists, initBData swaps in an adapter over the cached items, so they
        // show until a successful refresh installs a new adapter over articles.
        if (!TextUtils.isEmpty(json)) {
            initBData();
        }
        setListener();
        // View.post calls the Thread's run() on the UI thread, so no new thread starts. The
        // spinner is turned on once the view is attached, and any later posted
        // setRefreshing(false) runs after it because the queue is first-in, first-out.
        swipe_container_ktbi.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipe_container_ktbi.setRefreshing(true);
            }
        }));
        onRefresh();
        initData();

    }

    /**
     * 初始化本地动态数据
     */
    private void initBData() {
        // Reads the same per-user key that onCreate checked and getData writes.
        String json = LoginManager.getInstance().getString(this, LoginManager.getInstance().getUserID(this) + "ktbi/docapi/dongtai/show");
        // The cache holds the raw data array of the last successful first page from a refresh.
        List<DynamicBean> dyb = JSON.parseArray(json, DynamicBean.class);
        // This adapter wraps the parsed cache list rather than articles; getData replaces it after
        // a successful refresh.
        adapter = new SocialMainAdapter(this, dyb);
        list_jijiankang.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void setListener() {
        swipe_container_ktbi.setOnRefreshListener(this);
        swipe_container_ktbi.setOnLoadListener(this);
        tuijian_ktbi.setOnClickListener(this);
    }

    private void initData() {
        // Any touch on the list first hides the adapter's comment input. Returning false leaves
        // scrolling and item clicks to the list.
        list_jijiankang.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (adapter != null) {
                    adapter.hideCommentEditText();
                }
                return false;
            }
        });
    }

    //获取数据
    private void getData(int pageSize, final boolean isAdds) {
        if (NetWorkUtils.isConnected(this)) {
            // The three fixed string arguments stay the same on every call; only the page number
            // changes between refresh and load.
            Api.getDynamic(LoginManager.getInstance().getUserID(this), "1", "", "", pageSize, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Code 0 carries a page of posts; -2 and any other code are handled separately
                    // below.
                    if (apiResponse.getCode() == 0) {
                        List<DynamicBean> dyb = JSON.parseArray(apiResponse.getData(), DynamicBean.class);
                        // Only a successful first page, from a refresh, overwrites the cache key.
                        if (isAdds) {
                            LoginManager.getInstance().setString(KongTangBiJiActivity.this, LoginManager.getInstance().getUserID(KongTangBiJiActivity.this) + "ktbi/docapi/dongtai/show", apiResponse.getData());
                        }
                        if (isAdds) {
                            data_null.setVisibility(View.GONE);
                            swipe_container_ktbi.setVisibility(View.VISIBLE);
                            // Clearing and refilling keeps the same list instance, which the new
                            // adapter then wraps.
                            articles.clear();
                            articles.addAll(dyb);
                            swipe_container_ktbi.setRefreshing(false);
                            adapter = new SocialMainAdapter(KongTangBiJiActivity.this, articles);
                            list_jijiankang.setAdapter(adapter);
                        } else {
                            articles.addAll(dyb);
                            swipe_container_ktbi.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (apiResponse.getCode() == -2) {
                        swipe_container_ktbi.setRefreshing(false);
                        if (isAdds) {
                            data_null.setVisibility(View.VISIBLE);
                            swipe_container_ktbi.setVisibility(View.GONE);
                        } else {
                            swipe_container_ktbi.isFull();
                        }

                    } else {
                        // Any other code ends the spinner. A failed load also ends the footer
                        // loading and rolls the page number back by one before the server message
                        // is shown.
                        swipe_container_ktbi.setRefreshing(false);
                        if (!isAdds) {
                            swipe_container_ktbi.setLoading(false);
                            KongTangBiJiActivity.this.pageSize--;
                        }
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        } else {
            // Posted rather than called directly, so it runs after the setRefreshing(true) that
            // onCreate or onActivityResult queued just before.
            swipe_container_ktbi.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container_ktbi.setRefreshing(false);
                }
            });
            if (!isAdds) {
                swipe_container_ktbi.setLoading(false);
                KongTangBiJiActivity.this.pageSize--;
            }
            ToastUtils.showToast("网络异常");
        }
    }

    private void inieView() {
        // The header code below dereferences this record, so a profile must exist for the
        // logged-in user ID.
        PersonInfo po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        infalter = LayoutInflater.from(this);
        swipe_container_ktbi = (RefreshLayout) findViewById(R.id.swipe_container_ktbi);
        swipe_container_ktbi.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        list_jijiankang = (ListView) findViewById(R.id.list_jijiankang);
        data_null = (LinearLayout) findViewById(R.id.data_null);
        tuijian_ktbi = (Button) findViewById(R.id.tuijian_ktbi);
        kongtangbiji_fanhui = (ImageView) findViewById(R.id.kongtangbiji_fanhui);
        kongtangbiji_jixuetang = (ImageView) findViewById(R.id.kongtangbiji_jixuetang);
        heard = (CircleImageView) findViewById(R.id.heard);
        name = (TextView) findViewById(R.id.name);
        hos = (TextView) findViewById(R.id.hos);
        // The header is inflated without a parent and added before setAdapter; it becomes list
        // position 0, above all posts.
        View headView = infalter.inflate(R.layout.ktbj_heard, null);
        list_jijiankang.addHeaderView(headView);
        im_kongtangbiji_fanhui = (ImageView) headView.findViewById(R.id.im_kongtangbiji_fanhui);
        im_kongtangbiji_jixuetang = (ImageView) headView.findViewById(R.id.im_kongtangbiji_jixuetang);
        doctor_heard = (CircleImageView) headView.findViewById(R.id.doctor_heard);
        dongtai_hos = (TextView) headView.findViewById(R.id.dongtai_hos);
        dongtai_name = (TextView) headView.findViewById(R.id.dongtai_name);
        articles = new ArrayList<>();
        adapter = new SocialMainAdapter(this, articles);
        list_jijiankang.setAdapter(adapter);
        //初始化UI
        Picasso.with(this).load(po.getImg()).into(doctor_heard);
        dongtai_hos.setText(po.getHospital());
        dongtai_name.setText(po.getName());
        hos.setText(po.getHospital());
        name.setText(po.getName());
        im_kongtangbiji_fanhui.setOnClickListener(this);
        im_kongtangbiji_jixuetang.setOnClickListener(this);
        doctor_heard.setOnClickListener(this);
        kongtangbiji_fanhui.setOnClickListener(this);
        kongtangbiji_jixuetang.setOnClickListener(this);
        heard.setOnClickListener(this);
        // These run on every creation of this screen: the current user ID is stored under "sid"
        // and the notes badge's "dynamic_num_all" and "dynamic_num" are reset to empty.
        String sid = LoginManager.getInstance().getUserID(this);
        LoginManager.getInstance().setString(this, "sid", sid);
        LoginManager.getInstance().setString(this, "dynamic_num_all", "");
        LoginManager.getInstance().setString(this, "dynamic_num", "");
    }

    @Override
    public void onClick(View v) {
        // Both back images finish the screen. Both blood-sugar images open JiJianKangActivity with
        // "jijiankang"="1" and request code 1. Both avatars open SocialFriendActivity, and the
        // recommend button opens InvitationPatientActivity.
        switch (v.getId()) {
            case R.id.kongtangbiji_fanhui:
                finish();
                break;
            case R.id.kongtangbiji_jixuetang:
                Intent jiankang = new Intent(this, JiJianKangActivity.class);
                jiankang.putExtra("jijiankang", "1");
                startActivityForResult(jiankang, 1);
                break;
            case R.id.im_kongtangbiji_fanhui:
                finish();
                break;
            case R.id.im_kongtangbiji_jixuetang:
                Intent jijiankang = new Intent(this, JiJianKangActivity.class);
                jijiankang.putExtra("jijiankang", "1");
                startActivityForResult(jijiankang, 1);
                break;
            case R.id.doctor_heard:
                ActivityUtils.jumpTo(this, SocialFriendActivity.class, false);
                break;
            case R.id.heard:
                ActivityUtils.jumpTo(this, SocialFriendActivity.class, false);
                break;
            case R.id.tuijian_ktbi:
                ActivityUtils.jumpTo(this, InvitationPatientActivity.class, false);
                break;
            default:
                break;
        }
    }

    // 数据统计 会员管理
    protected void onResume() {
        // Every resume sends the dot-statistics request and logs the page start and a "find" event
        // to Umeng analytics; onPause ends the same page name.
        super.onResume();
        dotStatistics();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("会员管理");
        map.put("type", "会员管理");
        MobclickAgent.onEvent(this, "find", map);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("会员管理");
    }
    /**
     * Sends only when a network is connected, and shows the server message as a toast whatever the
     * reply code.
     */
    private void dotStatistics() {
        if (NetWorkUtils.isConnected(this)) {
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "15", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a plain back press in the child screen, causes no
        // refresh. Request codes 1 and 2 both lead to the same deferred spinner and page-1 reload.
        if (data != null) {
            if (requestCode == 1) {
                swipe_container_ktbi.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        swipe_container_ktbi.setRefreshing(true);
                    }
                }));
                onRefresh();
            } else if (requestCode == 2) {
                swipe_container_ktbi.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        swipe_container_ktbi.setRefreshing(true);
                    }
                }));
                onRefresh();

            }
        }
    }


    @Override
    public void onLoad() {
        // Switches to append mode and asks for the next page.
        isAdd = false;
        pageSize++;
        getData(pageSize, isAdd);
    }

    @Override
    public void onRefresh() {
        // Switches to replace mode and restarts from page 1.
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }
}
