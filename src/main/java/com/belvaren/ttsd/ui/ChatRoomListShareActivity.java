/*
 * Lets the user pick one of their joined groups to receive a shared item. The group list is a JSON
 * string kept by LoginManager; it is parsed into MyGroupListBean objects for lookups and also
 * handed raw to ChatRoomShareAdapter for display. Tapping a row shows a confirmation dialog. When
 * share_friend is set and share_type is "2", confirming calls shareFriend, which sends an Easemob
 * group text message carrying lecture attributes and the sender's avatar and nickname. A
 * successful send broadcasts an action and closes the screen, and a failed send also closes it.
 * The static instance field points to the live activity from onCreate until onDestroy.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.ChatRoomShareAdapter;
import com.belvaren.ttsd.bean.MyGroupListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatRoomListShareActivity extends BaseActivity {

    private TextView center_text;
    private RelativeLayout region_left;
    private ListView groupListView;
    private ChatRoomShareAdapter groupAdapter;
    private String groupLists;
    private List<MyGroupListBean> groupListBeen;
    private String share_friend;
    private String share_content;
    private String share_img;
    private String share_url;
    private String share_type;
    private String user_name;
    private String user_heard;
    private String user_account;
    private String user_phone;
    private String user_card;
    /**
     * This is the message body text; the dialog setup replaces it for type "2", and because it is
     * a field the new value persists for later taps.
     */
    private String messageType = "讲座";
    private Dialog dialog3;
    private Animation sji_show;
    private PersonInfo po;
    /**
     * It is null before onCreate and after onDestroy, so any outside reader must check for null.
     */
    public static ChatRoomListShareActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_share_activity);
        instance = this;
        initView();
        initData();
    }

    private void initData() {
        share_friend = getIntent().getStringExtra("share_friend");
        share_content = getIntent().getStringExtra("share_content");
        share_img = getIntent().getStringExtra("share_img");
        share_url = getIntent().getStringExtra("share_url");
        share_type = getIntent().getStringExtra("share_type");
        user_name = getIntent().getStringExtra("user_name");
        user_heard = getIntent().getStringExtra("user_heard");
        user_account = getIntent().getStringExtra("user_account");
        user_phone = getIntent().getStringExtra("user_phone");
        user_card = getIntent().getStringExtra("user_card");
        center_text.setText("选择群");
        dialog3 = new Dialog(ChatRoomListShareActivity.this, R.style.loading_dialog);
        // shareFriend reads the avatar and name from po without a null check, so a profile row
        // must exist for the logged-in user.
        po = InfoResolver.getInstance(ChatRoomListShareActivity.this).queryInfo(LoginManager.getInstance().getUserID(ChatRoomListShareActivity.this));
        sji_show = AnimationUtils.loadAnimation(ChatRoomListShareActivity.this, R.anim.anim_dialog_show);
        groupLists = LoginManager.getInstance().getGroupList(ChatRoomListShareActivity.this);
        // Click positions index into this list, so it must be in the same order as the rows the
        // adapter builds from groupLists.
        groupListBeen = JSON.parseArray(groupLists, MyGroupListBean.class);
        getGroupList();

        //点击群列表发送分享...
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A fresh content view is inflated on every tap while the single dialog3 instance
                // is reused, so listeners from earlier taps are discarded along with the old view.
                View h = LayoutInflater.from(ChatRoomListShareActivity.this).inflate(R.layout.dialog_ktbiji_view, null);
                dialog3.show();
                h.startAnimation(sji_show);
                // Window attributes are set after show(): centered and full width, which overrides
                // the sizing from the dialog style.
                WindowManager.LayoutParams param = dialog3.getWindow().getAttributes();
                param.gravity = Gravity.CENTER;
                param.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog3.getWindow().setAttributes(param);
                dialog3.getWindow().setContentView(h);
                EditText edit_video = (EditText) h.findViewById(R.id.edit_video);
                TextView text_video = (TextView) h.findViewById(R.id.text_video);
                TextView tv_quxiao_zj = (TextView) h.findViewById(R.id.tv_quxiao_zj);
                TextView text_share_jz = (TextView) h.findViewById(R.id.text_share_jz);
                TextView view1 = (TextView) h.findViewById(R.id.zj_name);
                View edit_view_x = h.findViewById(R.id.edit_view_x);
                ImageView image_video = (ImageView) h.findViewById(R.id.image_video);

                //判断是否为讲座分享
                if (!TextUtils.isEmpty(share_friend)) {
                    edit_video.setVisibility(View.GONE);
                    edit_view_x.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(share_type) && share_type.equals("2")) {
                        text_video.setText(share_content);
                        messageType = "分享";
                        if (!TextUtils.isEmpty(share_img)) {
                            Picasso.with(ChatRoomListShareActivity.this).load(share_img).into(image_video);
                        }
                    }
                    tv_quxiao_zj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                        }
                    });
                    text_share_jz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //发送讲座分享
                            if (!TextUtils.isEmpty(share_type) && share_type.equals("2")) {
                                // The group's Huanxin id is the recipient and conversation key.
                                // The current user id is passed as the last argument.
                                shareFriend("", messageType, groupListBeen.get(position).getHuanxin_id(), LoginManager.getInstance().getUserID(ChatRoomListShareActivity.this));
                                dialog3.dismiss();
                            }
                        }
                    });
                }
            }
        });

        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        center_text = (TextView) findViewById(R.id.center_text);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        groupListView = (ListView) findViewById(R.id.groupListView_share);
    }

    /**
     * 显示当前用户加入过的群...
     */
    private void getGroupList() {
        groupAdapter = new ChatRoomShareAdapter(ChatRoomListShareActivity.this, groupLists);
        groupListView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();

    }

    /**
     * 向群发送分享消息
     */
    private void shareFriend(String datas, String mesTy, String from, String id) {
        // The conversation is keyed by the group id, and the message is added to it locally before
        // the network send starts.
        EMConversation conversation = EMChatManager.getInstance().getConversation(from);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        TextMessageBody txtBody = new TextMessageBody(mesTy);
        message.addBody(txtBody);
        // The recipient is set to the group id, matching the GroupChat type set above.
        message.setReceipt(from);//环信Id
        message.setAttribute("useravatar", po.getImg());
        message.setAttribute("usernick", po.getName());
        //分享讲座
        if (!TextUtils.isEmpty(share_type) && share_type.equals("2")) {
            message.setAttribute("mType", "CHAIR");
            message.setAttribute("chari_title", "讲座");
            message.setAttribute("chari_content", share_content);
            message.setAttribute("chari_image", share_img);
            message.setAttribute("chari_url", share_url);
            message.setAttribute("is_doctor", "1");
            message.setAttribute("doctor_id", LoginManager.getInstance().getUserID(ChatRoomListShareActivity.this));
        }
        conversation.addMessage(message);
        // runOnUiThread moves the toast and finish() onto the main thread, since they touch the
        // UI.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("分享成功");
                        // Notifies any receiver registered for this action string; this is sent
                        // only on success.
                        Intent intent = new Intent("notifeMessage.broadcast.action");
                        ChatRoomListShareActivity.this.sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("分享失败");
                        // A failed send also closes the screen, so a retry means opening the share
                        // flow again.
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps it from holding a destroyed activity.
        instance = null;
    }
}
