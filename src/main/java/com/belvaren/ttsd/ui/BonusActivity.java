/*
 * Lets the user send a red packet of coins to a group chat. The amount and packet count typed in
 * go to the server through Api.divideBonus with a type of "0". On success the returned packet data
 * is posted as a group text message through the chat SDK, with the sender's avatar, nickname and
 * packet id as attributes, and the screen closes once that send reports back. The target group id
 * comes from the "phone_groupid" intent extra and the sender's profile from InfoResolver, both
 * read in initData before any click can arrive.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.BonusBeanAll;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * 红包界面
 */
public class BonusActivity extends BaseActivity implements View.OnClickListener {

    private EditText bonus_jine; //红包金额
    private EditText bonus_liuyan; //红包留言
    private EditText bonus_num_num;//红包数量
    /**
     * Error panel revealed when more than 50 packets are requested; nothing in this class hides it
     * again.
     */
    private RelativeLayout error_bonus;
    /**
     * Group id from the caller, used both to find the conversation and as the message recipient.
     */
    private String phone_groupid;
    private TextView bonus_num;//共多少糖币
    private TextView center_text;//标题
    private RelativeLayout region_left;
    private Button send_bonus; //发红包
    /**
     * Profile of the logged-in user, supplying the name in the message text and the avatar and
     * nickname attributes.
     */
    private PersonInfo po;

    private ImageView img_right;//关于红包图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        // initView must run first, since initData and initEvent use the fields it fills.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        bonus_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the raw amount text into the total label on every edit, e.g. typing 20
                // shows 共20糖币; the text is not parsed here.
                bonus_num.setText("共" + bonus_jine.getText().toString() + "糖币");
            }
        });

        send_bonus.setOnClickListener(this);
        region_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
    }

    private void initData() {
        phone_groupid = getIntent().getStringExtra("phone_groupid");
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        center_text.setText("发红包");
        img_right.setImageResource(R.mipmap.bonus_help);
    }

    private void initView() {
        bonus_jine = (EditText) findViewById(R.id.bonus_jine);
        bonus_liuyan = (EditText) findViewById(R.id.bonus_liuyan);
        bonus_num_num = (EditText) findViewById(R.id.bonus_num_num);
        bonus_num = (TextView) findViewById(R.id.bonus_num);
        center_text = (TextView) findViewById(R.id.center_text);
        send_bonus = (Button) findViewById(R.id.send_bonus);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        error_bonus = (RelativeLayout) findViewById(R.id.error_bonus);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_bonus://发红包
                // Only the packet count decides the outcome here: empty shows a toast, above 50
                // reveals error_bonus, and anything else sends, so 51 packets is refused while 50
                // goes out.
                if (TextUtils.isEmpty(bonus_num_num.getText().toString())) {
                    ToastUtils.showToast("红包的数量不能为空");
                } else if (Integer.parseInt(bonus_num_num.getText().toString()) > 50) {
                    error_bonus.setVisibility(View.VISIBLE);
                } else {
                    sendBonus();
                }
                break;
            case R.id.region_left:
                finish();
                break;
            case R.id.img_right://跳到关于红包
                ActivityUtils.jumpTo(BonusActivity.this, BonusAboutActivity.class, false);
                break;
        }
    }

    private void sendBonus() {
        if (NetWorkUtils.isConnected(BonusActivity.this)) {
            LodingDialog.getInstance().startLoding(BonusActivity.this);
            // Arguments are the amount text, the packet count text, the sender id and "0"; the
            // amount is passed exactly as typed.
            Api.divideBonus(bonus_jine.getText().toString(), bonus_num_num.getText().toString(), LoginManager.getInstance().getUserID(BonusActivity.this), "0", new ApiResponseHandler(BonusActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // The loading dialog is stopped on both branches, and the chat message is sent
                    // only for code 0.
                    if (apiResponse.getCode() == 0) {
                        // getBounty on the parsed reply supplies the id and type copied into the
                        // chat message.
                        BonusBeanAll bonusBeanAll = JSON.parseObject(apiResponse.getData(), BonusBeanAll.class);
                        LodingDialog.getInstance().stopLoding();
                        sendBonusMessage(bonusBeanAll);
                        //发红包
                    } else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络异常");
        }
    }

    private void sendBonusMessage(BonusBeanAll bonusBeanAll) {
        // The conversation is looked up by the same group id the message is addressed to, and the
        // message is added to it before sendMessage runs.
        EMConversation conversation = EMChatManager.getInstance().getConversation(phone_groupid);
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setChatType(EMMessage.ChatType.GroupChat);
        //userAvatar  usernick
        TextMessageBody txtBody = new TextMessageBody(po.getName() + "的红包");
        emMessage.addBody(txtBody);
        emMessage.setReceipt(phone_groupid);
        emMessage.setAttribute("useravatar", po.getImg());
        emMessage.setAttribute("usernick", po.getName());
        // mType marks the text message as a red packet; bonus_give_id carries the bounty's receive
        // value from the server reply and bonus_type its type.
        emMessage.setAttribute("mType", "RED_PACKET");
        //红包的id
        emMessage.setAttribute("bonus_give_id", bonusBeanAll.getBounty().getReceive());
        emMessage.setAttribute("bonus_type", bonusBeanAll.getBounty().getType());
        conversation.addMessage(emMessage);
        // Both callbacks do their UI work through runOnUiThread before showing a toast or
        // finishing.
        EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // A failed send still closes the screen after the toast; by this point the server
                // request has already returned code 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("红包消息发送失败");
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
