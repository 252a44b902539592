/*
 * Report form for a doctor whose id arrives in the "doc_id" intent extra. Five reason rows, each
 * with its own RadioButton, act as a single-choice group that the code manages by hand: clicking a
 * row or its radio clears all five through initRadio and then checks radios[indext]. Submitting
 * from the bottom button or the title bar's right-hand text checks that a reason is chosen and
 * that the network is up, then send maps the checked radio to a cause string and posts it with the
 * trimmed free text. A response code of 0 closes the screen; any other code keeps it open.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

public class JuBaoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mCommit;
    private RelativeLayout jubao_rel_1;
    private RelativeLayout jubao_rel_2;
    private RelativeLayout jubao_rel_3;
    private RelativeLayout jubao_rel_4;
    private RelativeLayout jubao_rel_5;
    private RadioButton jubao_radio_1;
    private RadioButton jubao_radio_2;
    private RadioButton jubao_radio_3;
    private RadioButton jubao_radio_4;
    private RadioButton jubao_radio_5;
    private EditText et_content;
    private Button jubao_btn;
    /**
     * Built in initData; its order 0 to 4 matches the indexes set in onClick and the reason
     * strings chosen in send.
     */
    private RadioButton[] radios;
    private String cause;
    /**
     * Index of the last picked reason. It only chooses which radio to check; send reads the
     * radios' checked states instead.
     */
    private int indext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ju_bao);
        // initData must run after initView because it fills the radios array from the bound views,
        // and initEvent and onClick depend on that array.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCommit = (TextView) findViewById(R.id.tv_right);
        jubao_rel_1 = (RelativeLayout) findViewById(R.id.jubao_rel_1);
        jubao_rel_2 = (RelativeLayout) findViewById(R.id.jubao_rel_2);
        jubao_rel_3 = (RelativeLayout) findViewById(R.id.jubao_rel_3);
        jubao_rel_4 = (RelativeLayout) findViewById(R.id.jubao_rel_4);
        jubao_rel_5 = (RelativeLayout) findViewById(R.id.jubao_rel_5);
        jubao_radio_1 = (RadioButton) findViewById(R.id.jubao_radio_1);
        jubao_radio_2 = (RadioButton) findViewById(R.id.jubao_radio_2);
        jubao_radio_3 = (RadioButton) findViewById(R.id.jubao_radio_3);
        jubao_radio_4 = (RadioButton) findViewById(R.id.jubao_radio_4);
        jubao_radio_5 = (RadioButton) findViewById(R.id.jubao_radio_5);
        et_content = (EditText) findViewById(R.id.et_content);
        jubao_btn = (Button) findViewById(R.id.jubao_btn);
    }

    private void initData() {
        mTitle.setText("举报问题");
        mCommit.setText("发送");
        radios = new RadioButton[] {jubao_radio_1, jubao_radio_2, jubao_radio_3, jubao_radio_4, jubao_radio_5};
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        jubao_rel_1.setOnClickListener(this);
        jubao_rel_2.setOnClickListener(this);
        jubao_rel_3.setOnClickListener(this);
        jubao_rel_4.setOnClickListener(this);
        jubao_rel_5.setOnClickListener(this);
        jubao_radio_1.setOnClickListener(this);
        jubao_radio_2.setOnClickListener(this);
        jubao_radio_3.setOnClickListener(this);
        jubao_radio_4.setOnClickListener(this);
        jubao_radio_5.setOnClickListener(this);
        jubao_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row and its radio share one index. Tapping jubao_rel_3, for example, sets indext to
        // 2, clears all five, then checks radios[2]. A direct tap on a radio toggles it first, but
        // initRadio and the re-check leave the same single selection.
        switch (v.getId()) {
            case R.id.jubao_rel_1:
                indext = 0;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_radio_1:
                indext = 0;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_rel_2:
                indext = 1;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_radio_2:
                indext = 1;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_rel_3:
                indext = 2;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_radio_3:
                indext = 2;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_rel_4:
                indext = 3;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_radio_4:
                indext = 3;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_rel_5:
                indext = 4;
                initRadio();
                radios[indext].setChecked(true);
                break;
            case R.id.jubao_radio_5:
                indext = 4;
                initRadio();
                radios[indext].setChecked(true);
                break;

            case R.id.iv_left:
                finish();
                break;
            case R.id.jubao_btn:
                // With no reason checked, the user only gets a toast and nothing is sent.
                // Otherwise the network is checked first and a toast replaces the request when
                // offline.
                if (!radios[0].isChecked() && !radios[1].isChecked() && !radios[2].isChecked() &&
                        !radios[3].isChecked() && !radios[4].isChecked()) {
                    ToastUtils.showToast("请选择举报原因");
                } else {
                    if (NetWorkUtils.isConnected(JuBaoActivity.this)) {
                        // This path dismisses any open loading dialog and then sends, so no dialog
                        // is shown while the request runs.
                        LodingDialog.getInstance().stopLoding();
                        send();
                    } else {
                        ToastUtils.showToast("网络不可用");
                        return;
                    }
                }
                break;
            case R.id.tv_right:
                if (!radios[0].isChecked() && !radios[1].isChecked() && !radios[2].isChecked() &&
                        !radios[3].isChecked() && !radios[4].isChecked()) {
                    ToastUtils.showToast("请选择举报原因");
                } else {
                    if (NetWorkUtils.isConnected(JuBaoActivity.this)) {
                        // This path shows the loading dialog before sending; both result branches
                        // in send's handler dismiss it.
                        LodingDialog.getInstance().startLoding(JuBaoActivity.this);
                        send();
                    } else {
                        ToastUtils.showToast("网络不可用");
                        return;
                    }
                }
                break;

        }
    }

    private void send() {
        // The checks are independent ifs, so if several radios were checked the last one would
        // win. Because every selection click goes through initRadio first, only one branch
        // matches. If none matched, cause would keep its earlier value, which is null at first,
        // but both callers rule that out.
        if (radios[0].isChecked()) {
            cause = "色情";
        }
        if (radios[1].isChecked()) {
            cause = "欺诈诈骗";
        }
        if (radios[2].isChecked()) {
            cause = "诅咒谩骂";
        }
        if (radios[3].isChecked()) {
            cause = "广告骚扰";
        }
        if (radios[4].isChecked()) {
            cause = "政治";
        }
        // Sends the cause, the trimmed description (which may be empty), the fixed values "3" and
        // "1", the current user id and the "doc_id" extra. getStringExtra returns null when the
        // extra is absent.
        Api.jubao(cause, et_content.getText().toString().trim(), "3", LoginManager.getInstance().getUserID(this), getIntent().getStringExtra("doc_id"), "1", new ApiResponseHandler(JuBaoActivity.this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // Code 0 stops the dialog, shows the server message and finishes the activity. Any
                // other code stops the dialog and shows the message but keeps the form, so the
                // user can retry.
                if (apiResponse.getCode() == 0) {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(apiResponse.getMessage());
                    finish();
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Clears all five radios so that the setChecked call that follows in onClick leaves exactly
     * one selected.
     */
    private void initRadio() {
        radios[0].setChecked(false);
        radios[1].setChecked(false);
        radios[2].setChecked(false);
        radios[3].setChecked(false);
        radios[4].setChecked(false);
    }
}
