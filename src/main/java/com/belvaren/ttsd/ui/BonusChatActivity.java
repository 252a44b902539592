/*
 * Sends a single red packet of coins into a chat. The amount typed in is checked, then sent to the
 * server through Api.divideBonus as one packet of type "1". The returned packet is posted as a
 * text message to the id from the "phone_groupid" extra. Unlike BonusActivity, the packet count is
 * fixed at one and the limit applies to the amount rather than the count. The screen closes once
 * the chat SDK reports the send, whether it succeeded or failed.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.Editable;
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
 * 红包聊天
 */
public class BonusChatActivity extends BaseActivity implements View.OnClickListener {
    private EditText bonus_jine_chat; //红包金额
    private EditText bonus_liuyan_chat; //红包留言
    /**
     * Error panel revealed when the amount exceeds 800; nothing in this class hides it once shown.
     */
    private RelativeLayout error_bonus_chat;
    /**
     * Target conversation id from the caller, also used as the message recipient.
     */
    private String phone_groupid;
    private TextView bonus_num_chat;//共多少糖币
    private TextView center_text;//标题
    private RelativeLayout region_left;
    private Button send_bonus_chat; //发红包
    /**
     * Logged-in user's profile from InfoResolver, used for the message text and the avatar and
     * nickname attributes.
     */
    private PersonInfo po;
    private ImageView img_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_chat);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        bonus_jine_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the amount text into the total label on every change, e.g. 100 gives
                // 共100糖币.
                bonus_num_chat.setText("共" + bonus_jine_chat.getText().toString() + "糖币");
            }
        });
        send_bonus_chat.setOnClickListener(this);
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
        bonus_jine_chat = (EditText) findViewById(R.id.bonus_jine_chat);
        bonus_liuyan_chat = (EditText) findViewById(R.id.bonus_liuyan_chat);
        bonus_num_chat = (TextView) findViewById(R.id.bonus_num_chat);
        center_text = (TextView) findViewById(R.id.center_text);
        send_bonus_chat = (Button) findViewById(R.id.send_bonus_chat);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        error_bonus_chat = (RelativeLayout) findViewById(R.id.error_bonus_chat);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_bonus_chat:
                // The amount must parse as an int. Empty or non-numeric text, such as 12.5, hits
                // the catch, shows a toast and breaks out of the switch without sending. Parsed
                // values above 800 show the error panel, so 800 is sent and 801 is not.
                int amount;
                try {
                    amount = Integer.parseInt(bonus_jine_chat.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showToast("请输入正确的金额");
                    break;
                }
                if (amount > 800) {
                    error_bonus_chat.setVisibility(View.VISIBLE);
                } else {
                    sendBonus();
                }
                break;
            case R.id.region_left:
                finish();
                break;
            case R.id.img_right://跳到关于红包
                ActivityUtils.jumpTo(BonusChatActivity.this, BonusAboutActivity.class, false);
                break;
        }
    }

    private void sendBonus() {
        if (NetWorkUtils.isConnected(BonusChatActivity.this)) {
            LodingDialog.getInstance().startLoding(BonusChatActivity.this);
            // Arguments are the amount text, a fixed packet count of "1", the sender id and type
            // "1"; the original text is sent, not the parsed int.
            Api.divideBonus(bonus_jine_chat.getText().toString(), "1", LoginManager.getInstance().getUserID(BonusChatActivity.this), "1", new ApiResponseHandler(BonusChatActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Whatever code comes back, the loading dialog is stopped; only code 0 leads
                    // to the chat message.
                    if (apiResponse.getCode() == 0) {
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
        EMConversation conversation = EMChatManager.getInstance().getConversation(phone_groupid);
        // The body text is the sender's name followed by 的红包, and the attributes below mark it as
        // a red packet and carry its id and type.
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        //userAvatar  usernick
        TextMessageBody txtBody = new TextMessageBody(po.getName() + "的红包");
        emMessage.addBody(txtBody);
        emMessage.setReceipt(phone_groupid);
        emMessage.setAttribute("useravatar", po.getImg());
        emMessage.setAttribute("usernick", po.getName());
        emMessage.setAttribute("mType", "RED_PACKET");
        //红包的id
        emMessage.setAttribute("bonus_give_id", bonusBeanAll.getBounty().getReceive());
        emMessage.setAttribute("bonus_type", bonusBeanAll.getBounty().getType());
        conversation.addMessage(emMessage);
        // Both outcomes do their UI work through runOnUiThread and end the screen, with a toast
        // first on failure.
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
