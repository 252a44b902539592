package com.belvaren.ttsd.chat.others;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.MyGroupListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The user's groups, parsed from the group list JSON array. Each row shows the group name and up
 * to five member avatars; the row layout is picked by the avatar count.
 */
public class ChatRoomAdapter extends BaseAdapter {

    private static final int[] LAYOUTS = {R.layout.item_chatroom_1, R.layout.item_chatroom_2,
            R.layout.item_chatroom_3, R.layout.item_chatroom_4, R.layout.item_chatroom_5};
    private static final int[] AVATARS = {R.id.iv_avatar1, R.id.iv_avatar2, R.id.iv_avatar3,
            R.id.iv_avatar4, R.id.iv_avatar5};

    private Context context;
    private LayoutInflater inflater;
    private List<MyGroupListBean> groupListBeen;

    public ChatRoomAdapter(Context context, String grouplist) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groupListBeen = JSON.parseArray(grouplist, MyGroupListBean.class);
    }

    @Override
    public int getCount() {
        return groupListBeen.size();
    }

    @Override
    public MyGroupListBean getItem(int position) {
        return groupListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    /** Avatar count minus one: img holds the avatar URLs separated by ';'. */
    @Override
    public int getItemViewType(int position) {
        return Math.min(getAvatars(position).length, LAYOUTS.length) - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = inflater.inflate(LAYOUTS[type], parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name_a);
        tv_name.setText(groupListBeen.get(position).getGroup_name());
        String[] avatars = getAvatars(position);
        for (int i = 0; i <= type; i++) {
            ImageView avatar = (ImageView) convertView.findViewById(AVATARS[i]);
            if (TextUtils.isEmpty(avatars[i])) {
                avatar.setImageResource(R.drawable.default_useravatar);
            } else {
                Picasso.with(context).load(avatars[i]).placeholder(R.drawable.default_useravatar).into(avatar);
            }
        }
        return convertView;
    }

    private String[] getAvatars(int position) {
        // -1 keeps the empty entries: a member without an avatar still has a place
        return groupListBeen.get(position).getImg().split(";", -1);
    }
}
