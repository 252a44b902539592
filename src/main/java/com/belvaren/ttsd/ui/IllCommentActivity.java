/*
 * Checks the typed comment and the network, then posts it through Api.illCommnet with no photos,
 * showing the loading dialog until the response handler closes it. The extras are read once in
 * onCreate, and only dyn_id is kept for the later send.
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
 * Comments on a case, replying to its author: shows the case's author ("name") and text
 * ("content") above the input and sends the comment for the case "dyn_id". The case detail screen
 * reloads its comments when it resumes.
 */
public class IllCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Api.illCommnet type for a comment whose quote is the case itself (quote_id = dyn_id).
     */
    private static final int QUOTE_CASE = 1;

    private TextView tv_ill_comment_send;
    private TextView tv_ill_comment_name;
    private TextView tv_ill_comment_content;
    private EditText et_ill_comment;
    /**
     * The case id from the "dyn_id" extra; it is sent as both the case and the quote of each
     * comment.
     */
    private String dyn_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ill_comment);
        tv_ill_comment_send = (TextView) findViewById(R.id.tv_ill_comment_send);
        tv_ill_comment_name = (TextView) findViewById(R.id.tv_ill_comment_name);
        tv_ill_comment_content = (TextView) findViewById(R.id.tv_ill_comment_content);
        et_ill_comment = (EditText) findViewById(R.id.et_ill_comment);

        dyn_id = getIntent().getStringExtra("dyn_id");
        tv_ill_comment_name.setText(getIntent().getStringExtra("name"));
        tv_ill_comment_content.setText(getIntent().getStringExtra("content"));
        tv_ill_comment_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ill_comment_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * Input is trimmed first, so text of only spaces counts as empty and stops here with a toast,
     * as does a lost connection; only after both checks does the dialog open.
     */
    private void send() {
        String content = et_ill_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        LodingDialog.getInstance().startLoding(this);
        // dyn_id goes in twice because QUOTE_CASE means the quote is the case itself, and the
        // empty list means no files are attached.
        Api.illCommnet(LoginManager.getInstance().getUserID(this), dyn_id, dyn_id, content,
                new ArrayList<File>(), QUOTE_CASE, new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        LodingDialog.getInstance().stopLoding();
                        // The server's message is shown both on success and on failure; only code
                        // 0 closes the screen, so the typed text stays for another try.
                        ToastUtils.showToast(apiResponse.getMessage());
                        if (apiResponse.getCode() == 0) {
                            finish();
                        }
                    }
                });
    }
}
