/*
 * Turns a JSON array of groups into list rows for picking a group, with each row's layout chosen
 * by how many ';'-separated avatar URLs the group has. The constructor parses the string once.
 * getView then builds a brand-new row on every call through creatConvertView and fills one to five
 * avatar slots with showUserAvatar. The group whose id equals the stored "qunid" value is always
 * drawn as a single-avatar row with a fixed label and a bundled icon. getView writes the current
 * row's id into the gTay field and reads it back later in the same call.
 */
package com.belvaren.ttsd.adapter;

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
import com.belvaren.ttsd.framwork.LoginManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatRoomShareAdapter extends BaseAdapter {

    Context context;
    private String grouplist;
    /**
     * Rows parsed once from the JSON string. getCount and getItem read from this list, and no
     * method here replaces it.
     */
    private List<MyGroupListBean> groupListBeen;
    private LayoutInflater inflater;


    public ChatRoomShareAdapter(Context context, String grouplist) {
        this.context = context;
        this.grouplist = grouplist;
        inflater = LayoutInflater.from(context);
        // Expects a JSON array of group objects, whose fields fastjson maps onto MyGroupListBean.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new view are made on every call and convertView is ignored. Nothing
        // is recycled, so no state from another row carries over.
        ViewHolder holder = new ViewHolder();
        String groupName = groupListBeen.get(position).getGroup_name();
        // Avatar URLs are ';'-separated. split drops trailing empty pieces, and an empty string
        // still yields one empty entry, so the count is at least 1. For example, "a;b;c" gives 3
        // and selects item_chatroom_3.
        String[] images = groupListBeen.get(position).getImg().split(";");
        int membersNum;
        // The group matching the stored qunid is forced to the one-avatar layout whatever its
        // image count.
        if (groupListBeen.get(position).getId().equals(LoginManager.getInstance().getString(context,"qunid")))
            {
                membersNum=1;
                // gTay is instance state that is rewritten on each call and read below only in the
                // one-avatar branch.
                gTay=LoginManager.getInstance().getString(context,"qunid");
            }else {
                gTay = groupListBeen.get(position).getId();
                membersNum = images.length;
            }
        View view = creatConvertView(membersNum);
        if(membersNum==1){
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name_a);
            holder.iv_avatar1= (ImageView) view.findViewById(R.id.iv_avatar1);
            // gTay was set just above, so this test repeats the id check. The stored group gets
            // the fixed label and bundled icon, while other one-image groups get their own avatar
            // and name.
            if(gTay.equals(LoginManager.getInstance().getString(context,"qunid"))){
                holder.tv_name.setText("附近的糖友圈");
                holder.iv_avatar1.setImageResource(R.mipmap.message_fujin);
            }else{
                showUserAvatar(holder.iv_avatar1, images[0]);
                holder.tv_name.setText(groupName);
            }

        }else if(membersNum==2){
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name_a);
            holder.tv_name.setText(groupName);
            holder.iv_avatar1= (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2= (ImageView) view.findViewById(R.id.iv_avatar2);
            showUserAvatar(holder.iv_avatar1, images[0]);
            showUserAvatar(holder.iv_avatar2, images[1]);
        }else if(membersNum==3){
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name_a);
            holder.tv_name.setText(groupName);
            holder.iv_avatar1= (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2= (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3= (ImageView) view.findViewById(R.id.iv_avatar3);
            showUserAvatar(holder.iv_avatar3, images[2]);
            showUserAvatar(holder.iv_avatar1, images[0]);
            showUserAvatar(holder.iv_avatar2, images[1]);
        }else if(membersNum==4){
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name_a);
            holder.tv_name.setText(groupName);
            holder.iv_avatar1= (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2= (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3= (ImageView) view.findViewById(R.id.iv_avatar3);
            holder.iv_avatar4= (ImageView) view.findViewById(R.id.iv_avatar4);
            showUserAvatar(holder.iv_avatar4, images[3]);
            showUserAvatar(holder.iv_avatar3, images[2]);
            showUserAvatar(holder.iv_avatar1, images[0]);
            showUserAvatar(holder.iv_avatar2, images[1]);
        }else if(membersNum > 4){
            holder.tv_name= (TextView) view.findViewById(R.id.tv_name_a);
            holder.tv_name.setText(groupName);
            holder.iv_avatar1= (ImageView) view.findViewById(R.id.iv_avatar1);
            holder.iv_avatar2= (ImageView) view.findViewById(R.id.iv_avatar2);
            holder.iv_avatar3= (ImageView) view.findViewById(R.id.iv_avatar3);
            holder.iv_avatar4= (ImageView) view.findViewById(R.id.iv_avatar4);
            holder.iv_avatar5= (ImageView) view.findViewById(R.id.iv_avatar5);
            showUserAvatar(holder.iv_avatar5, images[4]);
            showUserAvatar(holder.iv_avatar4, images[3]);
            showUserAvatar(holder.iv_avatar3, images[2]);
            showUserAvatar(holder.iv_avatar1, images[0]);
            showUserAvatar(holder.iv_avatar2, images[1]);
        }
        return view;
    }
    private static class ViewHolder{
        ImageView iv_avatar1,iv_avatar2,iv_avatar3,iv_avatar4,iv_avatar5;
        TextView tv_name;
    };

    /**
     * 显示联系人头像
     */
    private void showUserAvatar(ImageView iamgeView, String avatar) {
        // Empty URLs are skipped, leaving the layout's own image in the slot.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(context).load(avatar).into(iamgeView);
        }
    }
    /**
     * Holds the id of the group getView is rendering. It stays empty until the first call.
     */
    private String gTay="";

    /**
     * 按头像数量选择条目布局
     */
    private View creatConvertView(int group_number){
        View convertView;
        // Counts 1 to 4 each have their own layout, and every other count ends with
        // item_chatroom_5 from the default branch.
        switch (group_number){
            case 1:
                convertView = inflater.inflate(R.layout.item_chatroom_1, null, false);
                break;
            case 2:
                convertView = inflater.inflate(R.layout.item_chatroom_2, null, false);
                break;
            case 3:
                convertView = inflater.inflate(R.layout.item_chatroom_3, null, false);
                break;
            case 4:
                convertView = inflater.inflate(R.layout.item_chatroom_4, null, false);
                break;
            case 5:
                inflater.inflate(R.layout.item_chatroom_5, null, false);
            default:

                convertView = inflater.inflate(R.layout.item_chatroom_5, null, false);
                break;
        }
        return convertView;
    }
}
