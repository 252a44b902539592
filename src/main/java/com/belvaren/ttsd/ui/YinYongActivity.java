/*
 * Lets the user write a comment that quotes another comment on a case. onCreate reads the extras
 * "quote_id", "dyn_id", "name" and "content", shows the quoted author and text, and wires the send
 * button. On a tap, send() checks the typed text and the network, shows the loading dialog and
 * posts the comment through Api.illYinyong. When the answer arrives it hides the dialog, toasts
 * the server's message and closes the screen only when the code is 0.
 */
package com.belvaren.ttsd.ui;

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
 * 引用: a comment on the case "dyn_id" that quotes the comment "quote_id". The quoted comment's
 * author ("name") and text ("content") show above the input. The case detail screen reloads its
 * comments when it resumes.
 */
public class YinYongActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Api.illYinyong type for a comment whose quote is another comment.
     */
    private static final int QUOTE_COMMENT = 2;

    private TextView tv_yinyong_send;
    private TextView tv_yinyong_name;
    private TextView tv_yinyong_content;
    private EditText et_yinyong;
    private String quote_id;
    private String dyn_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_yong);
        tv_yinyong_send = (TextView) findViewById(R.id.tv_yinyong_send);
        tv_yinyong_name = (TextView) findViewById(R.id.tv_yinyong_name);
        tv_yinyong_content = (TextView) findViewById(R.id.tv_yinyong_content);
        et_yinyong = (EditText) findViewById(R.id.et_yinyong);

        // Both ids are kept in fields because send() reads them later; if an extra is absent the
        // field is null and goes to the request unchanged.
        quote_id = getIntent().getStringExtra("quote_id");
        dyn_id = getIntent().getStringExtra("dyn_id");
        // same label as the quote block in CommentAdapter
        tv_yinyong_name.setText("引自: " + getIntent().getStringExtra("name"));
        tv_yinyong_content.setText(getIntent().getStringExtra("content"));
        tv_yinyong_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yinyong_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * Both checks return before the loading dialog starts, so a rejected send leaves no dialog
     * open that would need stopping.
     */
    private void send() {
        String content = et_yinyong.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        LodingDialog.getInstance().startLoding(this);
        // The empty file list means a quote comment never carries pictures.
        Api.illYinyong(LoginManager.getInstance().getUserID(this), quote_id, dyn_id, content,
                new ArrayList<File>(), QUOTE_COMMENT, new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // The dialog is stopped before the code is checked, so it also closes on
                        // an error code.
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponse.getMessage());
                        // On any other code the screen stays open with the typed text still in the
                        // box, so the user can send again.
                        if (apiResponse.getCode() == 0) {
                            finish();
                        }
                    }
                });
    }
}
