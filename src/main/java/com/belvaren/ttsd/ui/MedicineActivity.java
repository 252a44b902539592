/*
 * Shows a paged list of medicine records for the user ID passed in the "uid" extra. Each row shows
 * optional text, a month-day time and an image grid that opens full-size images. onCreate shows a
 * loading dialog, finds views, reads the ID and wires listeners, then calls onRefresh. onRefresh
 * builds a fresh adapter and requests page 1, onLoad requests the next page, and getData closes
 * the dialog on each server reply. getData then replaces or appends rows through the adapter's
 * append method.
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

public class MedicineActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RelativeLayout region_left, region_right;
    private TextView center_text, text_right;
    private RefreshLayout medicine_swipe;
    private ListView medicine_list;
    private boolean isAdd = false;
    private int screenWidth;
    /**
     * Page number sent to the server; onRefresh resets it to 1 and onLoad increments it.
     */
    private int pageSize = 1;
    private int visibleLastIndex = 0;
    /**
     * Mirror of all rows shown: a refresh clears and refills it, and a load appends the new page.
     */
    private List<MedicineBean> mList = new ArrayList<>();
    private CommonAdapter<MedicineBean> medicineAdapter;
    private int indexPostion = -1;
    private String id;
    /**
     * Overwritten by each row as it is bound; it only holds the image list of the last row
     * converted.
     */
    private List<String> imgUris = new ArrayList<>();
    private ReportDetailImsAdapter reportDetailImsAdapter;
    /**
     * Started in onCreate; every branch of getData stops it, including the offline one.
     */
    private LodingDialog dialog = new LodingDialog();
    /**
     * Set when the activity is constructed, so it refers to this activity and is used inside the
     * anonymous adapter and listeners.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        dialog.startLoding(context);
        intView();
        initData();
        initEvent();
        // run() executes on the UI thread via View.post, so the spinner appears after layout and
        // before any posted stop from getData.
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
        // 取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Null when the extra is absent; it is passed unchanged to every getMedicineList call.
        id = getIntent().getStringExtra("uid");
        center_text.setText("当前服用药物");
    }

    private void initEvent() {
        medicine_swipe.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        medicine_swipe.setOnRefreshListener(this);
        medicine_swipe.setOnLoadListener(this);

        region_left.setOnClickListener(this);
        region_right.setOnClickListener(this);
    }

    private void initAdapter() {
        // Starts with no data; rows arrive only through append calls in getData.
        medicineAdapter = new CommonAdapter<MedicineBean>(this, null, R.layout.medicine_item) {
            @Override
            public void convert(ViewHolder helper, final MedicineBean item, int position) {
                TextView medicine_content = helper.getView(R.id.medicine_content);
                TextView medicine_date = helper.getView(R.id.medicine_date);
                if(!TextUtils.isEmpty(item.getContent())){
                    medicine_content.setVisibility(View.VISIBLE);
                    medicine_content.setText(item.getContent());
                }else{
                    medicine_content.setVisibility(View.GONE);
                }

                // create_time holds seconds as a string, so it is multiplied by 1000 for
                // milliseconds. For example, "90" becomes 90000 ms. A non-numeric value makes
                // Long.valueOf throw NumberFormatException.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
                String date = sdf.format(Long.valueOf(item.getCreate_time()) * 1000);
                medicine_date.setText(date);
                WrapHeightGridView gv_images = helper.getView(R.id.gv_images);
                // Images are stored as one string separated by ";": "a;b" gives ["a","b"]. An
                // empty string still splits into one empty entry, so the equals check below is
                // what hides the grid.
                String[] img = item.getImg().split(";");
                imgUris= Arrays.asList(img);
                if (item.getImg().equals("")) {
                    gv_images.setVisibility(View.GONE);
                } else {
                    gv_images.setVisibility(View.VISIBLE);
                }
                // A new thumbnail adapter is built per row, with 75 dp cells converted to pixels
                // for this screen.
                reportDetailImsAdapter = new ReportDetailImsAdapter(context, imgUris,
                        DensityUtils.dp2px(context, 75.0f),
                        DensityUtils.dp2px(context, 75.0f));
                gv_images.setAdapter(reportDetailImsAdapter);
                reportDetailImsAdapter.notifyDataSetChanged();
                // 点击图片查看大图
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

    private void getData(int pageSize, final boolean isAdds) {
        if (NetWorkUtils.isConnected(this)) {
            Api.getMedicineList(id, 1, pageSize, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        dialog.stopLoding();
                        List<MedicineBean> list = JSON.parseArray(apiResponse.getData(),MedicineBean.class);
                        // On a refresh the refilled mList is handed to append with true; on a load
                        // only the new page is handed over with false, while mList also grows.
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

                    } else if (apiResponse.getCode() == -2) {
                        dialog.stopLoding();
                        medicine_swipe.setRefreshing(false);
                        medicine_swipe.isFull();
                    } else {
                        dialog.stopLoding();
                        if (isAdds) {
                            medicine_swipe.setRefreshing(false);
                        } else {
                            medicine_swipe.setLoading(false);
                        }
                        ToastUtils.showToast(apiResponse.getMessage());
                    }

                }
            });
        } else {
            dialog.stopLoding();
            // Posted so it runs after the setRefreshing(true) queued in onCreate. The flag picks
            // which indicator to stop: the top spinner on refresh, the footer on load.
            medicine_swipe.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdds) {
                        medicine_swipe.setRefreshing(false);
                    } else {
                        medicine_swipe.setLoading(false);
                    }
                }
            });
            ToastUtils.showToast("网络异常");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets result code 1 with an empty intent before finishing, so the caller receives
            // non-null data.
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
     * The back key finishes without setting a result, unlike the top-left button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        // A new adapter is set before each page-1 request, so the list is empty until the reply
        // arrives.
        initAdapter();
        getData(pageSize, isAdd);
    }

    @Override
    public void onLoad() {
        isAdd = false;
        pageSize++;
        getData(pageSize, isAdd);
    }

}
