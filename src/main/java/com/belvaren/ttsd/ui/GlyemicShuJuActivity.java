/*
 * Shows one patient's blood glucose summary and switches between two child fragments, a data table
 * and a curve, in a shared frame. The flow runs from onCreate to initView, then initData, which
 * builds and attaches both fragments through getShuju before fetching the summary in getNetData. A
 * successful response fills the text fields and calls getViewData, which animates the index number
 * and the wheel. The curve tab stays disabled until the number animation ends. onClick swaps the
 * visible fragment using the `fragments` and `textviews` arrays, which share the same index.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.XueTangDataBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RiseNumberTextView;
import com.belvaren.ttsd.widget.WheelIndicatorItem;
import com.belvaren.ttsd.widget.WheelIndicatorView;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class GlyemicShuJuActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout re_shujujilu, re_quxianjilu;
    private FrameLayout shuju_frm;
    private TextView title_xt, tv_mnth, tv_cqpjz, tv_chpjz, tv_pjz;
    private Button biaoge_shuju_n, bu_zs, bu_pg, bu_pd;
    /**
     * Holds the two tab fragments in tab order: element 0 is the data table and element 1 is the
     * curve, the same order as `textviews`.
     */
    private Fragment[] fragments;
    private ImageView im_xuetangshuju_fanhui;
    private RiseNumberTextView tv_zhishu;
    private int percentageOfExerciseDone;
    private XueTangDataBean xtb;
    private boolean back = false;
    /**
     * `currentTabIndex` is the tab now shown and `index` is the tab just requested. Both start at
     * 0, which matches the data tab that getShuju shows first.
     */
    private int currentTabIndex, index;
    private TextView[] textviews;

    private ShuJuFragment shujuFragment;
    private QuXianFragment quxianFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuetang);
        initView();
        initData();
    }

    private void getShuju() {
        // Looks up the fragments by tag first, so that after the activity is recreated the
        // fragments the manager kept are reused instead of being added a second time.
        Fragment restoredShuju = getSupportFragmentManager().findFragmentByTag("shuju");
        Fragment restoredQuxian = getSupportFragmentManager().findFragmentByTag("quxian");
        shujuFragment = restoredShuju != null ? (ShuJuFragment) restoredShuju
                : new ShuJuFragment(getIntent().getStringExtra("Uid"));
        quxianFragment = restoredQuxian != null ? (QuXianFragment) restoredQuxian
                : new QuXianFragment(getIntent().getStringExtra("Uid"));

        fragments = new Fragment[]{shujuFragment, quxianFragment};

        textviews = new TextView[2];
        textviews[0] = (TextView) findViewById(R.id.tv_shuju);
        textviews[1] = (TextView) findViewById(R.id.tv_quxian);

        // Marks the data tab active with the accent colour. onClick later moves this colour
        // between the two labels and sets the other one to grey.
        textviews[0].setTextColor(0xFFFC5741);

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Each fragment is added only if it is not already attached. Both go into the same frame,
        // so they overlap and only their hidden or shown state decides which one is visible.
        if (!shujuFragment.isAdded()) {
            trx.add(R.id.shuju_frm, shujuFragment, "shuju");
        }
        if (!quxianFragment.isAdded()) {
            trx.add(R.id.shuju_frm, quxianFragment, "quxian");
        }
        trx.hide(quxianFragment)
                .show(shujuFragment)
                .commit();
    }

    private void initView() {

        tv_pjz = (TextView) findViewById(R.id.tv_pjz);
        tv_mnth = (TextView) findViewById(R.id.tv_mnth);
        tv_cqpjz = (TextView) findViewById(R.id.tv_cqpjz);
        tv_chpjz = (TextView) findViewById(R.id.tv_chpjz);

        title_xt = (TextView) findViewById(R.id.title_xt);

        bu_zs = (Button) findViewById(R.id.bu_zs);
        bu_pg = (Button) findViewById(R.id.bu_pg);
        bu_pd = (Button) findViewById(R.id.bu_pd);

        re_shujujilu = (RelativeLayout) findViewById(R.id.re_shujujilu);
        re_quxianjilu = (RelativeLayout) findViewById(R.id.re_quxianjilu);

        shuju_frm = (FrameLayout) findViewById(R.id.shuju_frm);

        tv_zhishu = (RiseNumberTextView) findViewById(R.id.tv_zhishu);

        biaoge_shuju_n = (Button) findViewById(R.id.biaoge_shuju_n);

        im_xuetangshuju_fanhui = (ImageView) findViewById(R.id.im_xuetangshuju_fanhui);

        // The title is the "Nick" extra followed by a fixed suffix. A missing extra is
        // concatenated as the text "null".
        title_xt.setText(getIntent().getStringExtra("Nick") + "的" + "血糖数据");
    }

    private void initData() {
        // getShuju must run before any click can arrive, because onClick indexes into the
        // `fragments` and `textviews` arrays that it creates.
        getShuju();
        getNetData();

        // The curve tab is disabled until the index animation in getViewData finishes and its end
        // listener enables it again.
        re_quxianjilu.setEnabled(false);
        re_shujujilu.setOnClickListener(this);
        biaoge_shuju_n.setOnClickListener(this);
        re_quxianjilu.setOnClickListener(this);
        im_xuetangshuju_fanhui.setOnClickListener(this);
    }

    private void getNetData() {
        // The loading dialog is started here and each outcome stops it: success, a non-zero server
        // code, and no network.
        LodingDialog.getInstance().startLoding(this);
        if (NetWorkUtils.isConnected(this)) {
            Api.getXueTangData(getIntent().getStringExtra("Uid"), "",
                    new ApiResponseHandler(GlyemicShuJuActivity.this) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            // Code 0 means success. Any other code only shows the server message
                            // and sets `back`.
                            if (response.getCode() == 0) {
                                LodingDialog.getInstance().stopLoding();
                                xtb = JSON.parseObject(response.getData(), XueTangDataBean.class);

                                tv_pjz.setText(xtb.getAverage_total());
                                tv_mnth.setText(xtb.getHba1c() + " %");
                                tv_cqpjz.setText(xtb.getAverage_fasting());
                                tv_chpjz.setText(xtb.getAverage_meal());
                                tv_zhishu.setText(xtb.getExponent());

                                bu_zs.setText("总数 " + xtb.getTotal() + "次");
                                bu_pg.setText("偏高 " + xtb.getHigh() + "次");
                                bu_pd.setText("偏低 " + xtb.getLow() + "次");
                                // The exponent is parsed with Integer.parseInt, so it has to be an
                                // integer string such as "72". A value like "72.5" throws
                                // NumberFormatException before getViewData runs.
                                percentageOfExerciseDone = Integer.parseInt(xtb.getExponent().toString());
                                getViewData();

                            } else {
                                LodingDialog.getInstance().stopLoding();
                                back = true;
                                ToastUtils.showToast(response.getMessage());
                            }
                        }
                    }
            );
        } else {
            LodingDialog.getInstance().stopLoding();
            ToastUtils.showToast("网络异常");
        }
    }

    private void getViewData() {

        // The animation calls run inside runOnUiThread, so they execute on the main thread
        // whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_zhishu.withNumber(percentageOfExerciseDone);
                tv_zhishu.setDuration(1000);
                tv_zhishu.start();
                // the curve tab becomes clickable once the counting animation ends
                tv_zhishu.setOnEnd(new RiseNumberTextView.EndListener() {
                    @Override
                    public void onEndFinish() {

                        re_quxianjilu.setEnabled(true);


                    }
                });
            }
        });


        WheelIndicatorView wheelIndicatorView = (WheelIndicatorView) this.findViewById(R.id.view_v);
        // The wheel is filled with the same integer as the animated number. For example, an
        // exponent of "72" gives a 72 percent fill.
        wheelIndicatorView.setFilledPercent(percentageOfExerciseDone);

        // Adds one coloured item with value 1.8f in the same accent colour used for the active tab
        // label.
        WheelIndicatorItem bikeActivityIndicatorItem = new WheelIndicatorItem(1.8f, Color.parseColor("#FC5741"));
        wheelIndicatorView.addWheelIndicatorItem(bikeActivityIndicatorItem);
        wheelIndicatorView.startItemsAnimation();
    }

    @Override
    public void onClick(View v) {
        // The back and list-screen buttons leave `index` unchanged, so the tab code below still
        // runs with the current index and only repaints the same label.
        switch (v.getId()) {
            case R.id.im_xuetangshuju_fanhui:
                finish();
                break;
            case R.id.biaoge_shuju_n:
                Intent shuju = new Intent(GlyemicShuJuActivity.this, ShuJuListActivity.class);
                shuju.putExtra("uid", getIntent().getStringExtra("Uid"));
                startActivity(shuju);
                break;

            case R.id.re_shujujilu:
                index = 0;
                break;
            case R.id.re_quxianjilu:
                index = 1;
                break;
        }
        // Example: on the data tab (0), tapping the curve row sets `index` to 1. This hides
        // fragments[0], shows fragments[1], turns label 0 grey and turns label 1 accent.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.shuju_frm, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        textviews[currentTabIndex].setTextColor(0xFF333333);
        textviews[index].setTextColor(0xFFFC5741);

        // Records the shown tab, so the next click hides the right fragment.
        currentTabIndex = index;
    }


}
