/*
 * Shows a paged list of consultations for the user whose uid and nickname arrive as intent extras.
 * onRefresh resets to page 1 and replaces the list contents with a new adapter, while onLoad moves
 * to the next page and appends to the same list. Both go through getData, which shows a loading
 * dialog; the response handler closes it and clears the refresh or load indicator on the layout.
 * onCreate shows the refresh spinner and starts the first refresh straight away.
 */
package com.belvaren.ttsd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.MyZiXunAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyZiXunBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询
 */

public class MyZiXunActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RelativeLayout region_left, region_right;
    private TextView center_text;
    /**
     * This field is set at construction to this activity; the anonymous handlers use it because
     * inside them `this` means the handler.
     */
    private Context context = this;
    private RefreshLayout consultation_swipe;
    private ListView consultation_list;
    /**
     * One list instance is created in initData and shared with every adapter; refresh clears it
     * and load-more appends to it.
     */
    private List<MyZiXunBean> mList;
    private MyZiXunAdapter adapter;
    private String user_id;
    private String similarId;
    /**
     * Records whether the last request was a refresh (true) or a load-more (false).
     */
    private boolean isAdd = false;
    /**
     * Holds the page number, not a page size; it starts at 1, and only onRefresh and onLoad change
     * it.
     */
    private int pageSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myzixun);
        initTitle();
        initView();
        initData();
        // Posting defers setRefreshing until the layout's message queue runs, so the spinner shows
        // while the first request is in flight.
        consultation_swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                consultation_swipe.setRefreshing(true);
            }
        }));
        // Starts the first request for page 1 in refresh mode.
        onRefresh();

    }

    private void initTitle() {
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        region_right = (RelativeLayout) findViewById(R.id.region_right);
        center_text = (TextView) findViewById(R.id.center_text);
        region_left.setOnClickListener(this);
        region_right.setOnClickListener(this);
        center_text.setText(getIntent().getStringExtra("nick") + "的咨询");
    }

    private void initView() {
        consultation_swipe = (RefreshLayout) findViewById(R.id.consultation_swipe);
        consultation_list = (ListView) findViewById(R.id.consultation_list);

    }

    private void initData() {
        // All later pages reuse this uid.
        user_id = getIntent().getStringExtra("uid");
        mList = new ArrayList<MyZiXunBean>();
        consultation_swipe.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        consultation_swipe.setOnRefreshListener(this);
        consultation_swipe.setOnLoadListener(this);

    }

    /**
     * 获取数据
     *
     * @param pageSize 页码
     * @param isAdd    true 为刷新，false 为加载更多
     */
    private void getData(final int pageSize, final boolean isAdd) {
        // When connected, the dialog opens before the request, and every branch of the response
        // handler closes it.
        if (NetWorkUtils.isConnected(this)) {
            LodingDialog.getInstance().startLoding(context);
            Api.myZiXun(user_id, pageSize, new ApiResponseHandler(MyZiXunActivity.this) {

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {

                        List<MyZiXunBean> bean_list = JSON.parseArray(apiResponse.getData(), MyZiXunBean.class);
                        // In refresh mode the contents are replaced and a new adapter is installed
                        // over the same mList.
                        if (isAdd) {
                            mList.clear();
                            mList.addAll(bean_list);
                            consultation_swipe.setRefreshing(false);
                            adapter = new MyZiXunAdapter(context, mList, "1");
                            consultation_list.setAdapter(adapter);
                        } else {
                            //关闭
                            mList.addAll(bean_list);
                            // In load-more mode the existing adapter stays in place; it shares
                            // mList, so appended rows show after notifyDataSetChanged.
                            consultation_swipe.setLoading(false);
                        }
                        // Runs in both modes. After a refresh it notifies the new adapter, and
                        // after a load-more it notifies the adapter from the last refresh.
                        adapter.notifyDataSetChanged();
                        // Keeps the id of the first row in the list, which is the newest page-1
                        // item after a refresh.
                        similarId = mList.get(0).getId();
                        LodingDialog.getInstance().stopLoding();

                    } else if (apiResponse.getCode() == -2) {
                        // For code -2 the layout's isFull is called in place of setLoading(false),
                        // and the list is left as it was.
                        LodingDialog.getInstance().stopLoding();
                        consultation_swipe.setRefreshing(false);
                        consultation_swipe.isFull();
                    } else {
                        // Any other error code clears both indicators and leaves the list
                        // unchanged.
                        LodingDialog.getInstance().stopLoding();
                        consultation_swipe.setRefreshing(false);
                        consultation_swipe.setLoading(false);
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
            // The reset is posted so it queues behind the setRefreshing(true) that onCreate
            // posted; a direct call would run first and leave the spinner on.
            consultation_swipe.post(new Runnable() {
                @Override
                public void run() {
                    consultation_swipe.setRefreshing(false);
                    consultation_swipe.setLoading(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_left:
                // The right region has no action yet, so only the back case does anything.
                onBackPressed();
                break;
            case R.id.region_right:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 in replace mode.
        isAdd = true;
        pageSize = 1;

        getData(pageSize, isAdd);
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // Each load-more requests the next page: after a refresh the counter is 1, so two loads
        // request pages 2 and 3, and a later refresh resets it to 1.
        pageSize += 1;
        getData(pageSize, isAdd);
    }
}
