/*
 * Lets the user report a friend or a group by ticking up to six reasons and adding free text.
 * onCreate reads the target from the intent, and initData derives the target id and type fields
 * and wires the send button. That button turns the ticked boxes into a comma-separated list of
 * reason labels and passes it to report.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class ReportActivity extends BaseActivity {

    private TextView text_right, center_text;
    private String[] lis;
    private ImageView img_left;
    private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,
            checkbox6;
    private EditText content_edit;
    private String content;
    /**
     * Id of the reported target: the friendid extra for a person, otherwise the qunid extra.
     */
    private String qid;
    private String type;
    /**
     * Second type flag sent with the report; it is set only on the person path, to "1" when
     * is_doctor is "0" and "0" otherwise, and stays null on the group path.
     */
    private String types;
    private String friendid;
    private String is_doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        friendid = getIntent().getStringExtra("friendid");
        is_doctor = getIntent().getStringExtra("is_doctor");
        initView();
        initData();
    }

    private void initView() {
        text_right = (TextView) findViewById(R.id.text_right);
        img_left = (ImageView) findViewById(R.id.img_left);
        center_text = (TextView) findViewById(R.id.center_text);
        checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
        checkbox3 = (CheckBox) findViewById(R.id.checkbox3);
        checkbox4 = (CheckBox) findViewById(R.id.checkbox4);
        checkbox5 = (CheckBox) findViewById(R.id.checkbox5);
        checkbox6 = (CheckBox) findViewById(R.id.checkbox6);
        content_edit = (EditText) findViewById(R.id.content_edit);
    }

    private void initData() {
        // A non-empty friendid selects the person path, where is_doctor "0" gives type "1" and any
        // other value gives type "3"; without it, the id and type come from the qunid and typeq
        // extras.
        if (!TextUtils.isEmpty(friendid)) {
            if (is_doctor.equals("0")) {
                type = "1";
            } else {
                type = "3";
            }
            if (is_doctor.equals("0")) {
                types = "1";
            } else {
                types = "0";
            }

            qid = friendid;

        } else {
            qid = this.getIntent().getStringExtra("qunid");
            type = this.getIntent().getStringExtra("typeq");
        }
        text_right.setText("发送");
        center_text.setText("选择原因");
        text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Six reason labels whose positions 0 to 5 match checkbox1 to checkbox6; lis
                // indexes them by those positions.
                content = "色情,欺诈骗钱,诅咒谩骂,广告骚扰,政治,补充说明";
                String jieguo1 = "";
                String jieguo2 = "";
                String jieguo3 = "";
                String jieguo4 = "";
                String jieguo5 = "";
                String jieguo6 = "";
                lis = content.split(",");
                // Each ticked box adds its index, with a comma before it only when an earlier box
                // is ticked, so the pieces join with no leading or doubled comma: ticking boxes 2
                // and 4 gives "1" and ",3".
                if (checkbox1.isChecked()) {
                    jieguo1 = "0";
                }
                if (checkbox2.isChecked()) {
                    if (checkbox1.isChecked()) {
                        jieguo2 = ",1";
                    } else {
                        jieguo2 = "1";
                    }
                }
                if (checkbox3.isChecked()) {
                    if (checkbox1.isChecked() || checkbox2.isChecked()) {
                        jieguo3 = ",2";
                    } else {
                        jieguo3 = "2";
                    }
                }
                if (checkbox4.isChecked()) {
                    if (checkbox1.isChecked() || checkbox2.isChecked()
                            || checkbox3.isChecked()) {
                        jieguo4 = ",3";
                    } else {
                        jieguo4 = "3";
                    }
                }
                if (checkbox5.isChecked()) {
                    if (checkbox1.isChecked() || checkbox2.isChecked()
                            || checkbox3.isChecked() || checkbox4.isChecked()) {
                        jieguo5 = ",4";
                    } else {
                        jieguo5 = "4";
                    }
                }
                if (checkbox6.isChecked()) {
                    if (checkbox1.isChecked() || checkbox2.isChecked()
                            || checkbox3.isChecked() || checkbox4.isChecked()
                            || checkbox5.isChecked()) {
                        jieguo6 = ",5";
                    } else {
                        jieguo6 = "5";
                    }
                }
                // For that example com1 is "1,3"; with no box ticked it is empty.
                String com1 = jieguo1 + jieguo2 + jieguo3 + jieguo4 + jieguo5
                        + jieguo6;
                String[] cont = com1.split(",");
                // The empty check guards the parse: splitting an empty string yields one empty
                // element, which Integer.parseInt would reject.
                if (!TextUtils.isEmpty(com1)) {
                    int[] bingfa_int = new int[cont.length];
                    for (int i = 0; i < cont.length; i++) {
                        bingfa_int[i] = Integer.parseInt(cont[i]);
                    }
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < bingfa_int.length; j++) {
                        // Maps each index back to its label and joins the labels with commas, with
                        // no trailing comma: "1,3" becomes the labels at positions 1 and 3.
                        builder.append(lis[bingfa_int[j]]);
                        if (j == bingfa_int.length - 1) {
                            break;
                        } else {
                            builder.append(",");
                        }
                    }
                    String cause = builder.toString();
                    report(cause);
                } else {
                    ToastUtils.showToast("您还没有选择任何信息");
                }
            }

        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Disables the send button while a request is outstanding so repeated taps do not send
     * duplicates; it is enabled again on either response code and when offline.
     */
    private void report(String cause) {
        text_right.setEnabled(false);
        if (NetWorkUtils.isConnected(this)) {
            // Sends the reason labels, the free text, type, the logged-in user id, the target id
            // and types.
            Api.reportFriend(cause, content_edit.getText().toString(), type, LoginManager.getInstance().getUserID(this), qid,
                    types, new ApiResponseHandler(this) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            // Code 0 shows the server message and closes the screen; any other
                            // code shows the message and keeps the screen open for another try.
                            if (response.getCode() == 0) {
                                text_right.setEnabled(true);
                                ToastUtils.showToast(response.getMessage());
                                finish();
                            } else {
                                text_right.setEnabled(true);
                                ToastUtils.showToast(response.getMessage());
                            }
                        }
                    });
        } else {
            text_right.setEnabled(true);
            ToastUtils.showToast("网络异常");
        }
    }
}
