/*
 * Shows one web page inside the app, chosen by the "type" extra on the launching Intent, with a
 * title bar and back handling. initData maps the type string to an index, then the index to a URL
 * and a title. Some URLs are built from a fixed endpoint plus the interface key from LoginManager,
 * and others come straight from Intent extras. The "PrizeDraw" page gets a WebViewClient that
 * cancels every navigation and reacts to the URL's host, while every other page follows links
 * inside the same WebView. A loading dialog opens at the start of initData, and the chrome client
 * closes it when progress reaches 100.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.ToastUtils;

public class WebActivity extends BaseActivity {

    private RelativeLayout  title_bar;     //标题栏
    private String          textTitle;
    private TextView        center_text;
    private WebView         we_web;        //显示网页
    /**
     * Stays null unless one of the type cases below sets it, and while it is null or empty no page
     * is loaded at all.
     */
    private String          weburl;       //网页地址
    private RelativeLayout  region_left;  //返回按钮
    private String          type;         //页面类型
    private String          title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        region_left = ((RelativeLayout) findViewById(R.id.region_left));
        title_bar = ((RelativeLayout) findViewById(R.id.title_bar));
        center_text = (TextView) findViewById(R.id.center_text);
        we_web = ((WebView) findViewById(R.id.we_web));
        initData();
    }


    private void initData() {
        // The chrome client set at the end of this method is the only code here that closes this
        // dialog.
        LodingDialog.getInstance().startLoding(WebActivity.this);
        WebSettings settings = we_web.getSettings();
        settings.setJavaScriptEnabled(true);//允许加载javascript
        settings.setDefaultTextEncodingName("GBK");//设置字符编码
        we_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        // Both values come from the launching Intent. A missing or empty type skips both switches,
        // so weburl stays null.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(type)) {
            // Two-step lookup: the string picks an index, and the index picks the URL and title. A
            // string that matches no case leaves pos at -1, which no case in the second switch
            // handles.
            int pos = -1;
            switch (type) {
                case "隐私":
                    pos = 0;
                    break;
                case "如何获取糖币":
                    pos = 1;
                    break;
                case "video":
                    pos = 2;
                    break;
                case "xuetang":
                    pos = 3;
                    break;
                case "lunbotu":
                    pos = 4;
                    break;
                case "VIP":
                    pos = 5;
                    break;
                case "PrizeDraw":
                    pos = 6;
                    break;
            }

            switch (pos) {
                case 0:
                    // Cases 0, 1 and 5 fetch the interface key first and then prefix it with a
                    // fixed endpoint, passing it as the server_sign query value.
                    weburl = LoginManager.getInstance()
                            .getInterfaceKey(WebActivity.this);
                    weburl = "https://api.vendor-one.example/appapi/agm/agree?server_sign=" + weburl;
                    textTitle = "糖天使用户协议";
                    break;
                case 1:
                    weburl = LoginManager.getInstance().getInterfaceKey(WebActivity.this);
                    weburl = "https://api.vendor-one.example/docapi/article/tangbi?server_sign=" + weburl;
                    textTitle = "如何获取糖币";
                    break;
                case 2:
                    textTitle = "详情";
                    // The "title" extra replaces the default title only when it is non-empty.
                    if (!TextUtils.isEmpty(title)) {
                        textTitle = title;
                    }
                    weburl = getIntent().getStringExtra("shareurl");
                    break;
                case 3:
                    textTitle = "血糖数据";
                    weburl = getIntent().getStringExtra("shareurl");
                    break;
                case 4:
                    // For this type both the page and its title come from the caller's extras.
                    weburl = getIntent().getStringExtra("weburl");
                    textTitle = getIntent().getStringExtra("textTitle");
                    break;
                case 5:
                    weburl = LoginManager.getInstance().getInterfaceKey(WebActivity.this);
                    weburl = "https://api.vendor-one.example/appapi/vip/detail?server_sign=" + weburl;
                    textTitle = "VIP会员服务介绍";
                    break;
                case 6:
                    weburl = getIntent().getStringExtra("weburl");
                    textTitle = "幸运大转盘";
                    break;
            }
        }
        // Concatenating with an empty string turns a null title into the literal text "null"
        // rather than throwing.
        center_text.setText("" + textTitle);
        if (!TextUtils.isEmpty(weburl)) {
            // Reached only when weburl is non-empty, which needs a non-empty type, so type is not
            // null here.
            if (type.equals("PrizeDraw")) {
                //改变与客户端交互模式
                we_web.loadUrl(weburl);
                we_web.setWebViewClient(new WebViewClient() {
                    //拦截url
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true cancels the navigation, so an empty URL is simply
                        // ignored.
                        if (TextUtils.isEmpty(url)) {
                            return true;
                        }
                        String host = null;
                        if (Uri.parse(url).getHost() != null) {
                            host = Uri.parse(url).getHost().trim();//判断引用的是哪个协议
                            if (host.equalsIgnoreCase("getMessages")) {
                                //拦截自定义协议
                                Intent sas = new Intent(WebActivity.this, PrizeDrawActivity.class);
                                startActivity(sas);
                            } else if (host.equalsIgnoreCase("getMessages1")) {
                                ToastUtils.showCustomCenter(WebActivity.this, "亲，你的糖币不足，快去赚更多的糖币吧!", null);
                            }
                        }
                        // Every path returns true, so no link in this page ever navigates the
                        // WebView.
                        return true;
                    }
                });
            } else {
                we_web.loadUrl(weburl);
                we_web.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links load in this same WebView, which builds the history that onKeyDown
                        // walks back through.
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        }
        we_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //网页加载完毕，关闭ProgressDialog
                    LodingDialog.getInstance().stopLoding();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title-bar back button destroys the WebView before finishing,
                // whatever page history it holds.
                we_web.destroy();
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backto = false;
        // The back key first steps back through page history. Only when there is none does it
        // destroy the WebView and finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && we_web.canGoBack()) {
            we_web.goBack();
            backto = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            we_web.destroy();
            finish();
            backto = super.onKeyDown(keyCode, event);
        } else {
            backto = super.onKeyDown(keyCode, event);
        }
        return backto;
    }
}
