/*
 * Runs a points store screen with four category tabs, each backed by a preloaded goods fragment,
 * and a label showing the signed-in user's point balance. The four tab labels get their names from
 * a category request sent when the screen is created. A tab click hides the fragment on screen,
 * shows the one for the tapped tab and moves the blue underline to it. The balance is read first
 * from the local person record, then from the server; the server value replaces the label and is
 * written back to that record. On resume the screen also sends a statistics report and starts an
 * analytics page session, which onPause ends.
 */
package com.belvaren.ttsd.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.GoodsSortsBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.ui.shopping.GoodsFragment1;
import com.belvaren.ttsd.ui.shopping.GoodsFragment2;
import com.belvaren.ttsd.ui.shopping.GoodsFragment3;
import com.belvaren.ttsd.ui.shopping.GoodsFragment4;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TangBiStoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_left;
    private ImageView img_right;
    private TextView center_text;
    private TextView text_right;
    private TextView used_tangbi;
    /**
     * Category list from the server, filled once by initSorts; its first four names label the tabs
     * in order.
     */
    private List<GoodsSortsBean> goodsSorts;
    private Context context = this;
    /**
     * Tab chosen by the current click. It keeps its old value when a non-tab view is clicked, so
     * the tab switch in onClick does nothing then.
     */
    private int index = 0;
    /**
     * Tab whose fragment is on screen now; it starts at 0 to match the fragment shown in initView.
     */
    private int currentTabIndex = 0;
    /**
     * fragments, texts and checks are parallel arrays: slot i holds the fragment, the label and
     * the underline of tab i.
     */
    private Fragment[] fragments;
    private TextView[] texts;
    private TextView[] checks;
    /**
     * Analytics event attributes; the one "type" key is overwritten on every resume.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_tangbi);
        initTitle();
        // initView must run before initSorts, because the category callback writes into the texts
        // and checks arrays that initView creates.
        initView();
        initSorts();
    }

    private void initTitle() {
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("天使福利");
        text_right = (TextView) findViewById(R.id.text_right);
        text_right.setText("我的订单");
        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);
        findViewById(R.id.region_left).setOnClickListener(this);
        findViewById(R.id.region_right).setOnClickListener(this);
        findViewById(R.id.way_get_tangbi).setOnClickListener(this);
    }

    private void initView() {
        used_tangbi = (TextView) findViewById(R.id.used_tangbi);
        goodsSorts = new ArrayList<>();

        Fragment fragment1 = new GoodsFragment1();
        Fragment fragment2 = new GoodsFragment2();
        Fragment fragment3 = new GoodsFragment3();
        Fragment fragment4 = new GoodsFragment4();
        // The array order sets the tab order, so fragments[i] is the page for the tab
        // tv_sort_(i+1).
        fragments = new Fragment[]{fragment1, fragment2, fragment3, fragment4};
        texts = new TextView[4];
        checks = new TextView[4];
        texts[0] = (TextView) findViewById(R.id.tv_sort_1);
        texts[1] = (TextView) findViewById(R.id.tv_sort_2);
        texts[2] = (TextView) findViewById(R.id.tv_sort_3);
        texts[3] = (TextView) findViewById(R.id.tv_sort_4);

        // registOnClick touches exactly four entries, so all four labels must be found before this
        // call.
        registOnClick(texts);
        checks[0] = (TextView) findViewById(R.id.line_sort_1);
        checks[1] = (TextView) findViewById(R.id.line_sort_2);
        checks[2] = (TextView) findViewById(R.id.line_sort_3);
        checks[3] = (TextView) findViewById(R.id.line_sort_4);
        // Tab 0 starts selected, so only its underline gets the highlight colour.
        checks[0].setBackgroundColor(Color.parseColor("#3788ed"));

        // All four fragments are added at once and only the first is shown, so later tab switches
        // are hide/show calls and each fragment keeps its state.
        getSupportFragmentManager().beginTransaction().
                add(R.id.fragments, fragment1).
                add(R.id.fragments, fragment2).
                add(R.id.fragments, fragment3).
                add(R.id.fragments, fragment4).
                hide(fragment2).
                hide(fragment3).
                hide(fragment4).
                show(fragment1).
                commit();
    }

    private void initSorts() {
        if (NetWorkUtils.isConnected(context)) {
            LodingDialog.getInstance().startLoding(this);
            Api.goodsSorts(new ApiResponseHandler(context) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // A non-zero code only closes the dialog and shows a toast, so the tabs keep
                    // their layout state.
                    if (apiResponse.getCode() == 0) {
                        LodingDialog.getInstance().stopLoding();
                        List<GoodsSortsBean> list = JSON.parseArray(apiResponse.getData(), GoodsSortsBean.class);
                        goodsSorts.addAll(list);
                        // Labels only as many tabs as there are categories, at most four: six
                        // categories fill all four tabs, two categories fill tabs 1 and 2 only.
                        for (int j = 0; j < goodsSorts.size() && j < texts.length; j++) {
                            texts[j].setVisibility(View.VISIBLE);
                            texts[j].setText(goodsSorts.get(j).getName());
                            checks[j].setVisibility(View.VISIBLE);
                        }
                    } else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast("获取商品分类失败");

                    }
                }
            });
        } else {
            ToastUtils.showToast("网络不可用");
        }
    }

    private void registOnClick(TextView[] texts) {
        if (texts != null) {
            // The count is fixed at four, so the array passed in needs at least four non-null
            // entries.
            for (int i = 0; i < 4; i++) {
                texts[i].setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four tab ids change index; the other cases do their own action and then reach
        // the tab code below with index unchanged.
        switch (v.getId()) {
            case R.id.way_get_tangbi:
                Intent tangbi = new Intent(this, WebActivity.class);
                tangbi.putExtra("type", "如何获取糖币");
                startActivity(tangbi);
                break;
            case R.id.tv_sort_1:
                index = 0;

                break;
            case R.id.tv_sort_2:
                index = 1;
                break;
            case R.id.tv_sort_3:
                index = 2;
                break;
            case R.id.tv_sort_4:
                index = 3;
                break;
            case R.id.region_left:
                finish();
                break;
            case R.id.region_right:
                ActivityUtils.jumpTo(this, AllGoodOrderActivity.class, false);
                break;
            default:
                break;
        }
        // 条目变化时更换Fragment
        if (currentTabIndex != index) {
            // Example: tab 0 is showing and tv_sort_3 is clicked, so index is 2; fragments[0] is
            // hidden, fragments[2] is shown, and currentTabIndex becomes 2 below.
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.hide(fragments[currentTabIndex]);
            // All four fragments are added in initView; this check adds one only if it is not
            // attached.
            if (!fragments[index].isAdded()) {
                tr.add(R.id.fragments, fragments[index]);
            }
            tr.show(fragments[index]).commit();
        }
        // The old underline is cleared before the new one is coloured. When index did not change,
        // both calls hit the same view and it stays highlighted.
        checks[currentTabIndex].setBackgroundColor(Color.parseColor("#FFFFFF"));
        checks[index].setBackgroundColor(Color.parseColor("#3788ed"));
        currentTabIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is refreshed each time the user comes back, for
        // example after placing an order.
        showTangBi();
        dotStatistics();
        // The analytics page session begun here is ended by onPageEnd in onPause with the same
        // page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("天使福利");
        map.put("type", "天使福利");
        MobclickAgent.onEvent(this, "find", map);
    }

    /**
     * 上报天使福利页面的打点统计
     */
    private void dotStatistics() {
        if (NetWorkUtils.isConnected(this)) {
            // The two string codes go to the server as they are; the response message is shown as
            // a toast whatever the code is.
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "25", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("天使福利");
    }

    private void showTangBi() {
        // resolver is inherited from BaseActivity. The cached balance is shown at once, before the
        // server request in updateTangBi returns.
        PersonInfo info = resolver.queryInfo(LoginManager.getInstance().getUserID(this));
        used_tangbi.setText("我的糖币:" + info.getTangbi());
        // If the request fails with a non-zero code, the cached value stays on screen and its
        // message is shown.
        updateTangBi();
    }

    private void updateTangBi() {
        Api.getPersonalInfo(LoginManager.getInstance().getUserID(this), new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    updateDatabase(apiResponse.getData());
                } else {
                    ToastUtils.showShort(TangBiStoreActivity.this, apiResponse.getMessage());
                }
            }
        });
    }

    private void updateDatabase(String json) {
        try {
            JSONObject personInfo = new JSONObject(json);
            // optString gives an empty string if the key is missing, and that empty value is then
            // both shown and stored.
            String tangbi = personInfo.optString("tangbi");
            used_tangbi.setText("我的糖币:" + tangbi);
            ContentValues values = new ContentValues();
            values.put("tangbi", tangbi);
            // The server balance is written to the local person record, so the next showTangBi
            // starts from this value.
            resolver.updateInfo(values, LoginManager.getInstance().getUserID(this));
        } catch (JSONException e) {
            // On a parse error the label keeps the cached balance and the local record is left
            // unchanged.
            e.printStackTrace();
        }
    }
}
