/*
 * Shows and edits the settings of one group chat. It combines the app's own server (through Api)
 * with the chat SDK (EMGroupManager and EMChatManager). onCreate copies the launch extras into
 * fields, binds the views and wires the listeners. It then loads the first page of members and one
 * server-side switch, and starts a background fetch of the group that sets the block switch. Each
 * member page is appended to two parallel lists, lis and members, and a new GridAdapter is built
 * over members every time. Leaving or dismissing the group sends a server request and starts an
 * SDK call without waiting for the reply; after a successful refresh the screen finishes with
 * result 100, while back and the back key finish with RESULT_OK.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.DndBean;
import com.belvaren.ttsd.bean.GroupListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.others.LocalUserInfo;
import com.belvaren.ttsd.chat.others.TopUser;
import com.belvaren.ttsd.chat.widget.ExpandGridView;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.ui.BeiZhuActivity;
import com.belvaren.ttsd.ui.GroupQrCodeActivity;
import com.belvaren.ttsd.ui.ReportActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SimpleDateFormat", "SdCardPath", "ClickableViewAccessibility", "InflateParams"})
public class ChatRoomSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout re_change_groupname, re_change_groupewm, rl_switch_block_groupmsg,
            re_clearmessage, re_change_groujb, re_change_grounc, rl_switch_chattotop;
    // Filled in onCreate from launch extras of the same names. admint is compared with hxid to
    // decide admin rights, ewmI is appended to a fixed base to load the code image, and gtid is
    // the id sent to the app server for member paging, renaming, reporting and leaving.
    private String qbm, gtid, gtp, admint, hGroupId, ewmI;
    private TextView tv_groupname, tv_groupnc, tv_m_total, all_list;
    private Button exitBtn;
    private ImageView iv_switch_block_groupmsg;
    private ImageView iv_switch_unblock_groupmsg;
    private ExpandGridView gridview;
    private PersonInfo po;
    /**
     * 群组成员
     */
    private List<GroupListBean> li;
    // lis collects every member page in server order, while li holds only the most recent page. An
    // avatar tap indexes lis by grid position, so lis must stay in the same order as members.
    private List<GroupListBean> lis;
    private String groupId;
    private EMGroup group;
    private GridAdapter adapter;
    private EMChatRoom emChatRoom;
    private ImageView iv_switch_chattotop, im_groupewm, tv_groupewm;
    private ImageView iv_switch_unchattotop;
    // Size of the latest page only, not of the whole group. The member count text uses lis.size()
    // instead.
    int m_total = 0;
    // Set only in initData when the local hxid equals admint. It adds the extra plus cell to the
    // grid, relabels the exit button and chooses dismiss over leave.
    boolean is_admin = false;
    private String hxid;
    // Grid rows built from every loaded page. The same list object is handed to each new
    // GridAdapter, so it keeps growing across pages.
    List<User> members = new ArrayList<User>();
    String longClickUsername = null;
    // Static handle to the live screen, set in onCreate and cleared in onDestroy.
    public static ChatRoomSettingActivity instance;
    private String groupName;
    private boolean isAdd = false;
    // Page number sent to the member list request. It starts at 1 and goes up by one on each tap
    // of all_list.
    private int pageSize = 1;
    private String group_name;
    private Map<String, TopUser> topMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_groupchatsetting_activity);
        instance = this;
        // hxid must not be null, because initData calls hxid.equals(admint).
        hxid = LocalUserInfo.getInstance(ChatRoomSettingActivity.this).getUserInfo("hxid");
        topMap = TTSDApplication.getInstance().getTopUserList();
        gtid = getIntent().getStringExtra("gtid");
        gtp = getIntent().getStringExtra("gtp");
        qbm = getIntent().getStringExtra("qbm");
        ewmI = getIntent().getStringExtra("ewmI");
        admint = getIntent().getStringExtra("admint");
        hGroupId = getIntent().getStringExtra("hGroupId");
        groupName = getIntent().getStringExtra("groupName");
        // initView has to run first, because initData sets visibility and listeners on the bound
        // views. initData reads the groupId extra, which updateGroup needs, so updateGroup runs
        // last.
        initView();
        initData();
        // 获取群聊天
        updateGroup();
    }

    private void initView() {
        tv_groupname = (TextView) findViewById(R.id.tv_groupname);
        tv_groupnc = (TextView) findViewById(R.id.tv_groupnc);
        all_list = (TextView) findViewById(R.id.all_list);
        tv_m_total = (TextView) findViewById(R.id.tv_m_total);
        gridview = (ExpandGridView) findViewById(R.id.gridview);
        re_change_groupname = (RelativeLayout) findViewById(R.id.re_change_groupname);
        re_change_groupewm = (RelativeLayout) findViewById(R.id.re_change_groupewm);
        re_change_grounc = (RelativeLayout) findViewById(R.id.re_change_grounc);
        rl_switch_chattotop = (RelativeLayout) findViewById(R.id.rl_switch_chattotop);
        rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        re_clearmessage = (RelativeLayout) findViewById(R.id.re_clearmessage);
        re_change_groujb = (RelativeLayout) findViewById(R.id.re_change_groujb);
        iv_switch_chattotop = (ImageView) findViewById(R.id.iv_switch_chattotop);
        tv_groupewm = (ImageView) findViewById(R.id.tv_groupewm);
        iv_switch_unchattotop = (ImageView) findViewById(R.id.iv_switch_unchattotop);
        iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
        iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
        im_groupewm = (ImageView) findViewById(R.id.im_groupewm);
        exitBtn = (Button) findViewById(R.id.btn_exit_grp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        lis = new ArrayList<>();
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        groupId = getIntent().getStringExtra("groupId");
        // Reads the locally stored SDK group, which can be null. updateGroup later replaces it
        // with the server copy, or leaves it as it is if that fetch fails.
        group = EMGroupManager.getInstance().getGroup(groupId);
        // Sets the initial icon of the switch stored on the app server. No request is made while
        // offline, and the icons then keep their layout defaults.
        updataMdr();

        if (!TextUtils.isEmpty(gtp)) {

            // A "nearbyGroup" entry hides leave, rename, report, nickname and code rows, so only
            // viewing actions stay reachable.
            if (gtp.equals("nearbyGroup")) {// 如果是附近的群组 
                exitBtn.setVisibility(View.GONE);
                re_change_groupname.setVisibility(View.GONE);
                re_change_groujb.setVisibility(View.GONE);
                re_change_grounc.setVisibility(View.GONE);
                re_change_groupewm.setVisibility(View.GONE);
            }
        }
        // 自己是群组管理员
        if (hxid.equals(admint)) {
            is_admin = true;
            exitBtn.setText("解散群组");
        }

        if (!TextUtils.isEmpty(ewmI)) {
            Picasso.with(ChatRoomSettingActivity.this).load("http://api.chatapp.example" + ewmI).into(im_groupewm);
        }

        // Loads page 1. Later pages are fetched only by the all_list tap below.
        getAllGroupList(pageSize, isAdd);

        all_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap asks for the next page number and appends its rows. Pages already shown
                // are not fetched again, because pageSize only grows.
                isAdd = true;
                pageSize++;
                getAllGroupList(pageSize, isAdd);
            }
        });

        re_change_groupname.setOnClickListener(this);
        rl_switch_chattotop.setOnClickListener(this);
        rl_switch_block_groupmsg.setOnClickListener(this);
        re_clearmessage.setOnClickListener(this);
        re_change_groujb.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        im_groupewm.setOnClickListener(this);
        re_change_groupewm.setOnClickListener(this);
        re_change_grounc.setOnClickListener(this);
    }

    private void getAllGroupList(int pageSize, final boolean isAdd) {
        Api.getGroupList(gtid, String.valueOf(pageSize), new ApiResponseHandler(ChatRoomSettingActivity.this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Only code 0 adds rows. Any other code leaves the lists and the grid unchanged.
                if (response.getCode() == 0) {
                    li = JSON.parseArray(response.getData(), GroupListBean.class);
                    tv_groupname.setText(groupName);
                    // Appends rather than replaces, so the count shows every member loaded so far.
                    // For example, a first page of 20 shows "(20)", and a second page of 5 makes
                    // it "(25)".
                    lis.addAll(li);
                    m_total = li.size();

                    // 显示群成员总数
                    tv_m_total.setText("(" + String.valueOf(lis.size()) + ")");
                    // A page of 20 or more rows shows the load-more link. A smaller page leaves
                    // its visibility as it was, because nothing on this path hides it.
                    if (m_total > 19) {
                        all_list.setVisibility(View.VISIBLE);
                    }
                    // 拿到群成员id
                    for (int i = 0; i < m_total; i++) {
                        // The server name fills the nickname row only for the current user and
                        // only when no nickname is saved under groupId + "groupList_name". For
                        // group "123" that key is "123groupList_name". Any other row writes the
                        // saved value only when one exists, so an empty value never overwrites
                        // the row.
                        if (po.getId().equals(li.get(i).getId()) && ActivityUtils.isEmpty(LoginManager.getInstance().
                                getString(ChatRoomSettingActivity.this, groupId + "groupList_name"))) {
                            tv_groupnc.setText(li.get(i).getName());
                        } else if (!ActivityUtils.isEmpty(LoginManager.getInstance().getString(ChatRoomSettingActivity.this, groupId + "groupList_name"))) {
                            tv_groupnc.setText(LoginManager.getInstance().getString(ChatRoomSettingActivity.this, groupId + "groupList_name"));
                        }
                        //获取成员id、头像、昵称并展示
                        User user = new User();
                        user.setUsername(li.get(i).getId());
                        user.setAvatar(li.get(i).getImg());
                        
                        // The current user's own cell shows the nickname saved for this group when
                        // one exists. Every other cell, and the current user without a saved
                        // value, shows the server name.
                        if (LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this).equals(li.get(i).getId())
                                && !TextUtils.isEmpty(LoginManager.getInstance().getString(ChatRoomSettingActivity.this, groupId + "groupList_name"))) {
                            user.setNick(LoginManager.getInstance().getString(ChatRoomSettingActivity.this, groupId + "groupList_name"));
                        } else {
                            user.setNick(li.get(i).getName());
                        }
                        members.add(user);
                    }
                    // Builds a fresh adapter over the whole members list, so the grid redraws
                    // every page loaded so far.
                    showMembers(members);
                } else if (response.getCode() == -1) {
                    // A -1 reply hides the link, which stops any further page requests from it.
                    all_list.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updataMdr() {
        if (NetWorkUtils.isConnected(ChatRoomSettingActivity.this)) {
            Api.getMdr(LoginManager.getInstance().getUserID(this), new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    // If any returned entry's getHuanxin_id equals hGroupId, the switch shows as
                    // on. An empty list, or no match, leaves the icons unchanged, and a null
                    // hGroupId never matches.
                    List<DndBean> dnd = JSON.parseArray(response.getData(), DndBean.class);
                    for (int i = 0; i < dnd.size(); i++) {
                        if (dnd.get(i).getHuanxin_id().equals(hGroupId)) {
                            iv_switch_unchattotop.setVisibility(View.INVISIBLE);
                            iv_switch_chattotop.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showMembers(List<User> members) {
        adapter = new GridAdapter(ChatRoomSettingActivity.this, members);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_change_groupname:
                // Type "1" with request code 1 edits the group name. The current label is passed
                // as the starting text, and onActivityResult applies the returned name.
                Intent groupname = new Intent(ChatRoomSettingActivity.this, BeiZhuActivity.class);
                groupname.putExtra("type", "1");
                groupname.putExtra("gtid", gtid);
                groupname.putExtra("g_name", tv_groupname.getText().toString());
                startActivityForResult(groupname, 1);

                break;
            case R.id.re_change_groupewm:
                // Opens the code screen with the image path, group name and admint value.
                Intent code = new Intent(ChatRoomSettingActivity.this, GroupQrCodeActivity.class);
                code.putExtra("group_qrcode", ewmI);
                code.putExtra("group_name", groupName);
                code.putExtra("group_phone", admint);
                startActivity(code);
                break;
            case R.id.re_change_grounc:
                // Type "2" with request code 2 edits the user's nickname in this group, and
                // onActivityResult stores the result per group.
                Intent grounc = new Intent(ChatRoomSettingActivity.this, BeiZhuActivity.class);
                grounc.putExtra("type", "2");
                grounc.putExtra("gtid", gtid);
                grounc.putExtra("g_name", tv_groupnc.getText().toString());
                startActivityForResult(grounc, 2);
                break;
            case R.id.re_clearmessage:
                // The loading dialog is stopped inside clearGroupHistory, which runs
                // synchronously, so it closes before this click returns.
                LodingDialog.getInstance().startLoding(this);
                clearGroupHistory();
                break;
            case R.id.rl_switch_chattotop:// 消息免打扰
                // The current state is read from the icon itself. An INVISIBLE on-icon means the
                // switch is off, so this branch turns it on.
                if (iv_switch_chattotop.getVisibility() == View.INVISIBLE) {
                    try {
                        // onClick already runs on the UI thread, so runOnUiThread runs the body at
                        // once. The request itself is asynchronous through the Api handler.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Api.setMdr(LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this), hGroupId, new ApiResponseHandler(ChatRoomSettingActivity.this) {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        List<DndBean> dnd = JSON.parseArray(response.getData(), DndBean.class);
                                        List<String> list = new ArrayList<>();
                                        for (int i = 0; i < dnd.size(); i++) {
                                            list.add(dnd.get(i).getHuanxin_id());
                                        }
                                        // The reply carries the full list after the change. The
                                        // SDK's not-notify group list is replaced with every id in
                                        // it, not just this group's.
                                        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(list);
                                        // The icons flip only in the success callback. A failed
                                        // request leaves the switch showing its old state.
                                        iv_switch_unchattotop.setVisibility(View.INVISIBLE);
                                        iv_switch_chattotop.setVisibility(View.VISIBLE);
                                    }

                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Api.delMdr(LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this), hGroupId, new ApiResponseHandler(ChatRoomSettingActivity.this) {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        List<DndBean> dnd = JSON.parseArray(response.getData(), DndBean.class);
                                        List<String> list = new ArrayList<>();
                                        for (int i = 0; i < dnd.size(); i++) {
                                            list.add(dnd.get(i).getHuanxin_id());
                                        }
                                        // Same replacement as the set branch, using the list
                                        // returned after the removal.
                                        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(list);
                                        iv_switch_unchattotop.setVisibility(View.VISIBLE);
                                        iv_switch_chattotop.setVisibility(View.INVISIBLE);
                                    }

                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.rl_switch_block_groupmsg: // 屏蔽群消息
                // A visible block icon means messages are blocked, so this tap unblocks them.
                if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
                    // The SDK call blocks on the network, so it runs on a new thread, and every
                    // view change is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(groupId);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
                                        iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (final Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtils.showToast("操作失败：" + e.getMessage());
                                    }
                                });

                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The icons change only after the SDK call returns without
                                // throwing.
                                EMGroupManager.getInstance().blockGroupMessage(groupId);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
                                        iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
                                    }
                                });
                            } catch (final Exception e) {
                                // The group owner is told that the owner cannot block; any other
                                // failure is shown with its own message.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (is_admin) {
                                            ToastUtils.showToast("群主不能屏蔽群消息");
                                        } else {
                                            ToastUtils.showToast("操作失败：" + e.getMessage());
                                        }
                                    }
                                });

                            }
                        }
                    }).start();

                }
                break;
            case R.id.re_change_groujb:// 举报
                // Sends gtid as "qunid" with typeq "2" to the report screen.
                Intent intsa = new Intent(ChatRoomSettingActivity.this, ReportActivity.class);
                intsa.putExtra("qunid", gtid);
                intsa.putExtra("typeq", "2");
                startActivity(intsa);
                break;
            case R.id.btn_exit_grp:
                // Uses gtid for the server request and groupId for the SDK call inside
                // deleteMembersFromGroup.
                deleteMembersFromGroup(hxid, gtid);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the child screen closes without setting a result, is
        // ignored. resultCode is not checked, so any returned Intent is applied.
        if (data != null) {
            String name = data.getStringExtra("name");
            if (requestCode == 1) {
                // The new name is also written into the launch Intent, for code that reads it
                // again later.
                groupName = name;
                // kept in the launch intent, which a reload after adding members reads again
                getIntent().putExtra("groupName", name);
                tv_groupname.setText(name);
            } else if (requestCode == 2) {
                tv_groupnc.setText(name);
                // Saved under the key groupId + "groupList_name". For group "123" that is
                // "123groupList_name", the key getAllGroupList reads for the nickname row and the
                // user's own cell.
                LoginManager.getInstance().setString(this, groupId + "groupList_name", name);
                LoginManager.getInstance().setString(this, groupId + "groupList_id", groupId);
            }
        }

    }

    /**
     * 清空群聊天记录
     */
    public void clearGroupHistory() {
        // Runs on the calling thread, which is the UI thread when it comes from onClick. It clears
        // only the local SDK conversation for groupId.
        EMChatManager.getInstance().clearConversation(groupId);
        LodingDialog.getInstance().stopLoding();
        ToastUtils.showToast("记录已清空");
    }

    /**
     * 更新群组信息
     */
    protected void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A blocking server call, which is why updateGroup runs on its own thread.
                    final EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    // 更新本地数据
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                    // The field is written here on the background thread and read in the runnable
                    // posted after it.
                    group = returnGroup;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The switch is drawn from the group just loaded from the server.
                            if (group != null) {
                                System.out.println("group msg is blocked:" + group.getMsgBlocked());
                                if (group.isMsgBlocked()) {
                                    iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
                                    iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
                                } else {
                                    iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
                                    iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // The switch falls back to the locally stored group when the server fetch fails.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // group may still be the local copy from initData, or null if none was
                            // stored. In that case both block icons keep their layout defaults.
                            if (group != null) {
                                if (group.isMsgBlocked()) {
                                    iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
                                    iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
                                } else {
                                    iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
                                    iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * 群组成员gridadapter
     *
     */
    private class GridAdapter extends BaseAdapter {

        /**
         * The same list object as members, so rows added to members appear after
         * notifyDataSetChanged, which onResume calls.
         */
        private List<User> objects;
        /**
         * When true, a member tap only checks for self-removal and for a network connection, and
         * opens no profile.
         */
        public boolean isInDeleteMode;
        Context context;

        public GridAdapter(Context context, List<User> objects) {
            this.objects = objects;
            this.context = context;
            isInDeleteMode = false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view. Both branches then set the image and
            // the click listener each time, so a reused view does not keep the previous cell's
            // behaviour.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, null);

            }
            ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            // getCount adds one cell for admins, so the last position is the add button. With 5
            // members, positions 0 to 4 are members and position 5 is the plus.
            if (is_admin && position == getCount() - 1) {
                //最后一项显示加号
                iv_avatar.setImageResource(R.drawable.jy_drltsz_btn_addperson);
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入选人页面
                        startActivity(new Intent(ChatRoomSettingActivity.this, CreatChatRoomActivity.class)
                                .putExtra("groupId", groupId).putExtra("addGroupList", "add").putExtra("hGroupId", hGroupId)
                                .putExtra("wGroupId", gtid));
                    }
                });
            } else { // 普通item，显示群组成员

                final User user = objects.get(position);
                final String usernick = user.getNick();
                final String userhid = user.getUsername();
                final String useravatar = user.getAvatar();
                tv_username.setText(usernick);
                // The default avatar is set before loading, so a recycled view does not show the
                // previous member's picture while Picasso fetches. An empty URL keeps the default.
                iv_avatar.setImageResource(R.mipmap.default_h);

                if (!TextUtils.isEmpty(useravatar)) {
                    Picasso.with(context).load(useravatar).into(iv_avatar);
                }

                iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (isInDeleteMode) {
                            // 如果是删除自己，return
                            if (EMChatManager.getInstance().getCurrentUser().equals(userhid)) {
                                startActivity(new Intent(ChatRoomSettingActivity.this, FXAlertDialog.class).putExtra("msg", "不能删除自己"));
                                return;
                            }
                            if (!NetUtils.hasNetwork(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), 0).show();
                                return;
                            }

                        } else {

                            // 按用户类型进入对应的用户详情页
                            if ((lis.get(position)).getUser_type().equals("0")) {
                                Intent he = new Intent(ChatRoomSettingActivity.this, DoctorUserInforActivity.class);
                                he.putExtra("hxid", lis.get(position).getPhone());
                                startActivity(he);
                            } else if ((lis.get(position)).getUser_type().equals("1")) {
                                Intent he = new Intent(ChatRoomSettingActivity.this, UserInfoActivity.class);
                                he.putExtra("hxid", lis.get(position).getPhone());
                                startActivity(he);
                            } else {
                                Intent intent = new Intent(ChatRoomSettingActivity.this, HosUserInforActivity.class);
                                intent.putExtra("hxid", lis.get(position).getPhone());
                                startActivity(intent);
                            }
                        }
                    }
                });

            }

            return convertView;
        }

        @Override
        public int getCount() {
            // For example, 5 members give 6 cells for an admin and 5 for anyone else.
            return is_admin ? objects.size() + 1 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows carry no stable id of their own.
            return position;
        }

    }

    // Non-admins leave the group and admins dismiss it. Both send the server request first and
    // then immediately run the SDK call on a background thread, without waiting for the server reply.
    protected void deleteMembersFromGroup(final String username, final String qunid) { // 群组成员退群、解散群组

        // The loading dialog starts before the request and is stopped on every server path:
        // success, error code and offline.
        if (!is_admin) {
            LodingDialog.getInstance().startLoding(this);
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Offline only shows a toast and stops the dialog. The SDK exit below
                        // still runs, because it is started outside this check.
                        if (NetWorkUtils.isConnected(ChatRoomSettingActivity.this)) {
                            Api.exitGroup(LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this), qunid, new ApiResponseHandler(ChatRoomSettingActivity.this) {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    // Code 0 fetches the user's group list, and the screen
                                    // finishes inside getGroupList. Any other code shows the
                                    // server message and keeps the screen open.
                                    if (response.getCode() == 0) {
                                        ToastUtils.showToast(response.getMessage());
                                        getGroupList(LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this));
                                        LodingDialog.getInstance().stopLoding();
                                    } else {
                                        ToastUtils.showToast(response.getMessage());
                                        LodingDialog.getInstance().stopLoding();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showToast("网络异常");
                            LodingDialog.getInstance().stopLoding();
                        }
                    }
                });

                //环信客户端执行退群
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Removes the user from the group on the SDK side. A failure is only
                            // printed and does not change the UI.
                            EMGroupManager.getInstance().exitFromGroup(groupId);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LodingDialog.getInstance().startLoding(this);
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (NetWorkUtils.isConnected(ChatRoomSettingActivity.this)) {
                            // Dismissal sends gtid and the local hxid.
                            Api.dismissGroup(qunid, hxid, new ApiResponseHandler(ChatRoomSettingActivity.this) {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    if (response.getCode() == 0) {
                                        ToastUtils.showToast(response.getMessage());
                                        // After a successful dismissal the group list is refreshed
                                        // the same way as after leaving, so the caller gets result
                                        // 100.
                                        getGroupList(LoginManager.getInstance().getUserID(ChatRoomSettingActivity.this));
                                        LodingDialog.getInstance().stopLoding();
                                    } else {
                                        ToastUtils.showToast(response.getMessage());
                                        LodingDialog.getInstance().stopLoding();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showToast("网络异常");
                            LodingDialog.getInstance().stopLoding();
                        }
                    }
                });
                //环信客户端执行退群并删除群组
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Leaves the group and deletes it on the SDK side. A failure is only
                            // printed.
                            EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 更新群组名称
     */
    private void updateGroupName(String groupId, String updateStr) {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupName", updateStr);

    }

    private void getGroupList(String id) {
        Api.getMyGroupList(id, new ApiResponseHandler(ChatRoomSettingActivity.this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Codes 0 and -2 both store the returned data as the user's group list and close
                // the screen with result 100. Any other code leaves the screen open.
                if (response.getCode() == 0) {
                    LoginManager.getInstance().setGroupList(ChatRoomSettingActivity.this, response.getData());
                    setResult(100);
                    finish();
                } else if (response.getCode() == - 2) {
                    LoginManager.getInstance().setGroupList(ChatRoomSettingActivity.this, response.getData());
                    setResult(100);
                    finish();
                }
            }
        });
    }


    @Override
    public void back(View view) {
        // Finishes with RESULT_OK, which differs from the 100 sent after leaving or dismissing.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Returns the same result as the back view, so the system back key and the on-screen back
        // behave alike.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it does not keep a reference to the finished screen.
        instance = null;
    }
}
