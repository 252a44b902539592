/*
 * Shows a doctor's profile and lets the viewer open a chat, send a friend request or open a pop-up
 * menu for that doctor. onCreate reads the "hxid" and "target_id" extras, initView binds the
 * layout's views, and initData loads the signed-in user's PersonInfo, wires every click handler
 * and then starts the asynchronous getData request. The response fills infor and the card_* fields
 * and replaces hxid1 with the doctor's phone, so the chat, friend-request and pop-up handlers act
 * on server data once it has arrived. A friend request goes through addContact, and only after the
 * server accepts it does pushAddFriend send a push notice to the same id.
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.DoctorInforBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.chat.others.LocalUserInfo;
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

/*
 * 医生信息界面
 * */

public class DoctorUserInforActivity extends BaseActivity {
    private CircleImageView iv_doc_img_d;
    private TextView tv_name_d;
    private TextView tv_hospital_d;
    private TextView tv_angle_code_d;
    private TextView tv_total_vip_d;
    private TextView tv_total_friends_d;
    private TextView tv_communication_d;
    private TextView tv_consultation_d;
    private TextView tv_beizhu_d;
    private ImageView im_renzheng_d_yes;
    private ImageView im_renzheng_d_no;
    private TextView tv_sex_d;
    private TextView tv_old_d;
    private TextView tv_keshi_d;
    private TextView tv_zhicheng_d;
    private TextView doctor_jianjie;
    private ImageView im_back_d;
    private ImageView im_next_d;
    private TextView doctor_message_add;
    private Button send_message_d;
    private Button add_friend_d;

    /**
     * Reused by the add-friend button: each tap inflates a fresh layout and sets it as this
     * dialog's content, replacing the previous one.
     */
    private Dialog dialog1;
    private Animation dialog_show;
    /**
     * Starts as the "hxid" extra and is overwritten with the doctor's phone when getData succeeds;
     * the contact checks, self-chat check, chat intent and friend request all read it.
     */
    String hxid1;
    /**
     * Profile of the signed-in user, looked up by login id; its id goes into the profile request
     * and its phone and name into the friend request.
     */
    private PersonInfo po;
    private TextView renzheng_yes_or_no;
    private String target_id;
    /**
     * Null until getData succeeds; the send-message handler reads it, which is why that button
     * stays disabled until the response arrives.
     */
    private DoctorInforBean infor;
    private String friendId;
    /**
     * Copied from infor on success and passed to AddPopWindow; they stay null if the request never
     * succeeds, but im_next_d is disabled in that case.
     */
    private String card_name;
    private String card_heard;
    private String card_account;
    private String card_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorinfor);
        hxid1 = getIntent().getStringExtra("hxid");
        target_id = getIntent().getStringExtra("target_id");

        // Views must be bound before initData, whose listeners and visibility changes use them.
        initView();
        initData();
    }


    private void initView() {

        renzheng_yes_or_no = (TextView) findViewById(R.id.renzheng_yes_or_no);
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
    }

    private void initData() {
        // Must run before getData, which dereferences po to build the request.
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));

        dialog1 = new Dialog(this, R.style.loading_dialog);

        dialog_show = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_show);

        // Shows the menu icon's container only when the "hxid" extra is already a key of the
        // contact map; getData may hide it again if the profile turns out to be the viewer's own.
        if (TTSDApplication.getInstance().getContactList().containsKey(hxid1)) {
            ((View) im_next_d.getParent()).setVisibility(View.VISIBLE);
        }

        getData();

        // getData only starts the request, so this runs first and uses the extra's id; on success
        // the same choice is made again using the returned phone.
        if (TTSDApplication.getInstance().getContactList().containsKey(hxid1)) {
            send_message_d.setVisibility(View.VISIBLE);
            add_friend_d.setVisibility(View.GONE);
        } else {
            send_message_d.setVisibility(View.GONE);
            add_friend_d.setVisibility(View.VISIBLE);
        }


        // The line count is only known after layout, so it is checked in a pre-draw callback
        // instead of right after setText.
        ViewTreeObserver vto = doctor_jianjie.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // A one-line introduction needs no expand/collapse toggle; two or more lines show
                // it. While collapsed, maxLines is 2, so the count seen here is at most 2.
                if (doctor_jianjie.getLineCount() < 2) {
                    doctor_message_add.setVisibility(View.GONE);
                } else {
                    doctor_message_add.setVisibility(View.VISIBLE);
                }
                // Returning true lets the current frame draw; the listener stays registered and
                // runs before every draw.
                return true;
            }
        });

        doctor_message_add.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The toggle's own label holds the state: the expand label switches to unlimited
                // lines with no ellipsis, the collapse label switches back to two lines ending in
                // an ellipsis.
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

        send_message_d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks chatting with oneself by comparing against the locally stored "hxid";
                // after a successful load hxid1 holds the doctor's phone, so the comparison is
                // against that.
                if (hxid1.equals(LocalUserInfo.getInstance(getApplicationContext()).getUserInfo("hxid"))) {


                    Toast.makeText(getApplicationContext(), "不能和自己聊天。。", Toast.LENGTH_SHORT).show();


                } else {

                    Intent intent = new Intent();
                    intent.putExtra("userId", hxid1);
                    // infor is non-null here because this button is only enabled after getData has
                    // parsed it.
                    intent.putExtra("userNick", infor.getName());
                    intent.putExtra("userAvatar", infor.getImg());
                    intent.putExtra("is_doc", infor.getIs_doctor());
                    intent.putExtra("doctor_id", infor.getId());
                    intent.setClass(DoctorUserInforActivity.this, ChatActivity.class);
                    startActivity(intent);
                    // Closes the profile so returning from the chat does not land back on it.
                    finish();
                }
            }
        });
        add_friend_d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inflated on every tap, so the text field starts empty each time.
                View wzj = LayoutInflater.from(DoctorUserInforActivity.this).inflate(R.layout.add_friend_dialog, null);
                dialog1.show();
                wzj.startAnimation(dialog_show);

                // Attributes are adjusted after show() so the dialog window exists; MATCH_PARENT
                // width stretches it across the screen.
                WindowManager.LayoutParams wl = dialog1
                        .getWindow().getAttributes();
                // 这句就是设置dialog横向满屏了。
                wl.gravity = Gravity.CENTER | Gravity.CENTER;
                wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                dialog1.getWindow().setAttributes(wl);
                dialog1.getWindow().setContentView(wzj);

                final EditText et_content_addF = (EditText) wzj
                        .findViewById(R.id.et_content_addF);
                TextView tv_quxiao_addF = (TextView) wzj
                        .findViewById(R.id.tv_quxiao_addF);
                TextView tv_sure_addF = (TextView) wzj
                        .findViewById(R.id.tv_sure_addF);


                tv_quxiao_addF.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                tv_sure_addF.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the trimmed reason; addContact swaps an empty reason for a
                        // default request text.
                        addContact(hxid1, et_content_addF.getText().toString().trim());
                        dialog1.dismiss();
                    }
                });
            }
        });


        im_back_d.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        im_next_d.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Built on every tap from the card fields that getData filled.
                AddPopWindow addPopWindow = new AddPopWindow(DoctorUserInforActivity.this, friendId, hxid1, card_name, card_heard, card_account, card_phone, "0");
                addPopWindow.showPopupWindow(im_next_d);
            }
        });
    }

    /*
     * 获取用户的详细资料
     * */
    private void getData() {
        // Both buttons stay disabled until a successful response fills infor and the card fields;
        // if offline, no request is made and they remain disabled.
        send_message_d.setEnabled(false);
        im_next_d.setEnabled(false);
        if (NetWorkUtils.isConnected(this)) {
            LodingDialog.getInstance().startLoding(this);
            // Only onSuccess is handled here; a non-zero code leaves the screen unfilled and the
            // buttons disabled, though the loading dialog is stopped first.
            Api.getFriendone(po.getId(), "1", hxid1, target_id, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    LodingDialog.getInstance().stopLoding();
                    if (apiResponse.getCode() == 0) {
                        // The data payload is parsed with fastjson into the bean whose getters
                        // feed every field below.
                        infor = JSON.parseObject(apiResponse.getData(), DoctorInforBean.class);
                        if (!TextUtils.isEmpty(infor.getImg())) {
                            Picasso.with(DoctorUserInforActivity.this).load(infor.getImg()).placeholder(R.mipmap.icon_default_img).into(iv_doc_img_d);
                        }

                        // When the profile is the signed-in user's own, the chat button and the
                        // menu icon's container are hidden.
                        if (infor.getId().equals(LoginManager.getInstance().getUserID(DoctorUserInforActivity.this))) {
                            send_message_d.setVisibility(View.GONE);
                            ((View) im_next_d.getParent()).setVisibility(View.GONE);
                        }

                        friendId = infor.getId();
                        card_name = infor.getName();
                        card_heard = infor.getImg();
                        card_account = infor.getNumber();
                        card_phone = infor.getPhone();
                        // From here on hxid1 is the phone number, matching card_phone, so the
                        // contact-map checks and the friend request use the phone as the id.
                        hxid1 = infor.getPhone();


                        // Re-enabled only after infor and the card fields are set, so their
                        // handlers never see them unset.
                        send_message_d.setEnabled(true);
                        im_next_d.setEnabled(true);
                        tv_name_d.setText(infor.getName());
                        tv_hospital_d.setText(infor.getHospital());
                        tv_angle_code_d.setText("天使号: " + infor.getNumber());
                        doctor_jianjie.setText(infor.getIntroduction());
                        tv_zhicheng_d.setText(infor.getJob());
                        tv_keshi_d.setText(infor.getDepartment());
                        tv_total_friends_d.setText(infor.getFriend_counts());
                        tv_communication_d.setText(infor.getDynamic_counts());
                        tv_consultation_d.setText(infor.getQuestion_counts());
                        tv_total_vip_d.setText(infor.getVip_counts());


                        // Recomputes the earlier chat/add choice with the server's phone, which
                        // replaced the id from the extra.
                        if (TTSDApplication.getInstance().getContactList().containsKey(card_phone)) {
                            send_message_d.setVisibility(View.VISIBLE);
                            add_friend_d.setVisibility(View.GONE);
                        } else {
                            send_message_d.setVisibility(View.GONE);
                            add_friend_d.setVisibility(View.VISIBLE);
                        }

                        // "0" marks an unset birth date and shows "--" as the age.
                        if (infor.getBirth().equals("0")) {
                            tv_old_d.setText("--");

                        } else {
                            // Birth is in seconds, so it is multiplied by 1000 to get milliseconds
                            // before formatting as a year; age is the year difference only, e.g.
                            // current year N and birth year N-30 give 30, even if the birthday has
                            // not come yet this year.
                            int old = Integer.parseInt(DateUtils.format(System.currentTimeMillis(), "yyyy")) - Integer.parseInt(DateUtils.format(Long.parseLong(infor.getBirth()) * 1000, "yyyy"));
                            tv_old_d.setText(old + "");
                        }
                        // Codes "1", "2" and "0" map to male, female and not filled; any other
                        // value leaves the label as it was.
                        if (infor.getSex().equals("1")) {
                            tv_sex_d.setText("男");
                        } else if (infor.getSex().equals("2")) {
                            tv_sex_d.setText("女");
                        } else if (infor.getSex().equals("0")) {
                            tv_sex_d.setText("未填写");
                        }

                        // Verified doctors ("1") hide the status text and swap the unverified
                        // icon's image for the verified one.
                        if (infor.getVerify().equals("1")) {
                            renzheng_yes_or_no.setVisibility(View.GONE);
                            im_renzheng_d_no.setImageResource(R.mipmap.icon_after_verify);
                        }


                    }

                }

            });
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 carries a "name" extra that is shown as the remark text; any other
        // request code is ignored.
        if (data != null) {
            String name1 = data.getStringExtra("name");
            if (requestCode == 3) {

                tv_beizhu_d.setText(name1);
            }
        }
    }


    /**
     * 添加contact
     */
    @SuppressLint("ShowToast")
    public void addContact(String glufine_id, String myreason) {
        // Null or empty ids end silently without a message.
        if (glufine_id == null || glufine_id.equals("")) {
            return;
        }
        // The app's user name is compared with the target id to stop a request to oneself.
        if (TTSDApplication.getInstance().getUserName().equals(glufine_id)) {
            startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "不能添加自己"));
            return;
        }

        // Keys of the contact map are the same ids used here, so an existing friend gets a notice
        // instead of a request.
        if (TTSDApplication.getInstance().getContactList().containsKey(glufine_id)) {
            startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "此用户已是你的好友"));
            return;
        }

        final String myreason_temp;
        // An empty reason is replaced by a default request text so the server always receives one.
        if (myreason == null || myreason.equals("")) {
            myreason_temp = "请求加你为好友";
        } else {
            myreason_temp = myreason;
        }

        if (NetWorkUtils.isConnected(this)) {
            // The loading dialog is stopped in both branches of onSuccess.
            LodingDialog.getInstance().startLoding(this);
            // The request goes to glufine_id, the same id used by the empty, self and
            // already-friend checks above.
            final String target_phone = glufine_id;
            // The signed-in user's phone identifies the sender and target_phone the receiver.
            Api.addFriends(po.getPhone(), "0", target_phone, "0", myreason_temp, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        LodingDialog.getInstance().stopLoding();
                        Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_SHORT).show();
                        // The push notice is sent only after the server returns code 0, to the
                        // same id, carrying the sender's name.
                        pushAddFriend(target_phone, po.getName());
                    } else {
                        ToastUtils.showToast(apiResponse.getMessage());
                        LodingDialog.getInstance().stopLoding();
                    }
                }
            });
        } else {
            ToastUtils.showToast("网络异常");
        }

    }

    /**
     * Fire-and-forget: offline it does nothing and shows no message, and its response changes no
     * state.
     */
    private void pushAddFriend(String glufine_id, String name) {
        if (NetWorkUtils.isConnected(this)) {
            Api.pushMessageAddFriend(glufine_id, name, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                    }
                }
            });
        }
    }

}
