/*
 * Shows another user's profile and offers actions on it: opening a chat, sending a friend request,
 * and opening a pop-up menu. onCreate reads the "hxid" and "target_id" extras, binds views in
 * initView, then initData sets labels and listeners and starts the single network load in getData.
 * The load fills the shared fields infor, friendId and the card_* values, and replaces hxid1 with
 * the returned phone. The chat and menu buttons read those fields, which is why they stay disabled
 * until the load succeeds. addContact also returns early while card_phone is still empty.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.HosInforBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class HosUserInforActivity extends BaseActivity {
    /**
     * Chat identifier from the "hxid" extra. If it is empty, getData looks the user up by
     * target_id instead. After a successful load it is replaced by the profile's phone, so the
     * chat and pop-up menu receive the phone rather than the original extra.
     */
    String hxid1;
    private String friendId;
    private TextView tv_name_d, tv_hospital_d, tv_angle_code_d, tv_total_vip_d, tv_total_friends_d, tv_communication_d,
            tv_consultation_d, tv_beizhu_d, tv_sex_d, tv_old_d, tv_keshi_d, tv_zhicheng_d, doctor_jianjie,
            doctor_message_add, tv_total_vip_h, tv_total_friends_h, tv_communication_h, tv_consultation_h,
            renzheng_yes_or_no;
    private RelativeLayout re_jianjie;
    private ImageView im_back_d, im_next_d, im_renzheng_d_no, im_renzheng_d_yes;
    private CircleImageView iv_doc_img_d;
    private Button send_message_d, add_friend_d;
    /**
     * Parsed profile from the last successful response. It stays null until then, which is why
     * send_message_d is disabled while the load is pending.
     */
    private HosInforBean infor;
    /**
     * One dialog instance reused for every friend-request prompt; each tap on add_friend_d
     * inflates a new content view into it.
     */
    private Dialog dialog1;
    private Animation dialog_show;
    /**
     * Copies of the loaded name, image URL, number and phone. im_next_d passes them to
     * AddPopWindow, and addContact uses card_phone as the target of the request.
     */
    private String card_name, card_heard, card_account, card_phone;
    private PersonInfo po;
    private String target_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_doctorinfors);
        // A missing "hxid" extra leaves hxid1 null, which makes getData take the target_id lookup.
        hxid1 = getIntent().getStringExtra("hxid");
        target_id = getIntent().getStringExtra("target_id");
        // initView has to run before initData, because initData and getData use the views bound
        // there.
        initView();
        initData();
    }

    private void initView() {
        renzheng_yes_or_no = (TextView) findViewById(R.id.renzheng_yes_or_no);
        tv_total_vip_h = (TextView) findViewById(R.id.tv_total_vip_h);
        tv_total_friends_h = (TextView) findViewById(R.id.tv_total_friends_h);
        tv_communication_h = (TextView) findViewById(R.id.tv_communication_h);
        tv_consultation_h = (TextView) findViewById(R.id.tv_consultation_h);
        tv_name_d = (TextView) findViewById(R.id.tv_name_d);
        tv_hospital_d = (TextView) findViewById(R.id.tv_hospital_d);
        tv_angle_code_d = (TextView) findViewById(R.id.tv_angle_code_d);
        tv_total_vip_d = (TextView) findViewById(R.id.tv_total_vip_d);
        tv_total_friends_d = (TextView) findViewById(R.id.tv_total_friends_d);
        tv_communication_d = (TextView) findViewById(R.id.tv_communication_d);
        tv_consultation_d = (TextView) findViewById(R.id.tv_consultation_d);
        tv_beizhu_d = (TextView) findViewById(R.id.tv_beizhu_d);
        tv_sex_d = (TextView) findViewById(R.id.tv_sex_d);
        tv_old_d = (TextView) findViewById(R.id.tv_old_d);
        tv_keshi_d = (TextView) findViewById(R.id.tv_keshi_d);
        tv_zhicheng_d = (TextView) findViewById(R.id.tv_zhicheng_d);
        doctor_jianjie = (TextView) findViewById(R.id.doctor_jianjie);
        doctor_message_add = (TextView) findViewById(R.id.doctor_message_add);

        im_back_d = (ImageView) findViewById(R.id.im_back_d);
        im_next_d = (ImageView) findViewById(R.id.im_next_d);
        im_renzheng_d_no = (ImageView) findViewById(R.id.im_renzheng_d_no);
        im_renzheng_d_yes = (ImageView) findViewById(R.id.im_renzheng_d_yes);

        iv_doc_img_d = (CircleImageView) findViewById(R.id.iv_doc_img_d);
        send_message_d = (Button) findViewById(R.id.send_message_d);
        add_friend_d = (Button) findViewById(R.id.add_friend_d);
        re_jianjie = (RelativeLayout) findViewById(R.id.re_jianjie);
        // The intro section starts hidden, and nothing in this class shows it again.
        re_jianjie.setVisibility(View.GONE);
    }

    @SuppressLint("SimpleDateFormat")
    private void initData() {
        // Each header label sits above the count view filled in getData: the first above
        // tv_total_vip_d (friend count), then record count, physicals count and tangbi.
        tv_total_vip_h.setText("好友");
        tv_total_friends_h.setText("建档");
        tv_communication_h.setText("体检");
        tv_consultation_h.setText("糖币");
        // Record for the logged-in user. Both lookups and the friend request read its id, phone or
        // name, so a null result would fail at the first use in getData.
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        dialog1 = new Dialog(HosUserInforActivity.this, R.style.loading_dialog);
        dialog_show = AnimationUtils.loadAnimation(HosUserInforActivity.this, R.anim.anim_dialog_show);
        // This check runs before getData can overwrite hxid1, so it tests the identifier that came
        // with the intent. The menu container is revealed only for existing contacts.
        if (TTSDApplication.getInstance().getContactList().containsKey(hxid1))
            ((View) im_next_d.getParent()).setVisibility(View.VISIBLE);

        // getData is started before the listeners below are attached. Its callback arrives later,
        // so the listeners are in place before any loaded data is shown.
        getData();
        ViewTreeObserver vto = doctor_jianjie.getViewTreeObserver();
        // The listener stays registered, so the "expand" link is re-evaluated before every draw.
        // It is hidden while the intro fits on one line and shown from two lines up. Returning
        // true lets each draw proceed.
        vto.addOnPreDrawListener(new OnPreDrawListener() {
            public boolean onPreDraw() {

                if (doctor_jianjie.getLineCount() < 2)
                    doctor_message_add.setVisibility(View.GONE);
                else
                    doctor_message_add.setVisibility(View.VISIBLE);
                return true;
            }
        });

        doctor_message_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current link text decides the direction. The expand label removes the
                // ellipsis and the line cap; any other text restores end-ellipsis at two lines and
                // resets the label to the expand text.
                if (doctor_message_add.getText().toString().equals("查看详情")) {
                    doctor_message_add.setText("收起");
                    doctor_jianjie.setEllipsize(null);
                    doctor_jianjie.requestLayout();
                    doctor_jianjie.setMaxLines(Integer.MAX_VALUE);
                } else {
                    doctor_message_add.setText("查看详情");
                    doctor_jianjie.setEllipsize(TextUtils.TruncateAt.END);
                    doctor_jianjie.requestLayout();
                    doctor_jianjie.setMaxLines(2);
                }

            }
        });

        // Reads infor directly. The button is disabled in getData until a load succeeds, so infor
        // is set whenever this handler can run.
        send_message_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userId", hxid1);
                intent.putExtra("userNick", infor.getName());
                intent.putExtra("userAvatar", infor.getImg());
                intent.putExtra("is_doc", "2");
                intent.putExtra("doctor_id", infor.getId());

                intent.setClass(HosUserInforActivity.this, ChatActivity.class);
                startActivity(intent);
                // Finishing here takes this profile off the back stack, so returning from the chat
                // skips it.
                finish();

            }
        });
        // Unlike send_message_d, this button is not disabled while loading. addContact returns
        // early if the profile has not arrived yet.
        add_friend_d.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                View wzj = LayoutInflater.from(HosUserInforActivity.this).inflate(R.layout.add_friend_dialog, null);
                dialog1.show();
                wzj.startAnimation(dialog_show);
                // Window attributes are set after show(), then the new view replaces the dialog
                // content, centered and stretched to full width.
                LayoutParams params = dialog1.getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = LayoutParams.MATCH_PARENT;
                dialog1.getWindow().setAttributes(params);
                dialog1.getWindow().setContentView(wzj);
                final EditText et_content_addF = (EditText) wzj.findViewById(R.id.et_content_addF);
                TextView tv_quxiao_addF = (TextView) wzj.findViewById(R.id.tv_quxiao_addF);
                TextView tv_sure_addF = (TextView) wzj.findViewById(R.id.tv_sure_addF);

                tv_quxiao_addF.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog1.dismiss();
                    }
                });
                tv_sure_addF.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The trimmed text goes to addContact, which swaps an empty reason for a
                        // default greeting. The dialog is dismissed whether or not a request is
                        // actually sent.
                        addContact(et_content_addF.getText().toString().trim());
                        dialog1.dismiss();
                    }
                });
            }
        });

        im_back_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        im_next_d.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes friendId, hxid1 and the card_* values as they stand. The button is
                // enabled only after a successful load, so they hold the loaded profile by then.
                AddPopWindow add = new AddPopWindow(HosUserInforActivity.this, friendId, hxid1, card_name, card_heard,
                        card_account, card_phone, "2");
                add.showPopupWindow(im_next_d);
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private void getData() {
        // Both buttons stay disabled until a response with code 0 arrives. When there is no
        // connection, nothing is requested and they stay disabled for the life of the screen.
        send_message_d.setEnabled(false);
        im_next_d.setEnabled(false);
        if (NetWorkUtils.isConnected(HosUserInforActivity.this)) {
            LodingDialog.getInstance().startLoding(HosUserInforActivity.this);
            // Selects the lookup. With no chat identifier it queries by the logged-in user's id
            // and target_id; otherwise it queries by the user's phone and hxid1. Both callbacks
            // then fill the screen in the same way.
            if (TextUtils.isEmpty(hxid1)) {
                Api.getFriendone2(po.getId(), "2", target_id, new ApiResponseHandler(HosUserInforActivity.this) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            // The loading dialog is stopped on both branches of the response code.
                            // Only responses that reach onSuccess are handled here.
                            LodingDialog.getInstance().stopLoding();
                            infor = JSON.parseObject(response.getData(), HosInforBean.class);
                            if (!TextUtils.isEmpty(infor.getImg()))
                                Picasso.with(HosUserInforActivity.this).load(infor.getImg())
                                        .placeholder(R.mipmap.default_goods_img).into(iv_doc_img_d);

                            // When the profile is the logged-in user's own, the message button and
                            // the menu container are hidden, since there is no one to message.
                            if (infor.getId().equals(LoginManager.getInstance().getUserID(HosUserInforActivity.this))) {
                                send_message_d.setVisibility(View.GONE);
                                ((View) im_next_d.getParent()).setVisibility(View.GONE);
                            }
                            friendId = infor.getId();
                            card_name = infor.getName();
                            card_heard = infor.getImg();
                            card_account = infor.getNumber();
                            card_phone = infor.getPhone();
                            // From here on hxid1 holds the phone, which the chat intent and
                            // AddPopWindow both use.
                            hxid1 = infor.getPhone();
                            send_message_d.setEnabled(true);
                            im_next_d.setEnabled(true);
                            tv_name_d.setText(infor.getName());
                            tv_hospital_d.setText(infor.getHospital());
                            tv_angle_code_d.setText("天使号: " + infor.getNumber());
                            tv_zhicheng_d.setText(infor.getJob());
                            tv_keshi_d.setText(infor.getDepartment());
                            // The count fields go straight into setText, so the headers set in
                            // initData decide what each number means on screen.
                            tv_total_friends_d.setText(infor.getRecord_counts());
                            tv_communication_d.setText(infor.getPhysicals_counts());
                            tv_consultation_d.setText(infor.getTangbi());
                            tv_total_vip_d.setText(infor.getFriend_counts());

                            // "0" stands for no birth date. Otherwise the value is in seconds and
                            // is scaled to milliseconds. Age is the difference of calendar years
                            // only. For example, a birth time of 86400 becomes 86,400,000 ms; its
                            // year is subtracted from the current year, ignoring month and day.
                            if (infor.getBirth().equals("0")) {
                                tv_old_d.setText("--");
                            } else {
                                int old = Integer.parseInt(DateUtils.format(System.currentTimeMillis(), "yyyy"))
                                        - Integer.parseInt(DateUtils.format(Long.parseLong(infor.getBirth()) * 1000L, "yyyy"));
                                tv_old_d.setText(old + "");
                            }
                            // Only "1", "2" and "0" are mapped. Any other value leaves the sex
                            // label with whatever text the layout supplies.
                            if (infor.getSex().equals("1"))
                                tv_sex_d.setText("男");
                            else if (infor.getSex().equals("2"))
                                tv_sex_d.setText("女");
                            else if (infor.getSex().equals("0"))
                                tv_sex_d.setText("未填写");


                            // Only a verify value of "1" changes the badge. Other values keep the
                            // layout's unverified look.
                            if (infor.getVerify().equals("1")) {
                                renzheng_yes_or_no.setVisibility(View.GONE);
                                im_renzheng_d_no.setImageResource(R.mipmap.icon_after_verifys);
                            }
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            LodingDialog.getInstance().stopLoding();
                        }
                    }
                });
            } else {
                // Same handling as the target_id branch above, with the lookup keyed by hxid1
                // instead.
                Api.getFriendone(po.getPhone(), hxid1, "2", new ApiResponseHandler(HosUserInforActivity.this) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            LodingDialog.getInstance().stopLoding();
                            infor = JSON.parseObject(response.getData(), HosInforBean.class);
                            if (!TextUtils.isEmpty(infor.getImg()))
                                Picasso.with(HosUserInforActivity.this).load(infor.getImg())
                                        .placeholder(R.mipmap.default_goods_img).into(iv_doc_img_d);

                            if (infor.getId().equals(LoginManager.getInstance().getUserID(HosUserInforActivity.this))) {
                                send_message_d.setVisibility(View.GONE);
                                ((View) im_next_d.getParent()).setVisibility(View.GONE);
                            }
                            friendId = infor.getId();
                            card_name = infor.getName();
                            card_heard = infor.getImg();
                            card_account = infor.getNumber();
                            card_phone = infor.getPhone();
                            hxid1 = infor.getPhone();
                            send_message_d.setEnabled(true);
                            im_next_d.setEnabled(true);
                            tv_name_d.setText(infor.getName());
                            tv_hospital_d.setText(infor.getHospital());
                            tv_angle_code_d.setText("天使号: " + infor.getNumber());
                            tv_zhicheng_d.setText(infor.getJob());
                            tv_keshi_d.setText(infor.getDepartment());
                            tv_total_friends_d.setText(infor.getRecord_counts());
                            tv_communication_d.setText(infor.getPhysicals_counts());
                            tv_consultation_d.setText(infor.getTangbi());
                            tv_total_vip_d.setText(infor.getFriend_counts());

                            if (infor.getBirth().equals("0")) {
                                tv_old_d.setText("--");
                            } else {
                                int old = Integer.parseInt(DateUtils.format(System.currentTimeMillis(), "yyyy"))
                                        - Integer.parseInt(DateUtils.format(Long.parseLong(infor.getBirth()) * 1000L, "yyyy"));
                                tv_old_d.setText(old + "");
                            }
                            if (infor.getSex().equals("1"))
                                tv_sex_d.setText("男");
                            else if (infor.getSex().equals("2"))
                                tv_sex_d.setText("女");
                            else if (infor.getSex().equals("0"))
                                tv_sex_d.setText("未填写");


                            if (infor.getVerify().equals("1")) {
                                renzheng_yes_or_no.setVisibility(View.GONE);
                                im_renzheng_d_no.setImageResource(R.mipmap.icon_after_verifys);
                            }
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            LodingDialog.getInstance().stopLoding();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data and request code 3 updates the remark field, using the returned
        // "name" extra.
        if (data != null) {
            String name = data.getStringExtra("name");
            if (requestCode == 3)
                tv_beizhu_d.setText(name);
        }
    }

    public void addContact(final String myreason) {

        // card_phone is only set once the profile has loaded; until then nothing is sent.
        if (TextUtils.isEmpty(card_phone))
            return;
        // Compares against the application's user name, so this check assumes that user name and
        // card_phone are the same kind of identifier.
        if (TTSDApplication.getInstance().getUserName().equals(card_phone)) {
            startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "不能添加自己"));
        } else if (TTSDApplication.getInstance().getContactList().containsKey(card_phone)) {
            // 提示已在好友列表中
            startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "此用户已是你的好友"));

        } else {
            String myreason_temp = myreason;
            // A null or empty reason falls back to a default request message. The dialog always
            // passes trimmed text, so whitespace-only input also gets the default.
            if (myreason == null || myreason.equals(""))
                myreason_temp = "请求加你为好友";

            if (NetWorkUtils.isConnected(HosUserInforActivity.this)) {
                Api.addFriends(po.getPhone(), "0", card_phone, "0", myreason_temp, new ApiResponseHandler(HosUserInforActivity.this) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                            // The notification is sent only after the server accepts the request
                            // with code 0. It carries the sender's own name from po.
                            pushAddFriend(card_phone, po.getName());
                        }
                    }
                });
            } else
                ToastUtils.showToast("网络异常");
        }
    }

    /**
     * Sends a push about the friend request to the given phone. Nothing is sent when offline, and
     * the response code has no effect.
     */
    private void pushAddFriend(String glufine_id, String name) {
        if (NetWorkUtils.isConnected(HosUserInforActivity.this)) {
            Api.pushMessageAddFriend(glufine_id, name, new ApiResponseHandler(HosUserInforActivity.this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                    }
                }
            });
        }
    }
}
