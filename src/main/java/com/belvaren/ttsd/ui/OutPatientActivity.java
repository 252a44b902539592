/*
 * Shows a paged, pull-to-refresh list of outpatient records for the user id passed in the "uid"
 * extra. Each row shows text, a formatted time and a grid of images that opens a full-screen
 * viewer. onRefresh resets to page 1, rebuilds the adapter and fetches with isAdd true, which
 * replaces mList; onLoad increments pageSize and fetches with isAdd false, which appends. getData
 * serves both paths, and on every server outcome it clears the refresh or load indicator. Leaving
 * by the back key or the left title region sets result code 1 before finishing.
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

public class OutPatientActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {



    private RelativeLayout region_left;
    private TextView center_text, text_right;
    private RelativeLayout region_right;

    /**
     * True for a refresh, which replaces the list; false for a load-more, which appends. It is
     * passed to getData as isAdds.
     */
    private boolean isAdd = false;
    /**
     * Page number sent to the server, not an item count: onRefresh sets it to 1 and each onLoad
     * adds one.
     */
    private int pageSize = 1;
    private int visibleLastIndex = 0;

    private RefreshLayout medicine_swipe;
    private ListView medicine_list;
    private CommonAdapter<MedicineBean> medicineAdapter;

    /**
     * Rows fetched so far: cleared and refilled on a refresh, extended on a load.
     */
    private List<MedicineBean> mList = new ArrayList<>();
    private int indexPostion = -1;



    private String id;

    private int screenWidth;

    private ReportDetailImsAdapter reportDetailImsAdapter;
    /**
     * Reassigned each time convert binds a row, so it only holds the image list of the last row
     * rendered.
     */
    private List<String> imgUris = new ArrayList<>();
    private Context context = this;

    /**
     * Views must be bound and listeners set before the first refresh, since getData uses
     * medicine_swipe and the adapter built in onRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_paient);
        intView();
        initData();
        initEvent();
        // post runs run() on the UI thread after layout; the Thread is never started, and its
        // run() just delegates to the inner Runnable.
        medicine_swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                medicine_swipe.setRefreshing(true);
            }
        }));
        onRefresh();
    }

    private void intView() {
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        region_right = (RelativeLayout) findViewById(R.id.region_right);
        center_text = (TextView) findViewById(R.id.center_text);
        text_right = (TextView) findViewById(R.id.text_right);
        medicine_swipe = (RefreshLayout) findViewById(R.id.medicine_swipe);
        medicine_list = (ListView) findViewById(R.id.medicine_list);

    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // This id is sent with every getData request; if the extra is missing, getStringExtra
        // leaves it null.
        id = getIntent().getStringExtra("uid");
        center_text.setText("门诊病历记录");
    }

    private void initEvent() {
        medicine_swipe.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        medicine_swipe.setOnRefreshListener(this);
        medicine_swipe.setOnLoadListener(this);
        region_left.setOnClickListener(this);
        region_right.setOnClickListener(this);


    }

    /**
     * Builds a fresh adapter with null data on every call, so a refresh drops the old rows at once
     * instead of waiting for page 1 to arrive.
     */
    private void initAdapter() {
        medicineAdapter = new CommonAdapter<MedicineBean>(this, null, R.layout.medicine_item) {
            @Override
            public void convert(ViewHolder helper, final MedicineBean item, int position) {
                TextView medicine_content = helper.getView(R.id.medicine_content);
                TextView medicine_date = helper.getView(R.id.medicine_date);
                if (!TextUtils.isEmpty(item.getContent())) {
                    medicine_content.setVisibility(View.VISIBLE);
                    medicine_content.setText(item.getContent());
                } else {
                    medicine_content.setVisibility(View.GONE);
                }

                // create_time is in seconds, so it is multiplied by 1000 to get milliseconds: for
                // example "1500000000" becomes 1500000000000 ms. It is then formatted as month-day
                // and hour:minute, with two spaces between them.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
                String date = sdf.format(Long.valueOf(Long.valueOf(item.getCreate_time())*1000));
                medicine_date.setText(date);
                WrapHeightGridView gv_images = helper.getView(R.id.gv_images);

                // The image field is a ';'-separated list: "a.jpg;b.jpg" gives two entries. An
                // empty string splits into one empty entry, which is why the grid is hidden by
                // testing for "" rather than the array length.
                String[] img = item.getImg().split(";");


                imgUris = Arrays.asList(img);
                if (item.getImg().equals("")){
                    gv_images.setVisibility(View.GONE);
                } else {
                    gv_images.setVisibility(View.VISIBLE);
                }
                // A new image adapter is built on every bind, with both size arguments set to 75dp
                // converted to pixels for this screen.
                reportDetailImsAdapter = new ReportDetailImsAdapter(context, imgUris,
                        DensityUtils.dp2px(context, 75),
                        DensityUtils.dp2px(context, 75));
                gv_images.setAdapter(reportDetailImsAdapter);
                reportDetailImsAdapter.notifyDataSetChanged();
                // The viewer gets the whole split image array plus the tapped index as "page", so
                // it opens on the image that was touched.
                gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(context, BigImageActivity.class);
                        intent.putExtra("images", item.getImg().split(";"));
                        intent.putExtra("page", position);
                        startActivity(intent);
                    }
                });



            }
        };
        medicine_list.setAdapter(medicineAdapter);
    }




    /**
     * 获取门诊病历列表
     *
     * @param pageSize
     * @param isAdds
     */
    private void getData(int pageSize, final boolean isAdds) {

        // With no network, no request is made: the dialog, the refresh spinner and the loading
        // state are cleared and a toast is shown.
        if (NetWorkUtils.isConnected(this)) {
            LodingDialog.getInstance().startLoding(this);
            Api.getMedicineList(id,3, pageSize, new ApiResponseHandler(context) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        LodingDialog.getInstance().stopLoding();
                        List<MedicineBean> list = JSON.parseArray(response.getData(), MedicineBean.class);
                        // On a refresh, mList is replaced with page 1 and the whole list goes to
                        // append with isAdds true. On a load, only the new page is appended and
                        // the load indicator is cleared.
                        if (isAdds) {
                            mList.clear();
                            mList.addAll(list);
                            medicine_swipe.setRefreshing(false);
                            medicineAdapter.append(mList, isAdds);
                        } else {
                            mList.addAll(list);
                            medicineAdapter.append(list, isAdds);
                            medicine_swipe.setLoading(false);
                        }

                        medicineAdapter.notifyDataSetChanged();
                    } else if (response.getCode() == -2) {
                        LodingDialog.getInstance().stopLoding();
                        medicine_swipe.setRefreshing(false);
                        medicine_swipe.isFull();
                    } else {
                        ToastUtils.showToast(response.getMessage());
                        LodingDialog.getInstance().stopLoding();
                        medicine_swipe.setRefreshing(false);
                        medicine_swipe.setLoading(false);
                    }

                }
            });
        } else {
            LodingDialog.getInstance().stopLoding();
            // Posted rather than called directly, so it is queued after the setRefreshing(true)
            // posted by onCreate or onActivityResult. The spinner therefore ends up off.
            medicine_swipe.post(new Runnable() {
                @Override
                public void run() {
                    medicine_swipe.setRefreshing(false);
                }
            });
            medicine_swipe.setLoading(false);
            ToastUtils.showToast("网络异常");
        }
    }


    /**
     * Only the left region acts: it returns result code 1 with an empty intent and finishes.
     * region_right has this listener too, but falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_left:
                Intent intents = new Intent();
                setResult(1, intents);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * A BACK key-down returns the same result code 1 as the left title region and consumes the
     * event; all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 是按下BACK键

        if (keyCode == KeyEvent.KEYCODE_BACK

                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intents = new Intent();
            setResult(1, intents);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Only request code 1 with non-null data triggers a full refresh; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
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

    /**
     * Called from onCreate, onActivityResult and the swipe gesture. It must run before any onLoad,
     * because it creates medicineAdapter.
     */
    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        initAdapter();
        getData(pageSize, isAdd);

    }

    /**
     * For example, after a refresh pageSize is 1, so the first onLoad requests page 2 and the next
     * one page 3.
     */
    @Override
    public void onLoad() {
        isAdd = false;
        pageSize++;

        getData(pageSize, isAdd);
    }
}
