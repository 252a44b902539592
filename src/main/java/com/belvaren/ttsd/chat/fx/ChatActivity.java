package com.belvaren.ttsd.chat.fx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.app.Constant;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.ui.BonusActivity;
import com.belvaren.ttsd.ui.BonusChatActivity;
import com.belvaren.ttsd.ui.BonusDetailsActivity;
import com.belvaren.ttsd.ui.BonusGroupDetailsActivity;
import com.belvaren.ttsd.ui.VideoListActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat (extra "userId") or, with "chatType" 2, a group chat ("groupId"): the
 * conversation's messages and a text box to send. Red packets and lectures are sent by their own
 * screens, which add the message to the conversation themselves, so the list is reloaded in
 * onResume.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    public static final int CHATTYPE_GROUP = 2;
    private static final int REQUEST_GROUP_SETTING = 1;
    /**
     * ChatRoomSettingActivity's result after the user left or dismissed the group.
     */
    private static final int RESULT_GROUP_LEFT = 100;

    private static ChatActivity activityInstance;

    private int chatType;
    /**
     * The other user's chat name, or the group's chat id.
     */
    private String toChatUsername;
    private EMConversation conversation;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;
    private ListView listView;
    private EditText et_sendmessage;
    private PersonInfo po;

    /**
     * The open chat screen, or null when there is none (AddPopWindow closes it after deleting the
     * friend).
     */
    public static ChatActivity activity() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        chatType = getIntent().getIntExtra("chatType", 1);
        TextView title = (TextView) findViewById(R.id.chat_title);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("groupId");
            title.setText(getIntent().getStringExtra("groupName"));
            View setting = findViewById(R.id.chat_group_setting);
            setting.setVisibility(View.VISIBLE);
            setting.setOnClickListener(this);
        } else {
            toChatUsername = getIntent().getStringExtra("userId");
            title.setText(getIntent().getStringExtra("userNick"));
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));

        et_sendmessage = (EditText) findViewById(R.id.chat_input);
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = messages.get(position);
                if (Constant.EMCHAT_RED_PACKET_TYPE.equals(message.getStringAttribute("mType", ""))) {
                    openRedPacket(message);
                }
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(this);
        findViewById(R.id.chat_bonus).setOnClickListener(this);
        findViewById(R.id.chat_lecture).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Reloads the messages and marks them read.
     */
    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.resetUnreadMsgCount();
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                String content = et_sendmessage.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("不能发送空白消息");
                } else {
                    sendText(content);
                }
                break;
            case R.id.chat_bonus:
                // BonusActivity is the group packet (a count, sent as a group message),
                // BonusChatActivity the single one.
                Intent bonus = new Intent(this, chatType == CHATTYPE_GROUP ? BonusActivity.class : BonusChatActivity.class);
                bonus.putExtra("phone_groupid", toChatUsername);
                startActivity(bonus);
                break;
            case R.id.chat_lecture:
                Intent video = new Intent(this, VideoListActivity.class);
                video.putExtra("video_from", toChatUsername);
                video.putExtra("video_type", chatType == CHATTYPE_GROUP ? "1" : "0");
                startActivity(video);
                break;
            case R.id.chat_group_setting:
                Intent setting = new Intent(this, ChatRoomSettingActivity.class);
                setting.putExtra("groupId", toChatUsername);
                setting.putExtra("hGroupId", getIntent().getStringExtra("hGroupId_temp"));
                setting.putExtra("gtid", getIntent().getStringExtra("gId"));
                setting.putExtra("admint", getIntent().getStringExtra("admin"));
                setting.putExtra("ewmI", getIntent().getStringExtra("ewmImage"));
                setting.putExtra("groupName", getIntent().getStringExtra("groupName"));
                startActivityForResult(setting, REQUEST_GROUP_SETTING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Having left the group there is nothing to chat in; any other return reloads in onResume.
        if (requestCode == REQUEST_GROUP_SETTING && resultCode == RESULT_GROUP_LEFT) {
            finish();
        }
    }

    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        message.setAttribute("useravatar", po.getImg());
        message.setAttribute("usernick", po.getName());
        message.setAttribute("mType", Constant.EMCHAT_TXT_TYPE);
        message.setAttribute("is_doctor", "1");
        conversation.addMessage(message);
        et_sendmessage.setText("");
        refresh();
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private boolean isMine(EMMessage message) {
        return TextUtils.equals(message.getFrom(), EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * The sender sees the packet's details. Anyone else first asks checkBonus: code 0 means it can
     * still be taken (receiveBonus, then the details), code 1 that this user already took it (the
     * details); any other code (none left) shows the server's message.
     */
    private void openRedPacket(final EMMessage message) {
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络异常");
            return;
        }
        final String giveId = message.getStringAttribute("bonus_give_id", "");
        final String bonusType = message.getStringAttribute("bonus_type", "");
        final String heard = message.getStringAttribute("useravatar", "");
        if (isMine(message)) {
            showBonus(giveId, bonusType, heard, true);
            return;
        }
        final String userId = LoginManager.getInstance().getUserID(this);
        Api.checkBonus(userId, bonusType, giveId, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    Api.receiveBonus(userId, giveId, new ApiResponseHandler(ChatActivity.this) {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            if (apiResponse.getCode() == 0) {
                                showBonus(giveId, bonusType, heard, false);
                            } else {
                                ToastUtils.showToast(apiResponse.getMessage());
                            }
                        }
                    });
                } else if (apiResponse.getCode() == 1) {
                    showBonus(giveId, bonusType, heard, false);
                } else {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Loads the packet and who took what (fortune, an OpenBonusBean) and opens its details: the
     * sender of a group packet gets the group list, everyone else BonusDetailsActivity, where a
     * detail_type marks the sender of a single packet.
     */
    private void showBonus(String giveId, final String bonusType, final String heard, final boolean mine) {
        Api.fortune(giveId, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    Intent intent;
                    if (mine && chatType == CHATTYPE_GROUP) {
                        intent = new Intent(ChatActivity.this, BonusGroupDetailsActivity.class);
                        intent.putExtra("detail_group_heard", heard);
                    } else {
                        intent = new Intent(ChatActivity.this, BonusDetailsActivity.class);
                        intent.putExtra("detail_heard", heard);
                        intent.putExtra("bonus_type", bonusType);
                        if (mine) {
                            intent.putExtra("detail_type", "1");
                        }
                    }
                    intent.putExtra("detail_json", apiResponse.getData());
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * One line per message: who sent it, and its text (a red packet, a lecture or an image as a
     * short label). Own messages are aligned to the right.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.chat_item_name);
            TextView content = (TextView) convertView.findViewById(R.id.chat_item_content);
            EMMessage message = getItem(position);
            boolean mine = isMine(message);
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            name.setText(mine ? "我" : message.getStringAttribute("usernick", message.getFrom()));
            String mType = message.getStringAttribute("mType", "");
            if (message.getType() == EMMessage.Type.IMAGE) {
                content.setText("[图片]");
            } else if (Constant.EMCHAT_RED_PACKET_TYPE.equals(mType)) {
                content.setText("[红包] " + ((TextMessageBody) message.getBody()).getMessage());
            } else if (Constant.EMCHAT_CHAIR_TYPE.equals(mType)) {
                content.setText("[讲座] " + message.getStringAttribute("chari_content", ""));
            } else {
                content.setText(((TextMessageBody) message.getBody()).getMessage());
            }
            return convertView;
        }
    }
}
