package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;
import java.util.ArrayList;

/**
 * 记健康: writes a note into the user's 控糖笔记 (the feed KongTangBiJiActivity lists). On success
 * it answers with a result Intent, which makes KongTangBiJiActivity reload the feed.
 */
public class JiJianKangActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_jijiankang_send;
    private EditText et_jijiankang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_jian_kang);
        tv_jijiankang_send = (TextView) findViewById(R.id.tv_jijiankang_send);
        et_jijiankang = (EditText) findViewById(R.id.et_jijiankang);
        tv_jijiankang_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jijiankang_send:
                send();
                break;
            default:
                break;
        }
    }

    private void send() {
        String content = et_jijiankang.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入笔记内容");
            return;
        }
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        LodingDialog.getInstance().startLoding(this);
        // empty type and url: a plain note, not a shared glucose or video link
        Api.recordHealth(LoginManager.getInstance().getUserID(this), content, new ArrayList<File>(), "", "",
                new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponse.getMessage());
                        if (apiResponse.getCode() == 0) {
                            pushMessage();
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                });
    }

    /**
     * Tells the user's friends about the new note, as ShareHelper does after a record; the answer
     * is not needed.
     */
    private void pushMessage() {
        Api.dongtai_push(LoginManager.getInstance().getUserID(this), new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
            }
        });
    }
}
