/*
 * Shows the signed-in user's profile page and keeps it in step with the server. onCreateView binds
 * the views. onActivityCreated loads the locally stored PersonInfo for the current user id and
 * then requests fresh personal info, and onResume repeats that request each time the page returns.
 * A successful reply is copied into a new PersonInfo, written to the local store, drawn into the
 * header and counters, and its verify code replaces the cached one. All taps go through onClick,
 * and several branches re-read the local record so they forward whatever the last reply stored.
 */
package com.belvaren.ttsd.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.PersonalInfoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.provider.databaselistener.OperationListener;
import com.belvaren.ttsd.ui.AddressListActivity;
import com.belvaren.ttsd.ui.DocActivity;
import com.belvaren.ttsd.ui.FeedBackActivity;
import com.belvaren.ttsd.ui.InviteDocActivity;
import com.belvaren.ttsd.ui.MyTangBiActivity;
import com.belvaren.ttsd.ui.PersonalInfoActivity;
import com.belvaren.ttsd.ui.SettingActivity;
import com.belvaren.ttsd.ui.TuWenZiXunActivity;
import com.belvaren.ttsd.ui.VerifyActivity;
import com.belvaren.ttsd.ui.VipAddressListActivity;
import com.belvaren.ttsd.ui.WalletActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * Acts as its own click listener, so the avatar and every clickable row are told apart in onClick
 * by view id.
 */
public class WoDeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 头像
     */
    private CircleImageView mImg;

    private TextView mName;
    private TextView mHospital;
    private TextView mAngleCode;

    private ImageView iv_verify;
    private ImageView iv_after_verify;

    private TextView mTotalVip;
    private TextView mTotalFriends;
    private TextView mCommunication;
    private TextView mConsultation;

    private RelativeLayout mWallet;
    private RelativeLayout mInviteDoc;
    private RelativeLayout mFeedBack;
    private RelativeLayout mSetting;
    private RelativeLayout rel_communication;
    private RelativeLayout rel_consultation;
    private RelativeLayout rel_total_friends;
    private RelativeLayout rel_total_vip;
    private RelativeLayout rel_tangbi;
    private TextView mVerify;
    /**
     * Forwarded unchanged to the friends list screen as the messageNum extra.
     */
    private String messageNum;
    /**
     * Last successful server reply; it stays null until the first getPersonalInfo succeeds, and
     * only then can the avatar branch forward age.
     */
    private PersonalInfoBean infoBean;
    /**
     * Verification code kept as a string. initData seeds it from the local record and
     * setPersonalInfo overwrites it with each reply; onClick and the badge logic compare it
     * against "0" to "3".
     */
    private String verify;
    /**
     * Local record for the current user, re-queried wherever the latest stored values are needed.
     */
    private PersonInfo po;

    public WoDeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wode, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initData runs before initEvent, so verify already holds the stored value by the time the
        // avatar becomes clickable.
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    private void initView(View view) {
        rel_tangbi = (RelativeLayout) view.findViewById(R.id.rel_tangbi);
        mWallet = (RelativeLayout) view.findViewById(R.id.rel_wallet);
        mInviteDoc = (RelativeLayout) view.findViewById(R.id.rel_invite_doc);
        mFeedBack = (RelativeLayout) view.findViewById(R.id.rel_feedback);
        mSetting = (RelativeLayout) view.findViewById(R.id.rel_setting);
        mImg = (CircleImageView) view.findViewById(R.id.iv_doc_img);
        mName = (TextView) view.findViewById(R.id.tv_name);
        mHospital = (TextView) view.findViewById(R.id.tv_hospital);
        mAngleCode = (TextView) view.findViewById(R.id.tv_angle_code);
        mTotalVip = (TextView) view.findViewById(R.id.tv_total_vip);
        mTotalFriends = (TextView) view.findViewById(R.id.tv_total_friends);
        mCommunication = (TextView) view.findViewById(R.id.tv_communication);
        mConsultation = (TextView) view.findViewById(R.id.tv_consultation);
        iv_verify = (ImageView) view.findViewById(R.id.iv_verify);
        iv_after_verify = (ImageView) view.findViewById(R.id.iv_after_verify);
        mVerify = (TextView) view.findViewById(R.id.tv_verify);
        // These four rows are wired straight from the inflated view; the avatar and the remaining
        // rows are wired through their fields in initEvent.
        view.findViewById(R.id.rel_total_vip).setOnClickListener(this);
        view.findViewById(R.id.rel_total_friends).setOnClickListener(this);
        view.findViewById(R.id.rel_communication).setOnClickListener(this);
        view.findViewById(R.id.rel_consultation).setOnClickListener(this);
    }


    private void initData() {
        // Reads the stored record for the logged-in user id, so the page has a verify value before
        // any network reply; the fetch that follows is asynchronous and may replace it later.
        po = InfoResolver.getInstance(rootActivity).queryInfo(LoginManager.getInstance().getUserID(rootActivity));
        verify = po.getVerify();
        getPersonalInfo();

    }

    private void initEvent() {
        mImg.setOnClickListener(this);
        rel_tangbi.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mInviteDoc.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.rel_wallet:
                //我的钱包
                po = InfoResolver.getInstance(rootActivity).queryInfo(LoginManager.getInstance().getUserID(rootActivity));
                Intent balance = new Intent(getActivity(), WalletActivity.class);
                balance.putExtra("balance", po.getBalance());
                balance.putExtra("verify",po.getVerify());
                startActivity(balance);
                break;
            case R.id.iv_doc_img:
                // Codes 0, 2 and 3 open the verification screen, only 1 opens the profile screen,
                // and any other value does nothing.
                if (verify.equals("0") || verify.equals("2") || verify.equals("3")) {
                    ActivityUtils.jumpTo(rootActivity, VerifyActivity.class, false);
                } else if (verify.equals("1")) {
                    // Profile extras come from the local store rather than infoBean, so they are
                    // filled even when the device is offline.
                    po = InfoResolver.getInstance(rootActivity).queryInfo(LoginManager.getInstance().getUserID(rootActivity));
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    intent.putExtra("img", po.getImg());
                    intent.putExtra("qrcode", po.getMp_qrcode());
                    intent.putExtra("name", po.getName());
                    intent.putExtra("sex", po.getSex());
                    // Age comes only from the server reply, so it is attached only when online and
                    // a reply has arrived; otherwise the extra is simply absent.
                    if (NetWorkUtils.isConnected(rootActivity) && infoBean != null){
                        intent.putExtra("age", infoBean.getAge());
                    }
                    intent.putExtra("angleCode", po.getNumber());
                    intent.putExtra("hospital", po.getHospital());
                    intent.putExtra("department", po.getDepartment());
                    intent.putExtra("job", po.getJob());
                    intent.putExtra("introduce", po.getIntroduction());
                    startActivity(intent);
                }

                break;
            case R.id.rel_total_vip:
                ActivityUtils.jumpTo(rootActivity, VipAddressListActivity.class, false);
                //我的VIP

                break;
            case R.id.rel_total_friends:
                //我的好友
                Intent intent = new Intent(rootActivity, AddressListActivity.class);
                intent.putExtra("messageNum", messageNum);
                startActivity(intent);
                break;
            case R.id.rel_communication:
                //疾病交流
                PersonInfo po = InfoResolver.getInstance(rootActivity).queryInfo(LoginManager.getInstance().getUserID(rootActivity));
                Intent intent1 = new Intent(rootActivity, DocActivity.class);
                intent1.putExtra("headimg", po.getImg());
                intent1.putExtra("name", po.getName());
                intent1.putExtra("hospital", po.getHospital());
                startActivity(intent1);
                break;
            case R.id.rel_consultation:
                ActivityUtils.jumpTo(rootActivity, TuWenZiXunActivity.class, false);
                //图文咨询

                break;
            case R.id.rel_tangbi:
                ActivityUtils.jumpTo(getActivity(), MyTangBiActivity.class, false);
                //我的糖币

                break;
            case R.id.rel_invite_doc:
                ActivityUtils.jumpTo(getActivity(), InviteDocActivity.class, false);
                break;
            case R.id.rel_feedback:
                ActivityUtils.jumpTo(getActivity(), FeedBackActivity.class, false);
                break;
            case R.id.rel_setting:
                ActivityUtils.jumpTo(getActivity(), SettingActivity.class, false);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so counters and verification state are refreshed from
        // the server each time; on the first show it follows the request already made by initData.
        getPersonalInfo();
    }

    /**
     * 获取个人信息
     */

    private void getPersonalInfo() {
        // Without a connection nothing is requested, and the page keeps whatever the local data
        // and the last reply put there.
        if (NetWorkUtils.isConnected(getActivity())) {
            Api.getPersonalInfo(LoginManager.getInstance().getUserID(getActivity()), new ApiResponseHandler(getActivity()) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Code 0 means success. Any other code shows the server's message and leaves
                    // the views and the local store untouched.
                    if (apiResponse.getCode() == 0) {
                        infoBean = JSON.parseObject(apiResponse.getData(), PersonalInfoBean.class);
                        setPersonalInfo(infoBean);
                    } else {
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });

        } else {
            ToastUtils.showToast("网络不可用");
        }

    }

    /**
     * Stores the reply first, then refreshes the views, then handles the verify code, which also
     * replaces the verify field that onClick reads.
     */
    private void setPersonalInfo(PersonalInfoBean infoBean) {

        // A fresh PersonInfo is filled field by field from the reply and passed to updateAllInfo
        // for the current user. The listener ignores the result, so the view updates below do not
        // wait for the write.
        PersonInfo p = new PersonInfo();
        p.setQrcode(infoBean.getQrcode());
        p.setVerify_img(infoBean.getVerify_img());
        p.setVerify(infoBean.getVerify());
        p.setCreate_time(infoBean.getCreate_time());
        p.setBalance(infoBean.getBalance());
        p.setBirth(infoBean.getBirth());
        p.setConsulting_img(infoBean.getConsulting_img());
        p.setConsulting_is(infoBean.getConsulting_is());
        p.setConsulting_price(infoBean.getConsulting_price());
        p.setConsulting_response(infoBean.getConsulting_response());
        p.setDepartment(infoBean.getDepartment());
        p.setHospital(infoBean.getHospital());
        p.setId(infoBean.getId());
        p.setImg(infoBean.getImg());
        p.setIntroduction(infoBean.getIntroduction());
        p.setJob(infoBean.getJob());
        p.setLabel(infoBean.getLabel());
        p.setLogin_time(infoBean.getLogin_time());
        p.setLove_count(infoBean.getLove_count());
        p.setName(infoBean.getName());
        p.setNumber(infoBean.getNumber());
        p.setPennant_num(infoBean.getPennant_num());
        p.setPennat_user_id(infoBean.getPennat_user_id());
        p.setPhone(infoBean.getPhone());
        p.setSex(infoBean.getSex());
        p.setStatus(infoBean.getStatus());
        p.setTangbi(infoBean.getTangbi());
        p.setType(infoBean.getType());
        p.setMp_qrcode(infoBean.getMp_qrcode());
        InfoResolver.getInstance(rootActivity).updateAllInfo(p, LoginManager.getInstance().getUserID(rootActivity), new OperationListener<Integer>() {
            @Override
            public void onOperationListener(Integer integer) {

            }
        });

        // An empty image URL skips loading and leaves the avatar as it was; otherwise the
        // placeholder shows until Picasso delivers the image.
        if (!TextUtils.isEmpty(infoBean.getImg())) {
            Picasso.with(mImg.getContext()).load(infoBean.getImg()).placeholder(R.mipmap.icon_default_img).into(mImg);
        }
        mName.setText(infoBean.getName());
        mHospital.setText(infoBean.getHospital());
        // Prefixes the number with a label, so a number of 1001 shows as "天使号: 1001".
        mAngleCode.setText("天使号: " + infoBean.getNumber());
        mTotalVip.setText(infoBean.getVip_counts());
        mTotalFriends.setText(infoBean.getFriend_counts());
        mCommunication.setText(infoBean.getDynamic_counts());
        mConsultation.setText(infoBean.getQuestion_counts());


        verify = infoBean.getVerify();
        // Sets the badge from the code. "0" shows the not-verified text, "1" hides the text and
        // shows the verified icon, "2" shows in-progress, and every other value, not only "3",
        // shows failed.
        if (verify.equals("0")) {
            mVerify.setText("未认证");
            iv_after_verify.setVisibility(View.GONE);
        } else if (verify.equals("1")) {
            mVerify.setVisibility(View.GONE);
            iv_after_verify.setVisibility(View.VISIBLE);
            // Codes 1, 2 and 3 are also written alone into the verify column through resolver;
            // code 0 makes no such write.
            ContentValues values = new ContentValues();
            values.put("verify", "1");
            resolver.updateInfo(values, LoginManager.getInstance().getUserID(rootActivity));
        } else if (verify.equals("2")) {
            mVerify.setText("认证中");
            iv_after_verify.setVisibility(View.GONE);
            ContentValues values = new ContentValues();
            values.put("verify", "2");
            resolver.updateInfo(values, LoginManager.getInstance().getUserID(rootActivity));
        } else {
            mVerify.setText("认证失败");
            iv_after_verify.setVisibility(View.GONE);
            // This branch stores "3" for any code other than 0, 1 or 2.
            ContentValues values = new ContentValues();
            values.put("verify", "3");
            resolver.updateInfo(values, LoginManager.getInstance().getUserID(rootActivity));
        }
    }
}
