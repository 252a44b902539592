/*
 * Shows one calculator tool page in a WebView, picked by the "tool_type" extra, and lets the user
 * share it through a bottom dialog. initData builds the page URL from the tool name, uses the same
 * name as the title, and wires the back and share buttons. Each onResume maps the tool name to a
 * numeric code for a statistics request through Api, and also reports the page and a "tools" event
 * to MobclickAgent. onPause ends the page report that onResume began. The share dialog and
 * ShareHelper are created once in initData and reused by every share tap.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.app.Constant;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebToolActivity extends BaseActivity {
    private RelativeLayout        title_bar;     //标题栏
    private String                textTitle;
    private TextView              center_text;
    private WebView               we_web;        //显示网页
    private String                weburl;       //网页地址
    private RelativeLayout        region_left;  //返回按钮
    private ShareHelper           shareHelper;  //分享
    private String                type;
    private Animation             dialog_show;
    private ImageView             img_right;
    private Dialog                dialog;
    /**
     * Keeps its previous value, null on the first resume, when the tool name matches none of the
     * names in onResume.
     */
    private String                dot_type;
    /**
     * One map is reused across resumes, and its "type" key is overwritten each time.
     */
    private HashMap<String,String> map       = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        region_left = ((RelativeLayout) findViewById(R.id.region_left));
        title_bar = ((RelativeLayout) findViewById(R.id.title_bar));
        we_web = ((WebView) findViewById(R.id.we_web));
        center_text = (TextView) findViewById(R.id.center_text);
        img_right = (ImageView) findViewById(R.id.img_right);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Maps each known tool name to a fixed code from 19 to 24. For example, "BMI指数计算" gives
        // "22" and "运动能耗计算" gives "24".
        if(type.equals("胰岛素用量计算")){
            dot_type="19";
        }else if(type.equals("胰岛素敏感数计算")){
            dot_type="20";
        }else if(type.equals("基础代谢计算")){
            dot_type="21";
        }else if(type.equals("BMI指数计算")){
            dot_type="22";
        }else if(type.equals("达标运动量计算")){
            dot_type="23";
        }else if(type.equals("运动能耗计算")){
            dot_type="24";
        }
        dotStatistics(dot_type);
        MobclickAgent.onResume(this);
        // onPageStart here and onPageEnd in onPause both use type as the page name, so the two
        // calls pair up.
        MobclickAgent.onPageStart(type);
        map.put("type",type);
        MobclickAgent.onEvent(this, "tools", map);//统计工具使用频率
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(type);
    }
    /**
     * Sends nothing when offline, and no message is shown in that case. On success it toasts
     * whatever message the server returns.
     */
    private void dotStatistics(String type) {
        if (NetWorkUtils.isConnected(WebToolActivity.this)) {
            // Sends the logged-in user ID, the fixed value "2" and the tool code.
            Api.dotStatistics(LoginManager.getInstance().getUserID(WebToolActivity.this), "2",type, new ApiResponseHandler(WebToolActivity.this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    ToastUtils.showToast(response.getMessage());
                }
            });

        }
    }

    private void initData() {
        // The dialog and its slide-in animation are created once here and reused for every share
        // tap.
        dialog = new Dialog(WebToolActivity.this, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(WebToolActivity.this, R.anim.slide_top_in);
        shareHelper = ShareHelper.getInstance(WebToolActivity.this);
        LodingDialog.getInstance().startLoding(WebToolActivity.this);
        //拿到WebSettings对象 可以修改得到网页的相关设置
        WebSettings settings = we_web.getSettings();
        settings.setJavaScriptEnabled(true);//允许加载javascript
        img_right.setImageResource(R.mipmap.icon_replay_share);
        settings.setDefaultTextEncodingName("GBK");//设置字符编码
        we_web.setScrollBarStyle(Constant.WEBT);//滚动条风格
        // The tool name is used three times: in the request URL, as the title and as the analytics
        // page name.
        type = getIntent().getStringExtra("tool_type");
        // For example, tool_type "BMI指数计算" gives a URL ending in "get?type=BMI指数计算&is_mobile=1".
        weburl = "http://api.vendor-one.example/docapi/tool/get?type=" + type + "&is_mobile=1";
        textTitle = type;
        center_text.setText("" + textTitle);
        if (!TextUtils.isEmpty(weburl)) {
            we_web.loadUrl(weburl);
            we_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    //网页加载完毕，关闭ProgressDialog
                    LodingDialog.getInstance().stopLoding();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open in the same WebView so that the back handling can walk the
                    // history.
                    view.loadUrl(url);
                    return true;
                }

            });
        }
        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button steps back through page history first, and finishes
                // only when there is none.
                if (we_web.canGoBack()) {
                    we_web.goBack();
                } else {
                    finish();
                }
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new panel view is inflated on each tap, so the listeners below are attached to
                // a fresh view every time.
                View inflate = LayoutInflater.from(WebToolActivity.this).inflate(R.layout.ill_communication_more, null);
                dialog.show();
                inflate.startAnimation(dialog_show);
                //分享面板贴底显示，宽度铺满
                WindowManager.LayoutParams params = dialog.getWindow()
                        .getAttributes();
                // Docks the dialog window to the bottom edge at full width before the panel is set
                // as its content.
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setContentView(inflate);
                RelativeLayout more_friend = (RelativeLayout) inflate.findViewById(R.id.more_friend);
                RelativeLayout more_kongtang = (RelativeLayout) inflate.findViewById(R.id.more_kongtang);
                RelativeLayout more_wechat_circle = (RelativeLayout) inflate.findViewById(R.id.more_wechat_circle);
                RelativeLayout more_wechat = (RelativeLayout) inflate.findViewById(R.id.more_wechat);
                RelativeLayout more_collection = (RelativeLayout) inflate.findViewById(R.id.more_collection);
                RelativeLayout more_copy = (RelativeLayout) inflate.findViewById(R.id.more_copy);
                RelativeLayout more_jubao = (RelativeLayout) inflate.findViewById(R.id.more_jubao);
                RelativeLayout more_cancel = (RelativeLayout) inflate.findViewById(R.id.more_cancel);
                RelativeLayout more_qzone = (RelativeLayout) inflate.findViewById(R.id.more_qzone);
                RelativeLayout more_qq = (RelativeLayout) inflate.findViewById(R.id.more_qq);
                more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The copy, report and collection rows are hidden, so only the share and cancel
                // rows act.
                more_copy.setVisibility(View.GONE);
                more_wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each share row passes the page's original URL with "&share=1" appended
                        // (twice), a fixed image URL and the tool name (twice), then calls
                        // initShare with its own number: 1 here, 4, 3 and 2 in the next rows.
                        shareHelper.setData(we_web.getOriginalUrl() + '&' + "share=1", "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl() + '&' + "share=1", type, type);
                        shareHelper.initShare(1);
                        dialog.dismiss();
                    }
                });
                more_qzone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.setData(we_web.getOriginalUrl() + '&' + "share=1", "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl() + '&' + "share=1", type, type);
                        shareHelper.initShare(4);
                        dialog.dismiss();
                    }
                });
                more_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.setData(we_web.getOriginalUrl() + '&' + "share=1", "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl() + '&' + "share=1", type, type);
                        shareHelper.initShare(3);
                        dialog.dismiss();
                    }
                });

                more_wechat_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.setData(we_web.getOriginalUrl() + '&' + "share=1", "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl() + '&' + "share=1", type, type);
                        shareHelper.initShare(2);
                        dialog.dismiss();
                    }
                });

                more_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This row and the next one pass the original URL without the "&share=1"
                        // suffix, using numbers 5 and 6.
                        shareHelper.setData(we_web.getOriginalUrl(), "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl(), type, type);
                        shareHelper.initShare(5);
                        dialog.dismiss();
                    }
                });

                more_kongtang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.setData(we_web.getOriginalUrl(), "2", "http://static.vendor-two.example/data/upload/doctor_logo.png", we_web.getOriginalUrl(), type, type);
                        shareHelper.initShare(6);
                        dialog.dismiss();
                    }
                });


                more_jubao.setVisibility(View.GONE);
                more_collection.setVisibility(View.GONE);
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backto = false;
        // Unlike the back handling in WebActivity, finishing here does not destroy the WebView
        // first.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && we_web.canGoBack()) {
            we_web.goBack();
            backto = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            backto = super.onKeyDown(keyCode, event);
        }
        return backto;
    }

}
