/*
 * Lets the user pick friends from the contact list and then either creates a new group chat with
 * them or adds them to an existing group, depending on the "addGroupList" extra. onCreate loads
 * and sorts the contacts, and each tap toggles a user in checkedUsers. The PickContactAdapter
 * draws every checkbox from checkedUsers and exitingMembers rather than from the view. Tapping
 * tv_checked runs save(), which builds one JSON array of the picks and hands it to creatNewGroup
 * or addMembers. Both of those stop the loading dialog that save() starts and close the screen on
 * success.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyGroupListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks friends for a group chat. Opened from ChatRoomActivity it creates a new group
 * (Api.creatGroup) and opens its chat. Opened from ChatRoomSettingActivity with
 * "addGroupList" = "add" it adds the picked friends to that group (Api.batchAddGroupList);
 * the group's current members are shown checked and locked.
 */
public class CreatChatRoomActivity extends BaseActivity {

    private ListView listView;
    /**
     * Serves as both the label that shows the pick count and the button that submits the picks.
     */
    private TextView tv_checked;
    private PickContactAdapter adapter;
    /** true when adding members to an existing group */
    private boolean isAdd;
    /**
     * hGroupId and wGroupId are only read by addMembers, so in create mode they can be null.
     */
    private String hGroupId;
    private String wGroupId;
    /** server ids of the group's current members */
    private List<String> exitingMembers = new ArrayList<String>();
    /**
     * Keeps picks in tap order, which sets the order of the request array and of the nicks in a
     * new group's name.
     */
    private List<User> checkedUsers = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_chatroom);
        // Only the exact value "add" selects add mode, so a missing or other extra opens create
        // mode.
        isAdd = "add".equals(getIntent().getStringExtra("addGroupList"));
        hGroupId = getIntent().getStringExtra("hGroupId");
        wGroupId = getIntent().getStringExtra("wGroupId");
        // The settings screen holds the members it shows (username = server id).
        if (isAdd && ChatRoomSettingActivity.instance != null) {
            // Reads the settings screen's static member list; if that screen is gone,
            // exitingMembers stays empty and no row is locked.
            for (User member : ChatRoomSettingActivity.instance.members) {
                exitingMembers.add(member.getUsername());
            }
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(isAdd ? R.string.creat_chatroom_title_add : R.string.creat_chatroom_title);
        tv_checked = (TextView) findViewById(R.id.tv_checked);
        listView = (ListView) findViewById(R.id.list);

        List<User> users = new ArrayList<User>();
        for (User user : TTSDApplication.getInstance().getContactList().values()) {
            // the fixed rows of the contact list are no friends
            if (!user.getUsername().equals("item_new_friends") && !user.getUsername().equals("item_groups")) {
                users.add(user);
            }
        }
        // Sorts by the upper-cased header, and a null header counts as "", so those users sort
        // first; for example, headers "b", null and "A" give the order null, "A", "b".
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return header(o1).compareTo(header(o2));
            }
        });
        adapter = new PickContactAdapter(this, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = adapter.getItem(position);
                // A row whose fxid is in exitingMembers ignores taps, so it keeps the checked,
                // disabled look the adapter gives it.
                if (exitingMembers.contains(user.getFxid())) {
                    return;
                }
                // A second tap on the same user removes the pick, so each tap toggles.
                if (checkedUsers.contains(user)) {
                    checkedUsers.remove(user);
                } else {
                    checkedUsers.add(user);
                }
                // Refreshes the count label, then redraws the list so every checkbox is read again
                // from checkedUsers.
                tv_checked.setText(getString(R.string.creat_chatroom_ok, checkedUsers.size()));
                adapter.notifyDataSetChanged();
            }
        });
        tv_checked.setText(getString(R.string.creat_chatroom_ok, 0));
        tv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Shared by the sort and by the adapter's letter titles, so a title appears exactly where the
     * sorted header changes.
     */
    private static String header(User user) {
        return user.getHeader() == null ? "" : user.getHeader().toUpperCase();
    }

    private void save() {
        // Stops before any network work or dialog when nothing is picked.
        if (checkedUsers.isEmpty()) {
            ToastUtils.showToast("请选择好友");
            return;
        }
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络异常");
            return;
        }
        // Each pick becomes {"id": fxid, "phone": username}; both request kinds send this same
        // array.
        JSONArray users = new JSONArray();
        for (User user : checkedUsers) {
            JSONObject item = new JSONObject();
            item.put("id", user.getFxid());
            item.put("phone", user.getUsername());
            users.add(item);
        }
        // Started before the request; each callback of either request stops it, so the dialog
        // never outlives the call.
        LodingDialog.getInstance().startLoding(this);
        if (isAdd) {
            addMembers(users);
        } else {
            creatNewGroup(users);
        }
    }

    /**
     * json: {"user_id": my id, "group_name": my name and the friends' nicks, "users": [{"id", "phone"}]}.
     * data: the new group as the group list has it (MyGroupListBean).
     */
    private void creatNewGroup(JSONArray users) {
        String userId = LoginManager.getInstance().getUserID(this);
        PersonInfo po = InfoResolver.getInstance(this).queryInfo(userId);
        // The group name starts with the user's own name, or with "" if that name is null.
        StringBuilder name = new StringBuilder(po.getName() == null ? "" : po.getName());
        for (User user : checkedUsers) {
            // The separator is only added once the name is non-empty; for example, own name "Me"
            // with nicks "X" and "Y" gives "Me、X、Y", and an empty own name gives "X、Y".
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(user.getNick());
        }
        JSONObject json = new JSONObject();
        json.put("user_id", userId);
        json.put("group_name", name.toString());
        json.put("users", users);
        Api.creatGroup(json.toJSONString(), new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                LodingDialog.getInstance().stopLoding();
                // On a non-zero code the server message is shown and the screen stays open with
                // the picks kept, so the user can retry.
                if (response.getCode() != 0) {
                    ToastUtils.showToast(response.getMessage());
                    return;
                }
                MyGroupListBean group = JSON.parseObject(response.getData(), MyGroupListBean.class);
                // the chat service learns the group from the app's server
                try {
                    // Fetches the new group from the chat SDK's server and stores it locally
                    // before the chat opens; a failure is only printed, and the chat still opens.
                    EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(group.getHuanxin_id());
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // chatType 2 opens a group chat; "groupId" and "hGroupId_temp" both carry the
                // chat-service group id, while "gId" carries the app server's id.
                Intent intent = new Intent(CreatChatRoomActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("gId", group.getId());
                intent.putExtra("ewmImage", group.getQrcode());
                intent.putExtra("hGroupId_temp", group.getHuanxin_id());
                intent.putExtra("alias", "");
                intent.putExtra("groupName", group.getGroup_name());
                intent.putExtra("groupId", group.getHuanxin_id());
                intent.putExtra("admin", group.getAdmin());
                startActivity(intent);
                // Closes the picker so that Back from the new chat does not return to it.
                finish();
            }

            @Override
            public void onException(ExceptionReason exceptionReason) {
                LodingDialog.getInstance().stopLoding();
                ToastUtils.showToast("网络异常");
            }
        });
    }

    /**
     * json: [{"id", "phone"}] of the picked friends. On success the settings screen is made
     * anew, so that it loads its member page with them.
     */
    private void addMembers(JSONArray users) {
        Api.batchAddGroupList(users.toJSONString(), hGroupId, wGroupId, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                LodingDialog.getInstance().stopLoding();
                // The server message is shown whether the add succeeded or failed.
                ToastUtils.showToast(response.getMessage());
                if (response.getCode() != 0) {
                    return;
                }
                if (ChatRoomSettingActivity.instance != null) {
                    // On success the settings screen is recreated so that it reloads its member
                    // list with the new members.
                    ChatRoomSettingActivity.instance.recreate();
                }
                finish();
            }

            @Override
            public void onException(ExceptionReason exceptionReason) {
                LodingDialog.getInstance().stopLoding();
                ToastUtils.showToast("网络异常");
            }
        });
    }

    private class PickContactAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<User> list;

        PickContactAdapter(Context context, List<User> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public User getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which holds here because the list is never reordered after
            // the adapter is built.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every view below is reset on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_creat_chatroom_contact, null);
            }
            TextView tv_header = (TextView) convertView.findViewById(R.id.tv_header);
            ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            User user = list.get(position);
            String header = header(user);
            // a letter title above the first row of each letter
            if (!TextUtils.isEmpty(header) && (position == 0 || !header.equals(header(list.get(position - 1))))) {
                tv_header.setVisibility(View.VISIBLE);
                tv_header.setText(header);
            } else {
                tv_header.setVisibility(View.GONE);
            }
            tv_name.setText(user.getNick());
            // Cancels any pending load on the recycled view and clears it, so an older user's
            // avatar cannot land on this row or linger when this user has none.
            Picasso.with(CreatChatRoomActivity.this).cancelRequest(iv_avatar);
            iv_avatar.setImageDrawable(null);
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Picasso.with(CreatChatRoomActivity.this).load(user.getAvatar()).into(iv_avatar);
            }
            // Existing members are shown checked and disabled whether or not they were picked;
            // other rows follow checkedUsers.
            boolean member = exitingMembers.contains(user.getFxid());
            checkbox.setEnabled(!member);
            checkbox.setChecked(member || checkedUsers.contains(user));
            return convertView;
        }
    }
}
