/*
 * Drives the chat home screen: a list of chat conversations with pinned ones kept apart, a header
 * of shortcut tiles with unread badges, and an image carousel filled from the server. onCreateView
 * runs initView, which loads the conversations and stored group data and builds the adapter, then
 * initData, which inflates the header, starts the carousel request and wires the clicks. The
 * adapter is handed normal_list, top_list and groupMap, and later reloads refill those same
 * instances before notifying it. Lifecycle callbacks reload conversations on resume, update badges
 * when the fragment is shown again, and start or stop carousel cycling.
 */
package com.belvaren.ttsd.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.LunBoTuBean;
import com.belvaren.ttsd.bean.MessageGroupListBean;
import com.belvaren.ttsd.chat.db.InviteMessgeDao;
import com.belvaren.ttsd.chat.others.ConversationAdapter;
import com.belvaren.ttsd.chat.others.TopUser;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.AddressListActivity;
import com.belvaren.ttsd.ui.HomeActivity;
import com.belvaren.ttsd.ui.HydtActivity;
import com.belvaren.ttsd.ui.InvitationPatientActivity;
import com.belvaren.ttsd.ui.KongTangBiJiActivity;
import com.belvaren.ttsd.ui.SearchActivity;
import com.belvaren.ttsd.ui.TuWenZiXunActivity;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout errorItem;

    public TextView errorText;
    private ConversationAdapter adapter;
    /**
     * Unpinned conversations that have messages, newest first; this instance is given to the
     * adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<EMConversation> normal_list = new ArrayList<>();
    /**
     * Pinned users keyed by conversation user name, read from the application in initView; a null
     * map is treated as having no pinned users.
     */
    private Map<String, TopUser> topMap;
    /**
     * Pinned conversations, rebuilt as a side effect of loadConversationsWithRecentChat and sorted
     * newest first.
     */
    private List<EMConversation> top_list = new ArrayList<>();
    private ListView listView;
    private LayoutInflater infalter;


    private RelativeLayout tyq_re;
    private RelativeLayout re_wenyisheng;//问医生
    private RelativeLayout re_jixuetang;//图文咨询
    private RelativeLayout re_jijiankang;//笔记
    private RelativeLayout re_duitangbi;//海阳大堂
    private ImageView addresslist_im;//通讯录
    private ImageView im_serch_mf;//搜索
    private ImageView luck_draw;//幸运抽奖
    private RelativeLayout recommend_friend_re;//主动添加朋友
    private RelativeLayout jfxt;
    private TextView unreadAddressLable;//好友信息
    private String messageNum;

    private TextView dymic_message_num;
    private TextView tuwen_message_num;


    private SliderLayout mSliderLayout;
    /**
     * Number of carousel entries from the last successful load; it stays 0 until then, so onStart
     * does not restart cycling before any slides exist.
     */
    private int slideCount;
    private PagerIndicator indicator;
    private ImageView lunbo_bac;

    /**
     * Group records keyed by huanxin_id, rebuilt by getGroupData and read by the adapter.
     */
    private HashMap<String, MessageGroupListBean> groupMap;
    private InviteMessgeDao inviteMessgeDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container,
                false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Must run after initView, because it sets listeners on im_serch_mf and luck_draw, which only
     * initView looks up.
     */
    private void initData() {

        infalter = LayoutInflater.from(rootActivity);
        View headView = infalter.inflate(R.layout.message_fragment_heard, null);
        // The header becomes the first row of the list, above every conversation.
        listView.addHeaderView(headView);
        re_wenyisheng = (RelativeLayout) headView.findViewById(R.id.re_wenyisheng);//问医生
        re_jijiankang = (RelativeLayout) headView.findViewById(R.id.re_jijiankang);//笔记
        re_jixuetang = (RelativeLayout) headView.findViewById(R.id.re_jixuetang);//图文咨询
        // Replaces the addresslist_im found in initView with the header's icon, so the click
        // listener below goes on the header's copy.
        addresslist_im = (ImageView) headView.findViewById(R.id.addresslist_im);//通讯录
        re_duitangbi = (RelativeLayout) headView.findViewById(R.id.re_duitangbi);//海阳大堂

        dymic_message_num = (TextView) headView.findViewById(R.id.dymic_message_num);//新数据显示个数
        tuwen_message_num = (TextView) headView.findViewById(R.id.tuwen_message_num);//新数据显示个数
        lunbo_bac = (ImageView) headView.findViewById(R.id.lunbo_bac);//轮播图背景
        mSliderLayout = (SliderLayout) headView.findViewById(R.id.slider);//轮播图
        // This only sends the request; slides are added later, in the response callback.
        initSlider();


        inviteMessgeDao = new InviteMessgeDao(rootActivity);

        re_wenyisheng.setOnClickListener(this);
        re_jijiankang.setOnClickListener(this);
        re_jixuetang.setOnClickListener(this);
        re_duitangbi.setOnClickListener(this);
        addresslist_im.setOnClickListener(this);
        im_serch_mf.setOnClickListener(this);
        luck_draw.setOnClickListener(this);

    }


    /**
     * Order matters: topMap must be set before the conversation load, which consults it to split
     * pinned from normal, and groupMap must exist and be filled before the adapter receives it.
     */
    private void initView(View view) {
        errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        im_serch_mf = (ImageView) view.findViewById(R.id.im_serch_mf);//搜索
        luck_draw = (ImageView) view.findViewById(R.id.luck_draw);//幸运抽奖
        addresslist_im = (ImageView) view.findViewById(R.id.addresslist_im);//通讯录
        unreadAddressLable = (TextView) view.findViewById(R.id.ud_address_number);//好友请求数量
        topMap = TTSDApplication.getInstance().getTopUserList();
        normal_list.addAll(loadConversationsWithRecentChat());
        listView = (ListView) view.findViewById(R.id.list);
        groupMap = new HashMap<>();
        getGroupData();
        adapter = new ConversationAdapter(rootActivity, normal_list, top_list, groupMap);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds groupMap from the group list JSON kept by LoginManager; an empty or null string
     * leaves the map empty. Each parsed record is copied field by field into a new bean and keyed
     * by huanxin_id, so when two records share an id the later one wins.
     */
    private void getGroupData() {
        groupMap.clear();
        if (!TextUtils.isEmpty(LoginManager.getInstance().getGroupList(rootActivity))) {
            List<MessageGroupListBean> messageGroupListBeen = JSON.parseArray(LoginManager.getInstance().getGroupList(rootActivity), MessageGroupListBean.class);
            for (int i = 0; i < messageGroupListBeen.size(); i++) {
                MessageGroupListBean gbean = new MessageGroupListBean();
                gbean.setAdmin(messageGroupListBeen.get(i).getAdmin());
                gbean.setCreate_time(messageGroupListBeen.get(i).getCreate_time());
                gbean.setGroup_name(messageGroupListBeen.get(i).getGroup_name());
                gbean.setHuanxin_id(messageGroupListBeen.get(i).getHuanxin_id());
                gbean.setId(messageGroupListBeen.get(i).getId());
                gbean.setImg(messageGroupListBeen.get(i).getImg());
                gbean.setQrcode(messageGroupListBeen.get(i).getQrcode());
                gbean.setLat(messageGroupListBeen.get(i).getLat());
                gbean.setLng(messageGroupListBeen.get(i).getLng());
                groupMap.put(messageGroupListBeen.get(i).getHuanxin_id(),gbean);
            }
        }
    }


    /**
     * Requests carousel entries only while a network is connected; otherwise the placeholder
     * background stays. A response code other than 0 is ignored.
     */
    private void initSlider() {
        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.lunBoTu(new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        List<LunBoTuBean> lunBoTuBeen = JSON.parseArray(apiResponse.getData(), LunBoTuBean.class);
                        getLunBo(lunBoTuBeen);
                    }

                }
            });
        }
    }

    /**
     * Hides the placeholder and builds one slide per entry, each loading its image from a fixed
     * host prefix joined to the entry's pic path.
     */
    private void getLunBo(final List<LunBoTuBean> lunBoTuBeen) {
        lunbo_bac.setVisibility(View.GONE);
        slideCount = lunBoTuBeen.size();
        for (int i = 0; i < lunBoTuBeen.size(); i++) {
            DefaultSliderView textSliderView = new DefaultSliderView(rootActivity);
            textSliderView.image("http://api.sample-host.example" + lunBoTuBeen.get(i).getPic());
            // Fixed copy of the loop index for the click listener, so the third slide opens the
            // third entry's url and title.
            final int finalI = i;
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {

                    Intent web = new Intent(rootActivity, WebActivity.class);
                    web.putExtra("weburl", lunBoTuBeen.get(finalI).getUrl());
                    web.putExtra("textTitle", lunBoTuBeen.get(finalI).getTitle());
                    web.putExtra("type", "lunbotu");
                    startActivity(web);

                }
            });
            mSliderLayout.addSlider(textSliderView);
        }
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Each slide stays on screen for 3000 ms before the next one.
        mSliderLayout.setDuration(3000);
        // With a single slide there is nothing to cycle to, so cycling is stopped.
        if (lunBoTuBeen.size() == 1) {
            mSliderLayout.stopAutoCycle();
        }
        mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Pauses cycling while the user touches or drags the list and resumes on release only when
        // there is more than one slide. Returning false leaves the event to the list, so scrolling
        // and item clicks still work. This listener exists only after carousel data has arrived.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSliderLayout.stopAutoCycle();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        mSliderLayout.stopAutoCycle();

                        break;

                    case MotionEvent.ACTION_UP:
                        if (lunBoTuBeen.size() > 1) {
                            mSliderLayout.startAutoCycle();
                        }
                        break;
                }


                return false;
            }
        });
    }


    /**
     * Shows or hides the contact badge and the header badges from counts saved under named keys in
     * LoginManager; a badge shows when its stored value is non-empty.
     */
    public void refsh() {

        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "new_friend_num"))) {
            unreadAddressLable.setVisibility(View.VISIBLE);
        } else {
            unreadAddressLable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num"))){
            dymic_message_num.setVisibility(View.VISIBLE);
        }else {
            dymic_message_num.setVisibility(View.GONE);
        }

        // Together with the block above, the dynamic badge ends up visible when either dynamic_num
        // or dynamic_num_all is non-empty and hidden only when both are empty; for example,
        // dynamic_num empty and dynamic_num_all "3" gives visible.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num_all"))){
            dymic_message_num.setVisibility(View.VISIBLE);
        }else if (TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "dynamic_num"))) {
            dymic_message_num.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(LoginManager.getInstance().getString(rootActivity, "patient_consultation_num"))){
            tuwen_message_num.setVisibility(View.VISIBLE);
        }else {
            tuwen_message_num.setVisibility(View.GONE);
        }

    }


    /**
     * Reloads conversations and group data into the instances the adapter holds, then redraws;
     * badges are left to refsh.
     */
    public void refresh() {


        normal_list.clear();
        normal_list.addAll(loadConversationsWithRecentChat());
        getGroupData();
        adapter.notifyDataSetChanged();
    }


    /**
     * Redraws from the current data without reloading anything.
     */
    public void ref() {

        adapter.notifyDataSetChanged();
    }


    /**
     * Splits every chat conversation that has at least one message into pinned ones, whose user
     * name is in topMap and which go into top_list, and the rest, which are returned for the
     * caller to place.
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        List<EMConversation> topList = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() > 0) {
                if (topMap != null && topMap.containsKey(conversation.getUserName())) {
                    topList.add(conversation);
                } else {
                    list.add(conversation);
                }
            }
        }
        // top_list is cleared and refilled rather than reassigned because the adapter holds this
        // instance.
        top_list.clear();
        top_list.addAll(topList);

        sortConversationByLastChatTime(list);
        sortConversationByLastChatTime(top_list);
        return list;
    }

    /**
     * Sorts newest first by last message time: when con2's last message is later, the comparator
     * returns 1 and con1 goes after it, so times 100 and 200 end up ordered 200, 100. Equal times
     * keep their relative order because Collections.sort is stable.
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * Records visibility for onResume and refreshes the badges each time the fragment is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refsh();
        }
    }

    /**
     * Starts false, so a newly created fragment counts as visible until onHiddenChanged says
     * otherwise.
     */
    private boolean hidden;

    /**
     * Reloads conversations only while visible and while the host's isConflict flag is false; the
     * cast requires the host to be HomeActivity.
     */
    public void onResume() {
        super.onResume();
        if (!hidden) {
            if (!((HomeActivity) rootActivity).isConflict) {
                refresh();

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // At most one flag is saved, and isConflict takes precedence over account_removed.
        if (((HomeActivity) rootActivity).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((HomeActivity) rootActivity).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes cycling only with more than one slide, matching the single-slide rule in
        // getLunBo.
        if (slideCount > 1) {
            mSliderLayout.startAutoCycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mSliderLayout.stopAutoCycle();
    }


    @Override
    public void onClick(View v) {
        // Routes clicks from the toolbar icons and header tiles by view id; an id without a case
        // does nothing.
        switch (v.getId()) {
            case R.id.im_serch_mf://搜索
                ActivityUtils.jumpTo(rootActivity, SearchActivity.class, false);
                break;
            case R.id.addresslist_im://通讯录
                Intent addresslist = new Intent(rootActivity, AddressListActivity.class);
                addresslist.putExtra("messageNum", messageNum);
                startActivity(addresslist);
                break;
            case R.id.luck_draw://幸运抽奖
                Intent weburl = new Intent(rootActivity, WebActivity.class);
                // The page URL carries the user's id, a user_type of 0 and the value from
                // getInterfaceKey as query parameters.
                weburl.putExtra("weburl", "https://api.sample-host.example/appapi/PrizeDraw/index?id=" + LoginManager.getInstance().getUserID(rootActivity) + "&user_type=0&server_sign=" + LoginManager.getInstance().getInterfaceKey(rootActivity));
                weburl.putExtra("type", "PrizeDraw");
                startActivity(weburl);
                break;

            case R.id.re_wenyisheng:
                //问医生
                ActivityUtils.jumpTo(rootActivity, InvitationPatientActivity.class, false);

                break;
            case R.id.re_jijiankang:
                ActivityUtils.jumpTo(rootActivity, KongTangBiJiActivity.class, false);
                break;
            case R.id.re_duitangbi:
                ActivityUtils.jumpTo(rootActivity, HydtActivity.class, false);
                break;
            case R.id.re_jixuetang:
                ActivityUtils.jumpTo(rootActivity, TuWenZiXunActivity.class, false);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSliderLayout.stopAutoCycle();
    }
}
