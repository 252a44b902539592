/*
 * Shows the user's contacts as a list sorted by the first letter of each header, with a nickname
 * search box, a letter sidebar, a header of shortcut rows and a footer with the contact count.
 * onCreate first fills the list from the application-wide contact map. Each onResume then requests
 * the friend list from the server, rebuilds that map from the reply, stores it through UserDao,
 * and rebuilds the list, adapter and count from it. contactList is the shared source for the
 * adapter, the search filter and the count text, so getContactList must fill it before an adapter
 * is built over it. Analytics page and event calls run in onResume and onPause.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendListBean;
import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.fx.AddFriendPopWindow;
import com.belvaren.ttsd.chat.fx.ChatRoomActivity;
import com.belvaren.ttsd.chat.fx.NewFriendsActivity;
import com.belvaren.ttsd.chat.others.ContactAdapter;
import com.belvaren.ttsd.chat.widget.Sidebar;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends FragmentActivity {

    private ListView listView;
    private TextView title;
    private ImageView im_right,img_left;
    private List<User> contactList;
    private ContactAdapter adapter;//通讯录
    private LayoutInflater infalter;
    private Sidebar sidebar; //居右字母排序
    private TextView tv_total;//联系人总人数
    private TextView tv_unread;//新朋友添加数量
    /**
     * Attribute map for the analytics event sent on each resume; the same "type" key is simply
     * overwritten every time.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contactlist);
        // When the saved state carries the isConflict flag, setup stops right after the layout is
        // set, so none of the fields below are assigned and no listeners are attached.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        listView = (ListView) findViewById(R.id.list_friend);
        title = (TextView) findViewById(R.id.center_text);
        im_right = (ImageView) findViewById(R.id.img_right);
        img_left = (ImageView) findViewById(R.id.img_left);
        im_right.setImageResource(R.mipmap.add_groupist);
        title.setText("通讯录");
        contactList = new ArrayList<User>();
        //获取通讯录联系人
        getContactList();
        // The adapter is built only after getContactList, so it wraps the already filled and
        // sorted list.
        adapter = new ContactAdapter(AddressListActivity.this, R.layout.item_contact_list,contactList);
        listView.setAdapter(adapter);
        //搜索框
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        // 搜索框中输入字符时的监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int arg2, int before) {
               // An emptied box puts a fresh adapter over the full contactList. Any other text
               // keeps only the users whose nickname contains the trimmed query, matched
               // case-sensitively. For example, the query "an" keeps "Joan" but not "Anna".
               // Whitespace-only input trims to "", which every nickname contains, so all contacts
               // are kept.
               if(!(s.length()>0)){
                    adapter = new ContactAdapter(AddressListActivity.this, R.layout.item_contact_list,contactList);
                    listView.setAdapter(adapter);
                }else{
                   String str_s = et_search.getText().toString().trim();
                   List<User> users_temp = new ArrayList<>();
                   for (User user:contactList) {
                       String usernick = user.getNick();
                       if (usernick.contains(str_s)) {
                           users_temp.add(user);
                       }
                       adapter = new ContactAdapter(AddressListActivity.this, R.layout.item_contact_list,users_temp);
                       listView.setAdapter(adapter);

                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        infalter = LayoutInflater.from(this);
        View headView = infalter.inflate(R.layout.item_contact_list_header, null);
        listView.addHeaderView(headView);
        View footerView = infalter.inflate(R.layout.item_contact_list_footer, null);
        listView.addFooterView(footerView);
        // The total and unread views live inside the inflated footer and header layouts, so they
        // are looked up on those views rather than on the activity.
        tv_total = (TextView) footerView.findViewById(R.id.tv_total);
         sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        tv_unread = (TextView) (headView.findViewById(R.id.tv_unread));
        im_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendPopWindow addfPopWindow = new AddFriendPopWindow(AddressListActivity.this);
                addfPopWindow.showPopupWindow(im_right);
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The count is set here from the list as filled during creation, and again after each reload.
        tv_total.setText(String.valueOf(contactList.size())+"位联系人");
        RelativeLayout re_newfriends = (RelativeLayout) headView.findViewById(R.id.re_newfriends);
        RelativeLayout re_vip = (RelativeLayout) headView.findViewById(R.id.re_vip);
        RelativeLayout re_chatroom = (RelativeLayout) headView.findViewById(R.id.re_chatroom);
        RelativeLayout re_fd = (RelativeLayout) headView.findViewById(R.id.re_fd);
        re_newfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, NewFriendsActivity.class).putExtra("newF","newF"));
            }
        });
        re_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, VipAddressListActivity.class));
            }
        });
        re_fd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, RecommendFriend.class));
            }
        });
        re_chatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, ChatRoomActivity.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        dotStatistics();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("通讯录");
        map.put("type","通讯录");
        MobclickAgent.onEvent(this,"message",map);
        // Re-fetches the friend list on every resume. The list, the stored contacts and the count
        // are refreshed in the response handler, not here.
        saveFriends(LoginManager.getInstance().getUserID(this));
       // The unread marker only depends on whether the stored new_friend_num string is non-empty;
       // its value is not read here.
       if(!TextUtils.isEmpty(LoginManager.getInstance().getString(this, "new_friend_num"))){
           tv_unread.setVisibility(View.VISIBLE);
       }else{
           tv_unread.setVisibility(View.GONE);
       }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("通讯录");
    }
    //数据统计
    private void dotStatistics(){
        // The statistics request is sent only while connected, and the server's message is shown
        // as a toast on success.
        if(NetWorkUtils.isConnected(AddressListActivity.this)){
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "4", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    ToastUtils.showToast(response.getMessage());
                }
            });
        }
    }

    //获取好友联系人
    private void getContactList() {
        // Clears and refills the same list object instead of assigning a new one, so the search
        // filter keeps reading current data. Entries named item_new_friends or item_groups are
        // left out, and the rest are sorted with PinyinComparator.
        contactList.clear();
        for (User user : TTSDApplication.getInstance().getContactList().values()) {
            if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups"))
                contactList.add(user);
        }
        Collections.sort(contactList, new PinyinComparator());
    }

    // 加载通讯录 字母排序
    public class PinyinComparator implements Comparator<User> {
        @SuppressLint("DefaultLocale")
        @Override
        public int compare(User o1, User o2) {
            // Blank headers sort before all others, and two blank headers tie. Otherwise only the
            // first uppercased character decides, by char code, so headers "", "#" and "A" come
            // out in that order because '#' is below 'A'. Headers "Ba" and "Bz" tie, and since
            // Collections.sort is stable they keep their insertion order.
            int i = 0;
            String py1 = o1.getHeader();
            String py2 = o2.getHeader();
            // 判断是否为空""
            if(isEmpty(py1) && isEmpty(py2))
                i = 0;
            else if(isEmpty(py1))
                i = -1;
            else if(isEmpty(py2))
                i = 1;
            else{

                String str1 = "";
                String str2 = "";
                try{
                    str1 = o1.getHeader().toUpperCase().substring(0, 1);
                    str2 = o2.getHeader().toUpperCase().substring(0, 1);
                }catch(Exception e){
                    System.out.println("某个str为\" \" 空");
                }
                i = str1.compareTo(str2);
            }
            return i;
        }

        // 判断是否为空""
        private boolean isEmpty(String str) {
            // Whitespace-only headers count as empty because the string is trimmed before the
            // comparison.
            return "".equals(str.trim());
        }

    }

     // 通好友讯录
    private void saveFriends(String userid) {
        // On code 0, the data is parsed as a FriendListBean array and each entry becomes a User
        // keyed by phone. Two entries with the same phone keep only the later one.
        Api.getFriendList(userid, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    List<FriendListBean> lis = JSON.parseArray(response.getData(), FriendListBean.class);
                    Map<String, User> map = new HashMap<String, User>();
                    if (lis != null) {
                        for (int i = 0; i < lis.size(); i++) {
                            User user = new User();
                            user.setFxid(lis.get(i).getId());//id
                            user.setVerify(lis.get(i).getVerify());
                            user.setUsername(lis.get(i).getPhone());
                            user.setAccount(lis.get(i).getNumber());
                            user.setBeizhu(lis.get(i).getFriend_nickname());
                            user.setSign(lis.get(i).getIs_doctor());
                            // The nick prefers the friend-assigned nickname and falls back to the
                            // account nickname. This has to happen before setUserHearder, which
                            // derives the header from the nick.
                            if(TextUtils.isEmpty(lis.get(i).getFriend_nickname())){
                                user.setNick(lis.get(i).getNickname());
                            }else{
                                user.setNick(lis.get(i).getFriend_nickname());
                            }

                            user.setRegion(lis.get(i).getIs_doctor());
                            user.setTel(lis.get(i).getPhone());

                            user.setAvatar(lis.get(i).getHeadsmall());
                            setUserHearder(lis.get(i).getPhone(), user);
                            map.put(lis.get(i).getPhone(), user);
                        }
                    }
                    // The new map replaces the application-wide contacts and is persisted through
                    // UserDao. Only then does getContactList rebuild contactList from it, so the
                    // shown list and count reflect this response.
                    TTSDApplication.getInstance().setContactList(map);
                    UserDao dao = new UserDao(AddressListActivity.this);
                    List<User> users = new ArrayList<User>(map.values());
                    dao.saveContactList(users);
                    getContactList();
                    adapter = new ContactAdapter(AddressListActivity.this, R.layout.item_contact_list,contactList);
                    listView.setAdapter(adapter);
                    tv_total.setText(String.valueOf(contactList.size())+"位联系人");

                    try {
                        // Groups are fetched after the contacts are updated; an EaseMobException
                        // is only printed and does not undo the contact update.
                        EMGroupManager.getInstance().getGroupsFromServer();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }

                } else if (response.getCode() == -2) {
                    // Code -2 is treated as an empty friend list: the in-memory and stored
                    // contacts are cleared and the footer shows 0. Any other code leaves
                    // everything unchanged.
                    Map<String, User> map = new HashMap<String, User>();
                    map.clear();
                    TTSDApplication.getInstance().setContactList(map);
                    UserDao dao = new UserDao(AddressListActivity.this);
                    List<User> users = new ArrayList<User>(map.values());
                    dao.saveContactList(users);

                    //重新加载
                    getContactList();
                    adapter = new ContactAdapter(AddressListActivity.this, R.layout.item_contact_list, contactList);
                    listView.setAdapter(adapter);
                    tv_total.setText(String.valueOf(contactList.size())+"位联系人");

                }
            }
        });


    }

    @SuppressLint("DefaultLocale")
    protected void setUserHearder(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // Trimming first makes the first visible character, not a leading space, decide the
        // header.
        headerName = headerName.trim();//去掉字符串两端空格
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if(Character.isDigit(headerName.charAt(0))){
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            // Any converted letter outside a to z after lowercasing is replaced by "#", so the
            // sidebar only ever sees A to Z or "#".
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }





}
