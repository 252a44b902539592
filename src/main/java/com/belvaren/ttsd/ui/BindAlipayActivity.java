/*
 * Lets the logged-in user link an Alipay account by typing an account and a name, then tapping the
 * title bar's right-hand text. onCreate finds the views, sets the title and button labels, and
 * then attaches the shared click listener. That order matters because the listeners need the views
 * already found. bind checks both fields and connectivity before it starts the loading dialog and
 * calls the server; if either check fails it only shows a toast.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * 支付宝绑定
 */
public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar views: mBack closes the screen, and mBind, a text view, serves as the submit
     * control.
     */
    private ImageView mBack;
    private TextView mTitle;
    private TextView mBind;

    private EditText bind_count;
    private EditText bind_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBind = (TextView) findViewById(R.id.tv_right);

        bind_count = (EditText) findViewById(R.id.bind_count);
        bind_name = (EditText) findViewById(R.id.bind_name);
    }

    private void initData() {
        mTitle.setText("绑定支付宝");
        mBind.setText("绑定");
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mBind.setOnClickListener(this);
    }

    /**
     * Both listeners land here, and the view id picks between closing the screen and submitting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                bind();
                break;
        }
    }

    // 添加绑定
    private void bind() {
        // Both fields are tested after trimming, so input of only spaces counts as empty and no
        // request is made.
        if (!TextUtils.isEmpty(bind_count.getText().toString().trim()) && !TextUtils.isEmpty(bind_name.getText().toString().trim())) {
            if (NetWorkUtils.isConnected(BindAlipayActivity.this)) {
                // The dialog started here is stopped only inside onSuccess below.
                LodingDialog.getInstance().startLoding(BindAlipayActivity.this);
                // The trimmed account and name are sent with the logged-in user's id. On a reply
                // the loading dialog closes and the server's message is shown; code 0 finishes the
                // screen.
                Api.bindAlipay(LoginManager.getInstance().getUserID(BindAlipayActivity.this), bind_count.getText().toString().trim(), bind_name.getText().toString().trim(), new ApiResponseHandler(BindAlipayActivity.this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponse.getMessage());
                        // A non-zero code leaves the screen open with the server's message already
                        // shown, so the user can edit the fields and tap again.
                        if (apiResponse.getCode() == 0) {
                            finish();
                        }
                    }
                });
            } else {
                ToastUtils.showToast("网络不可用");
            }
        } else {
            ToastUtils.showToast("请输入支付宝账号和姓名");
        }
    }
}
