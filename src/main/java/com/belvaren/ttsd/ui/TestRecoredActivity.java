/*
 * Shows a paged, pull-to-refresh list of test report records for the user id passed in the
 * launching intent. Each row shows the record text, a date made from its seconds timestamp and a
 * grid of its images, and tapping an image opens a full-screen viewer at that position. A refresh
 * builds a new adapter and asks for page 1; each load-more asks for the next page number. getData
 * merges the page into mList and the adapter, and clears the refresh or loading indicator that
 * matches the case. Closing the screen by the back region or the back key returns result code 1 to
 * the caller.
 */
package com.belvaren.ttsd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ReportDetailImsAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MedicineBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.DensityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.belvaren.ttsd.widget.WrapHeightGridView;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestRecoredActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RelativeLayout region_left;
    private RelativeLayout region_right;
    private TextView center_text;
    private TextView text_right;
    private ListView medicine_list;
    private RefreshLayout medicine_swipe;
    private CommonAdapter<MedicineBean> testAdapter;
    /**
     * True for a refresh (page 1), false for load-more; getData passes it on to choose how the
     * result is merged.
     */
    private boolean isAdd = false;
    /**
     * Holds a page number, not a page size: it is reset to 1 on refresh and goes up by one on each
     * load-more.
     */
    private int pageSize = 1;
    private String id;
    private int visibleLastIndex = 0;
    private int indexPostion = -1;
    /**
     * Overwritten with the image list of each row as convert binds it.
     */
    private List<String> imgUris = new ArrayList<>();
    private Context context = this;
    /**
     * Records loaded since the last refresh, kept in sync with what is given to the adapter.
     */
    private List<MedicineBean> mList = new ArrayList<>();
    private ReportDetailImsAdapter reportDetailImsAdapter;
    /**
     * Set from the display metrics in initData.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_recored);
        intView();
        initData();
        initEvent();

        // post only calls run() on the UI thread when it runs; the Thread object is used as a
        // Runnable and is never started.
        medicine_swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                medicine_swipe.setRefreshing(true);
            }
        }));
        // Starts the first load directly, while the spinner is turned on by the posted task.
        onRefresh();
    }

    private void intView() {
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        region_right = (RelativeLayout) findViewById(R.id.region_right);
        center_text = (TextView) findViewById(R.id.center_text);
        text_right = (TextView) findViewById(R.id.text_right);
        medicine_list = (ListView) findViewById(R.id.medicine_list);
        medicine_swipe = (RefreshLayout) findViewById(R.id.medicine_swipe);


    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // User id for the records; every request in getData uses it.
        id = getIntent().getStringExtra("uid");
        center_text.setText("化验单记录");
    }

    private void initEvent() {
        medicine_swipe.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        medicine_swipe.setOnRefreshListener(this);
        medicine_swipe.setOnLoadListener(this);
        region_left.setOnClickListener(this);
        region_right.setOnClickListener(this);

    }

    private void initAdapter() {
        // The adapter starts with no data; getData supplies rows through append.
        testAdapter = new CommonAdapter<MedicineBean>(this, null,
                R.layout.medicine_item) {
            @Override
            public void convert(ViewHolder helper, final MedicineBean item, int position) {
                final TextView reminders_qu = (TextView) helper.getView(R.id.medicine_content);
                TextView medicine_date = (TextView) helper.getView(R.id.medicine_date);
                if (!TextUtils.isEmpty(item.getContent())) {
                    reminders_qu.setVisibility(View.VISIBLE);
                    reminders_qu.setText(item.getContent());
                } else {
                    reminders_qu.setVisibility(View.GONE);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
                // The server time is in seconds, so it is multiplied by 1000 for milliseconds:
                // 1500 s becomes 1500000 ms, and the date is shown as month-day and hour:minute in
                // the default time zone.
                String date = sdf.format(Long.valueOf(Long.valueOf(item.getCreate_time()) * 1000));
                medicine_date.setText(date);
                WrapHeightGridView gv_images = (WrapHeightGridView) helper.getView(R.id.gv_images);
                // Image paths come as one string separated by ";": "a.jpg;b.jpg" gives two grid
                // cells.
                String[] img = item.getImg().split(";");
                imgUris = Arrays.asList(img);
                // The grid is hidden for an empty image string, but an adapter is still built and
                // set for it below.
                if (item.getImg().equals("")) {
                    gv_images.setVisibility(View.GONE);
                } else {
                    gv_images.setVisibility(View.VISIBLE);
                }
                // Each row gets its own image adapter with 75 dp cells, converted to pixels for
                // this screen.
                reportDetailImsAdapter = new ReportDetailImsAdapter(context, imgUris, DensityUtils.dp2px(context, 75),
                        DensityUtils.dp2px(context, 75));
                gv_images.setAdapter(reportDetailImsAdapter);
                reportDetailImsAdapter.notifyDataSetChanged();
                gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(context, BigImageActivity.class);
                        // The viewer gets the row's full image array and the tapped cell's
                        // position as its start page.
                        intent.putExtra("images", item.getImg().split(";"));
                        intent.putExtra("page", position);
                        startActivity(intent);

                    }
                });

            }
        };
        medicine_list.setAdapter(testAdapter);

    }

    private void getData(final int pageSize, final boolean isAdds) {
        if (NetWorkUtils.isConnected(this)) {
            LodingDialog.getInstance().startLoding(this);
            // The page number given here picks which page the server returns; the 2 is sent as it
            // is.
            Api.getMedicineList(id, 2, pageSize, new ApiResponseHandler(TestRecoredActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        LodingDialog.getInstance().stopLoding();
                        List<MedicineBean> list = JSON.parseArray(apiResponse.getData(), MedicineBean.class);
                        // mList holds every page loaded since the last refresh; the adapter gets
                        // the whole list on refresh and each further page on load-more.
                        if (isAdds) {
                            //首次加载或下拉刷新
                            mList.clear();
                            mList.addAll(list);
                            medicine_swipe.setRefreshing(false);
                            testAdapter.append(mList, isAdds);
                        } else {
                            //加载更多
                            mList.addAll(list);
                            testAdapter.append(list, isAdds);
                            medicine_swipe.setLoading(false);
                        }
                        testAdapter.notifyDataSetChanged();
                    } else if (apiResponse.getCode() == -2) {
                        LodingDialog.getInstance().stopLoding();
                        medicine_swipe.setRefreshing(false);
                        medicine_swipe.isFull();
                    } else {
                        ToastUtils.showToast(apiResponse.getMessage());
                        LodingDialog.getInstance().stopLoding();
                        medicine_swipe.setRefreshing(false);
                        medicine_swipe.setLoading(false);
                    }
                }
            });
        } else {
            // Offline, both indicators are turned off. The refresh one is posted, so it also takes
            // effect when this runs from onCreate.
            LodingDialog.getInstance().stopLoding();
            ToastUtils.showToast("网络异常");
            medicine_swipe.post(new Runnable() {
                @Override
                public void run() {
                    medicine_swipe.setRefreshing(false);
                }
            });
            medicine_swipe.setLoading(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_left:
                Intent intents = new Intent();
                // Result code 1 with an empty intent; onKeyDown sends the same result for the back
                // key.
                setResult(1, intents);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is taken, so the key-up goes on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intents = new Intent();
            setResult(1, intents);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result for request code 1 with a non-null intent reloads the list from page
            // 1.
            if (requestCode == 1) {
                medicine_swipe.post(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        medicine_swipe.setRefreshing(true);
                    }
                }));
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        // Building a new adapter drops the rows shown before, so the list restarts from page 1.
        initAdapter();
        getData(pageSize, isAdd);
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // Example: after a refresh the page is 1, so two load-mores ask for pages 2 and 3.
        pageSize += 1;
        getData(pageSize, isAdd);
    }


}
