package com.belvaren.ttsd.chat.others;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.bean.MessageGroupListBean;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.fx.ChatActivity;
import com.belvaren.ttsd.utils.DateUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * The recent conversations: the pinned ones first, then the others, each with its avatar, name,
 * last message, time and unread count. Tapping one opens its chat. Both lists and the group map
 * are the fragment's, which refills them in place before notifyDataSetChanged.
 */
public class ConversationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<EMConversation> normalList;
    private List<EMConversation> topList;
    private Map<String, MessageGroupListBean> groupMap;

    public ConversationAdapter(Context context, List<EMConversation> normalList,
                               List<EMConversation> topList, Map<String, MessageGroupListBean> groupMap) {
        this.context = context;
        this.normalList = normalList;
        this.topList = topList;
        this.groupMap = groupMap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return topList.size() + normalList.size();
    }

    @Override
    public EMConversation getItem(int position) {
        if (position < topList.size()) {
            return topList.get(position);
        }
        return normalList.get(position - topList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversation_adapter, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.conversation_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.conversation_name);
        TextView message = (TextView) convertView.findViewById(R.id.conversation_message);
        TextView time = (TextView) convertView.findViewById(R.id.conversation_time);
        TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);

        EMConversation conversation = getItem(position);
        EMMessage lastMessage = conversation.getLastMessage();
        final String userName = conversation.getUserName();
        String nick = userName;
        String avatarUrl = "";
        final MessageGroupListBean group = groupMap.get(userName);
        User user = TTSDApplication.getInstance().getContactList().get(userName);
        if (group != null) {
            // a group: its name, and the first of its ';'-separated member avatars
            nick = group.getGroup_name();
            avatarUrl = group.getImg().split(";", -1)[0];
        } else if (user != null) {
            nick = user.getNick();
            avatarUrl = user.getAvatar();
        } else if (userName.equals(lastMessage.getFrom())) {
            // not a contact: the sender's nick and avatar travel with each message
            nick = lastMessage.getStringAttribute("usernick", userName);
            avatarUrl = lastMessage.getStringAttribute("useravatar", "");
        }
        name.setText(nick);
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(context).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.default_useravatar);
        } else {
            Picasso.with(context).load(avatarUrl).placeholder(R.drawable.default_useravatar).into(avatar);
        }
        if (lastMessage.getType() == EMMessage.Type.TXT) {
            message.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
        } else {
            message.setText("[图片]");
        }
        time.setText(DateUtils.getPhoneRecord(String.valueOf(lastMessage.getMsgTime())));
        if (conversation.getUnreadMsgCount() > 0) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
        } else {
            unread.setVisibility(View.GONE);
        }
        final String chatNick = nick;
        final String chatAvatar = avatarUrl;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                if (group != null) {
                    // the same extras the group list passes
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", userName);
                    intent.putExtra("hGroupId_temp", userName);
                    intent.putExtra("gId", group.getId());
                    intent.putExtra("groupName", group.getGroup_name());
                    intent.putExtra("admin", group.getAdmin());
                    intent.putExtra("ewmImage", group.getQrcode());
                    intent.putExtra("alias", "");
                } else {
                    intent.putExtra("userId", userName);
                    intent.putExtra("userNick", chatNick);
                    intent.putExtra("userAvatar", chatAvatar);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
