/*
 * Shows the signed-in user's profile from values passed in the launching intent and lets each row
 * be edited, either inline with a wheel or date dialog or by opening another screen for a result.
 * Each text edit goes the same way: the new value is kept in a field, a loading dialog is shown,
 * Api.changePersonalInfo is sent with the user id and a field key, and only a response code of 0
 * copies that value into its label. Avatar changes go from camera or album, to the system crop
 * screen, to a background write of the bitmap to a file, and then to an upload, after which the
 * friend list and the local user record are refreshed. The photo dialog, the camera file name, the
 * cropped bitmap and the main-thread handler are fields shared across these steps, so their order
 * matters.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.adapter.ArrayWheelAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.framwork.PermissionHelper;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.BirthDateDialog;
import com.belvaren.ttsd.widget.CenterPhotoDialog;
import com.belvaren.ttsd.widget.OnWheelScrollListener;
import com.belvaren.ttsd.widget.WheelView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页面
 *
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;

    private ImageView iv_img_per, iv_qrcode_per;
    private TextView angle_code_per, tv_name_per, tv_age, hospital_per, tv_job, tv_introduce, tv_department, tv_gender;
    private RelativeLayout rel_icon, rel_qr_code, rel_name, rel_gender, rel_age, rel_department, rel_title;
    private LinearLayout rel_hospital, rel_introduce;

    /**
     * Kept as a field so the anonymous callbacks below can use the activity as their context.
     */
    private Context context = this;
    /**
     * hospital, department, title, birth, sex and introduce each hold the value being sent to the
     * server. The success callback reads the same field to update its label, so the field must be
     * set before the request starts.
     */
    private String hospital;
    private String department;
    private String title;
    private String birth;
    private String name;
    private String sex;
    private String introduce;
    /**
     * Logged-in user id, read once in initData and used as the target of every changePersonalInfo
     * call on this page.
     */
    private String id;
    /**
     * Used by commit to get from the worker thread back to the thread that created it.
     */
    private Handler hanlder;
    /**
     * A single dialog instance that is reused each time changeTitle opens the job title wheel.
     */
    private Dialog timer;
    private WheelView timer_s;
    /**
     * Attributes for the analytics event sent in onResume.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Photo source dialog, shared by selectImg, the permission results and setPicToView, each of
     * which may dismiss it.
     */
    private CenterPhotoDialog dialog;
    /**
     * Cropped avatar bitmap taken from the crop result and uploaded by commit.
     */
    Bitmap photo = null;
    /**
     * Camera output file name, set in takePhoto and read again in handleSaveImage after the camera
     * returns.
     */
    protected String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // initView must run first, because getData, called from initData, writes into the views it
        // looks up, and initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an editor screen, the camera or the crop
        // screen counts again.
        dotStatistics();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("个人资料");
        // The same map is reused, so put replaces the one type entry instead of adding more.
        map.put("type", "个人资料");
        MobclickAgent.onEvent(this, "mine", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("个人资料");
    }

    private void dotStatistics() {
        // Skipped entirely when offline. On success only the server message is shown as a toast.
        if (NetWorkUtils.isConnected(this)) {
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "28", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    ToastUtils.showToast(response.getMessage());
                }
            });
        }
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);

        iv_img_per = (ImageView) findViewById(R.id.iv_img_per);
        iv_qrcode_per = (ImageView) findViewById(R.id.iv_qrcode_per);
        angle_code_per = (TextView) findViewById(R.id.angle_code_per);
        tv_name_per = (TextView) findViewById(R.id.tv_name_per);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        hospital_per = (TextView) findViewById(R.id.hospital_per);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);

        rel_icon = (RelativeLayout) findViewById(R.id.rel_icon);
        rel_qr_code = (RelativeLayout) findViewById(R.id.rel_qr_code);
        rel_name = (RelativeLayout) findViewById(R.id.rel_name);
        rel_gender = (RelativeLayout) findViewById(R.id.rel_gender);
        rel_age = (RelativeLayout) findViewById(R.id.rel_age);
        rel_hospital = (LinearLayout) findViewById(R.id.rel_hospital);
        rel_department = (RelativeLayout) findViewById(R.id.rel_department);
        rel_title = (RelativeLayout) findViewById(R.id.rel_title);
        rel_introduce = (LinearLayout) findViewById(R.id.rel_introduce);
    }

    private void initData() {
        mTitle.setText("个人资料");
        // Created on the UI thread during onCreate, so commit can post back to that thread from
        // its worker.
        hanlder = new Handler();
        // This matches item 0 of the job title wheel in changeTitle; confirming there reads the
        // wheel's current item.
        title = "医师";
        timer = new Dialog(this, R.style.loading_dialog);
        id = LoginManager.getInstance().getUserID(context);
        getData();
    }

    private void getData() {
        // Each value comes from an extra of the launching intent. A missing text extra gives null,
        // which setText shows as empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            Picasso.with(context).load(getIntent().getStringExtra("img")).
                    placeholder(R.mipmap.icon_default_img).into(iv_img_per);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("qrcode"))) {
            // The qrcode extra is used as a path and prefixed with a fixed base address before it
            // is loaded.
            Picasso.with(context).load("http://api.example" + getIntent().getStringExtra("qrcode")).into(iv_qrcode_per);
        }

        tv_name_per.setText(getIntent().getStringExtra("name"));
        tv_age.setText(getIntent().getStringExtra("age"));
        // Hospital is set only when present, so otherwise the label keeps its text from the
        // layout.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("hospital"))) {
            hospital_per.setText(getIntent().getStringExtra("hospital"));
        }
        tv_department.setText(getIntent().getStringExtra("department"));
        tv_job.setText(getIntent().getStringExtra("job"));
        tv_introduce.setText(getIntent().getStringExtra("introduce"));
        angle_code_per.setText(getIntent().getStringExtra("angleCode"));

        // Sex extra codes: "0" shows not filled, "1" shows male, and anything else, null included,
        // falls to the last branch.
        if ("0".equals(this.getIntent().getStringExtra("sex"))) {
            tv_gender.setText("未填写");
        } else if ("1".equals(this.getIntent().getStringExtra("sex"))) {
            tv_gender.setText("男");
        } else {
            tv_gender.setText("女"); // 含 2 和 其他情况
        }
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        rel_icon.setOnClickListener(this);
        rel_qr_code.setOnClickListener(this);
        rel_name.setOnClickListener(this);
        rel_gender.setOnClickListener(this);
        rel_age.setOnClickListener(this);
        rel_hospital.setOnClickListener(this);
        rel_department.setOnClickListener(this);
        rel_title.setOnClickListener(this);
        rel_introduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the page rows and the photo dialog's take_photo and local_push buttons,
        // because selectImg registers this activity as the listener for those buttons.
        switch (v.getId()) {
            case R.id.rel_icon:
                // 修改头像弹窗
                selectImg();
                break;
            case R.id.rel_age:
                changeAge();
                break;
            case R.id.rel_qr_code:
                // 点击二维码区域显示名片
                Intent intent = new Intent(this, QrCodeActivity.class);
                intent.putExtra("img", getIntent().getStringExtra("img"));
                intent.putExtra("qrcode", getIntent().getStringExtra("qrcode"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("angleCode",getIntent().getStringExtra("angleCode"));
                startActivity(intent);
                break;

            case R.id.rel_gender:
                // Sex, hospital, department and introduce edits all come back through
                // onActivityResult under their request codes.
                ActivityUtils.jumpToForResult(this, EditSexActivity.class, false, Presenter.CHANGE_SEX);
                break;
            case R.id.rel_hospital:
                Intent hospital = new Intent(this, EditHospitalActivity.class);
                // The current label is passed so the editor can start from it. The value that
                // comes back is compared with the same trimmed text.
                hospital.putExtra("hospital", hospital_per.getText().toString().trim());
                startActivityForResult(hospital, Presenter.CHANGE_HOSPITAL);
                break;
            case R.id.rel_department:
                ActivityUtils.jumpToForResult(this, DepartmentActivity.class, false, Presenter.CHANGE_DEPARTMENT);
                break;
            case R.id.rel_title:
                changeTitle();
                break;
            case R.id.rel_introduce:
                Intent introduce = new Intent(this, IntroduceActivity.class);
                introduce.putExtra("introduce", tv_introduce.getText().toString().trim());
                startActivityForResult(introduce, Presenter.CHANGE_INTRODUCE);
                break;
            case R.id.take_photo:
                // If the helper returns false, no photo is taken here. onRequestPermissionsResult
                // calls takePhoto once the camera grant arrives.
                if (PermissionHelper.getInstance().requestCameraPermission(context))//摄像头运行时权限
                    takePhoto();
                break;
            case R.id.local_push:
                // Same pattern for storage: on a later grant, onRequestPermissionsResult calls
                // openAlbum.
                if (PermissionHelper.getInstance().requestPhotoPermission(context))//读写运行时权限
                    openAlbum();                     //从相册里面去拿图片
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Request codes: 301 album pick, 302 camera, 303 crop, 402 hospital, 403 sex, 404 introduce,
     * 405 department. Only the camera case reads resultCode; the others decide from data alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Most profile cases first compare the returned value with the current label and send
        // nothing when the two match.
        switch (requestCode) {
            case Presenter.CHANGE_HOSPITAL:
                if (data != null) {
                    // Example: with label "A", a result of "A" sends nothing. A result of "B" is
                    // stored in hospital and the loading dialog starts. If offline, the dialog is
                    // stopped again at once.
                    if (!data.getStringExtra("hospital").equals(hospital_per.getText().toString().trim())) {
                        hospital = data.getStringExtra("hospital");
                        LodingDialog.getInstance().startLoding(this);
                        if (NetWorkUtils.isConnected(context)) {
                            changeHospital();
                        } else {
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast("网络不可用");
                        }
                    }
                }
                break;
            case Presenter.CHANGE_SEX:
                if (data != null) {
                    // The editor returns a display label, which is compared with the gender label
                    // and then mapped to the server code: "男" to "1", "女" to "2". Any other label
                    // leaves sex as it was.
                    if (!data.getStringExtra("sex").equals(tv_gender.getText().toString().trim())) {
                        if (data.getStringExtra("sex").equals("男")) {
                            sex = "1";
                        } else if (data.getStringExtra("sex").equals("女")) {
                            sex = "2";
                        }
                        LodingDialog.getInstance().startLoding(this);
                        if (NetWorkUtils.isConnected(context)) {
                            changeSex();
                        } else {
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast("网络不可用");
                        }
                    }
                }
                break;
            // 科室
            case Presenter.CHANGE_DEPARTMENT:
                if (data != null) {
                    department = data.getStringExtra("department");
                    LodingDialog.getInstance().startLoding(this);
                    // The loading dialog has already started, so it is stopped again when the
                    // chosen department equals a non-empty current label. An unchanged pick
                    // therefore sends nothing.
                    if (department.equals(tv_department.getText()) && !TextUtils.isEmpty(tv_department.getText())) {
                        LodingDialog.getInstance().stopLoding();
                        return;
                    }
                    if (NetWorkUtils.isConnected(context)) {
                        changeDepartment();
                    } else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast("网络不可用");
                    }
                }
                break;
            // 简介
            case Presenter.CHANGE_INTRODUCE:
                if (data != null) {
                    if (!data.getStringExtra("introduce").equals(tv_introduce.getText().toString().trim())) {
                        introduce = data.getStringExtra("introduce");
                        LodingDialog.getInstance().startLoding(this);
                        if (NetWorkUtils.isConnected(context)) {
                            changeIntroduce();
                        } else {
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast("网络不可用");
                        }
                    }
                }
                break;
            case Presenter.REQUESTCODE_CUTTING://剪裁成功的图片
                if (null != data) {
                    // setPicToView takes the bitmap returned in the crop result's data extra.
                    // commit then uploads it and shows it in the avatar view once the upload
                    // succeeds.
                    setPicToView(data);//从内存中读取这张剪裁好的图片
                    commit(iv_img_per);
                }
                break;
            case Presenter.ALBUMCODE://从相册选择的图片
                // A cancelled album pick gives null data or no URI and ends here.
                if (data == null || data.getData() == null) {
                    return;
                }
                startPhotoZoom(data.getData());//裁剪图片
                break;
            case Presenter.TAKEPHOTO://从拍照页面拿到图片
                // The camera has written to the file named in takePhoto, so only RESULT_OK is
                // checked before that file is handed to the crop screen.
                if (resultCode == RESULT_OK) {
                    handleSaveImage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeIntroduce() {
        // Sends the introduction key. On code 0 the label shows the pending value; otherwise only
        // the server message is shown. The loading dialog is stopped in both branches.
        Api.changePersonalInfo(id, "introduction", introduce, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    tv_introduce.setText(introduce);
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                }
            }
        });
    }

    private void changeSex() {
        // The label is rebuilt from the numeric code: "1" shows 男, "2" shows 女, and any other code
        // leaves the label unchanged.
        Api.changePersonalInfo(id, "sex", sex, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    if ("1".equals(sex)) {
                        tv_gender.setText("男");
                    } else if ("2".equals(sex)) {
                        tv_gender.setText("女");
                    }
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                }
            }
        });
    }

    private void changeDepartment() {
        // Same flow with the department key. The label changes only on code 0.
        Api.changePersonalInfo(id, "department", department, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    tv_department.setText(department);
                    ToastUtils.showToast(response.getMessage());
                    LodingDialog.getInstance().stopLoding();
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                }
            }
        });
    }

    public void changeAge() {
        // Screen width and height are passed to BirthDateDialog, which is then shown docked at the
        // bottom with a window animation.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 获取屏幕分辨率宽度
        int height = dm.heightPixels;// 获取屏幕分辨率高度

        tv_age.getText().toString();
        BirthDateDialog birthDiolog = new BirthDateDialog(this,
                new BirthDateDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(final String year, String month, String day) {
                        // The picked day is not used: birth is always sent as year/month/01. For
                        // example, year Y and month M give "Y/M/01".
                        birth = year + "/" + month + "/01";
                        // With no age filled in yet, any pick is sent. Otherwise a request goes
                        // out only when the computed age differs from the shown age.
                        if (tv_age.getText().toString().equals("未填写")) {
                            if (NetWorkUtils.isConnected(context)) {
                                LodingDialog.getInstance().startLoding(PersonalInfoActivity.this);
                                Api.changePersonalInfo(id, "birth", birth, new ApiResponseHandler(context) {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        if (response.getCode() == 0) {
                                            // Age is the current calendar year minus the picked
                                            // year, so the month has no effect. A year picked 30
                                            // years back shows 30.
                                            tv_age.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)));
                                            LodingDialog.getInstance().stopLoding();
                                            ToastUtils.showToast(response.getMessage());
                                        } else {
                                            LodingDialog.getInstance().stopLoding();
                                            ToastUtils.showToast(response.getMessage());
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showToast("网络不可用");
                            }
                        } else {
                            // Example: the label shows 30 and a pick that also gives 30 sends
                            // nothing, even if the month changed, because only the computed age is
                            // compared.
                            if (!(Integer.parseInt(tv_age.getText().toString()) - (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)) == 0)) {
                                if (NetWorkUtils.isConnected(context)) {
                                    LodingDialog.getInstance().startLoding(PersonalInfoActivity.this);
                                    Api.changePersonalInfo(id, "birth", birth, new ApiResponseHandler(context) {
                                        @Override
                                        public void onSuccess(ApiResponse response) {
                                            if (response.getCode() == 0) {
                                                tv_age.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)));
                                                LodingDialog.getInstance().stopLoding();
                                                ToastUtils.showToast(response.getMessage());

                                                // After success, the local user record is updated
                                                // through the resolver field inherited from the base
                                                // activity.
                                                ContentValues values = new ContentValues();
                                                values.put("birth", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)));
                                                resolver.updateInfo(values, LoginManager.getInstance().getUserID(context));
                                            } else {
                                                LodingDialog.getInstance().stopLoding();
                                                ToastUtils.showToast(response.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    LodingDialog.getInstance().stopLoding();
                                    ToastUtils.showToast("网络不可用");
                                }
                            }
                        }
                    }
                }, 0, 0, width, height, "生日");

        Window window = birthDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogstyle); //添加动画

        birthDiolog.setCancelable(true);
        birthDiolog.show();
    }

    private void changeHospital() {
        // Same flow with the hospital key. The label changes only on code 0.
        Api.changePersonalInfo(id, "hospital", hospital, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    hospital_per.setText(hospital);
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                }
            }
        });
    }

    private void changeTitle() {
        // The wheel layout is inflated again on each open and set as the content of the reused
        // timer dialog after show, spanning the full width at the bottom.
        View view_timer = LayoutInflater.from(this).inflate(R.layout.glycemic_time_list, null);
        timer.show();
        WindowManager.LayoutParams params = timer.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        timer.getWindow().setAttributes(params);
        timer.getWindow().setContentView(view_timer);
        TextView queding_gly = (TextView) view_timer.findViewById(R.id.queding_gly);
        TextView quxiao_gly = (TextView) view_timer.findViewById(R.id.quxiao_gly);
        timer_s = (WheelView) view_timer.findViewById(R.id.timer_s);
        new ArrayList<String>();
        // Fifteen titles. Item 0 matches the default title set in initData.
        final String[] timer_name = {"医师", "主治医师", "副主任医师", "主任医师", "住院医师",
                "实习医生", "见习医生", "护士", "主管护师", "营养师",
                "药师", "主任技师", "副主任技师", "主管技师", "技师"};

        timer_s.setVisibleItems(5);
        timer_s.setAdapter(new ArrayWheelAdapter<String>(timer_name));
        // Each open starts at item 0, not at the title currently shown in the label.
        timer_s.setCurrentItem(0);
        // Keeps title in step with the wheel while it scrolls.
        timer_s.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                title = timer_name[timer_s.getCurrentItem()];
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                timer_s.setCurrentItem(wheel.getCurrentItem());
                title = timer_name[wheel.getCurrentItem()];
            }
        });
        queding_gly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.dismiss();
                // title is taken from the item the wheel shows when confirming.
                title = timer_name[timer_s.getCurrentItem()];
                // Sends only when the chosen title differs from the label. The loading dialog is
                // started only when the device is online.
                if (!title.equals(tv_job.getText().toString())) {
                    if (NetWorkUtils.isConnected(context)) {
                        LodingDialog.getInstance().startLoding(PersonalInfoActivity.this);
                        Api.changePersonalInfo(id, "job", title, new ApiResponseHandler(context) {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                if (response.getCode() == 0) {
                                    tv_job.setText(title);
                                    LodingDialog.getInstance().stopLoding();
                                    ToastUtils.showToast(response.getMessage());
                                } else {
                                    LodingDialog.getInstance().stopLoding();
                                    ToastUtils.showToast(response.getMessage());
                                }
                            }
                        });
                    } else {
                        ToastUtils.showToast("网络不可用");
                    }
                }

            }
        });

        quxiao_gly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. title may still hold the last scrolled value, but
                // the next confirm reads the wheel again.
                timer.dismiss();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 801 is the camera case and 802 the storage case. A grant goes straight on to takePhoto
        // or openAlbum; a denial closes the photo dialog if it is still open.
        switch (requestCode) {
            case 801:
                if (PermissionHelper.getInstance().isPermission(permissions, grantResults,    //摄像头
                        new String[]{android.Manifest.permission.CAMERA}))
                    takePhoto();
                else if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            case 802:                                       //读写
                if (PermissionHelper.getInstance().isPermission(permissions, grantResults,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    openAlbum();
                else if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void selectImg() {
        // A new dialog replaces the field on each call. Its two action buttons are routed into
        // onClick, while cancel only dismisses it. The dialog stays open through the camera and
        // crop screens until setPicToView or a permission denial closes it.
        dialog = new CenterPhotoDialog(context);
        dialog.show();
        dialog.getTake_photo().setOnClickListener(this);
        dialog.getLocal_push().setOnClickListener(this);
        dialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void takePhoto() {
        //用于保存调用相机拍照后所生成的文件
        File file = new File(Presenter.CAMERA_PATH);
        // The folder is created only when it does not exist yet.
        if (!file.exists()) {
            file.mkdir();
        }
        // A millisecond timestamp names the file. The name is kept in a field because
        // handleSaveImage must find the same file after the camera returns.
        filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //跳转到调用系统相机
        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Presenter.CAMERA_PATH + filename)));
        startActivityForResult(takePhoto, Presenter.TAKEPHOTO);
    }

    public void openAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        // Picks from external image media. The chosen URI comes back as data.getData() under
        // ALBUMCODE.
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, Presenter.ALBUMCODE);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 300 by 300 image. return-data puts the bitmap
        // in the result extras rather than in a file, and setPicToView reads it from there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);//直接返回图片数据至ONActivityResult中
        intent.putExtra("noFaceDetection", true);//关闭人脸识别
        startActivityForResult(intent, Presenter.REQUESTCODE_CUTTING);
    }

    //拍照保存结束以后，读取拍照生成的文件并进行裁剪
    public void handleSaveImage() {
        // Rebuilds the camera file path from CAMERA_PATH and the stored filename. It must match
        // the path given to the camera in takePhoto.
        File tmpDir = new File(Presenter.CAMERA_PATH + filename);
        Uri uri = Uri.fromFile(tmpDir);
        startPhotoZoom(uri);
    }

    //从内存中得到这张以保存的图片
    public void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        // When the crop result has no extras, photo keeps its previous value, which may be null.
        if (extras != null) {
            //这张图片就是我们期待的要上传的图片
            photo = extras.getParcelable("data");
            if (dialog != null && dialog.isShowing()) {
                //                正在显示则关闭
                dialog.dismiss();
            }
        }
    }

    // 上传
    public void commit(final ImageView view_top) {
        // When offline, the upload stops here with a toast and the avatar is left unchanged.
        if (!NetWorkUtils.isConnected(context)) {
            ToastUtils.showShort(context, "请检查网络！");
        } else {
            LodingDialog.getInstance().startLoding(this);
            // 如果没有设置图片的话
            if (null == photo) {
                // With no cropped bitmap, the bundled default head image is uploaded instead.
                photo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_head);
            }
            // The PNG is written on a worker thread. The result is posted back through hanlder so
            // the upload call and the view updates happen on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 创建文件，用于保存bitmap
                    final File file = getBitmapFile(photo);
                    hanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            // getBitmapFile returns null when the file cannot be written.
                            if (file == null) {
                                LodingDialog.getInstance().stopLoding();
                                ToastUtils.showShort(context, "图片保存失败！");
                                return;
                            }
                            Api.changeHeadImg(LoginManager.getInstance().getUserID(context), file, new ApiResponseHandler(context) {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    // On code 0 the friend list is fetched again, the new img
                                    // value from the response data is written to the local user
                                    // record, and the avatar view shows the uploaded bitmap.
                                    if (response.getCode() == 0) {
                                        // 更新本地数据
                                        saveFriends(LoginManager.getInstance().getUserID(context));
                                        updateDatabase(response.getData(), "img");
                                        if (photo != null) {
                                            Drawable drawable = new BitmapDrawable(context.getResources(), photo);
                                            view_top.setImageDrawable(drawable); //设置上传图片
                                        }
                                    } else {
                                        LodingDialog.getInstance().stopLoding();
                                        ToastUtils.showShort(context, "" + response.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    private void updateDatabase(String data, String column) {    //改变本地保存的对应字段值
        // data must be a JSON object. Only the named column is copied, through optString, so a
        // missing key writes an empty string.
        try {
            JSONObject object = new JSONObject(data);
            ContentValues values = new ContentValues();
            values.put(column, object.optString(column));
            resolver.updateInfo(values, LoginManager.getInstance().getUserID(context));
            // Stops the loading dialog that commit started, after the local write is done.
            LodingDialog.getInstance().stopLoding();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveFriends(String id) {
        // Fetches the whole friend list again and replaces both the in-memory contact list and the
        // stored contacts.
        Api.getFriendList(id, new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() == 0) {
                    List<FriendListBean> lis = JSON.parseArray(response.getData(), FriendListBean.class);
                    // Keyed by phone, so when two friends share a phone number only the later one
                    // is kept.
                    Map<String, User> map = new HashMap<>();
                    if (lis != null) {
                        for (int i = 0; i < lis.size(); i++) {
                            lis.get(i).getPhone();
                            User user = new User();
                            user.setFxid(lis.get(i).getId());
                            user.setVerify(lis.get(i).getVerify());
                            user.setAccount(lis.get(i).getNumber());
                            user.setUsername(lis.get(i).getPhone());
                            user.setBeizhu(lis.get(i).getFriend_nickname());
                            user.setSign(lis.get(i).getIs_doctor());
                            // The display nick is the friend nickname, falling back to the account
                            // nickname when the friend nickname is empty.
                            if (TextUtils.isEmpty(lis.get(i).getFriend_nickname())) {
                                user.setNick(lis.get(i).getNickname());
                            } else {
                                user.setNick(lis.get(i).getFriend_nickname());
                            }
                            user.setRegion(lis.get(i).getIs_doctor());
                            user.setTel(lis.get(i).getPhone());
                            user.setAvatar(lis.get(i).getHeadsmall());
                            // 设置显示首字母
                            setUserHearder(lis.get(i).getPhone(), user);
                            map.put(lis.get(i).getPhone(), user);
                        }
                    }
                    // 保存在app中
                    TTSDApplication.getInstance().setContactList(map);
                    UserDao dao = new UserDao(context);
                    List<User> users = new ArrayList<>(map.values());
                    dao.saveContactList(users);
                    // 获取群组
                    try {
                        // A failure to fetch groups is only logged. The contacts have already been
                        // saved by then.
                        EMGroupManager.getInstance().getGroupsFromServer();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    //获取到user后，将昵称转化为首字母
    protected void setUserHearder(String username, User user) {
        // Sets the header letter used to sort contacts. A nick that is empty after trimming leaves
        // the header unchanged, the item_new_friends entry gets an empty header, and a nick
        // starting with a digit, such as "3A", gets "#".
        String headerName = user.getNick().trim();
        if (!TextUtils.isEmpty(headerName)) {
            if (username.equals("item_new_friends")) {
                user.setHeader("");

            } else if (Character.isDigit(headerName.charAt(0))) {
                user.setHeader("#");
            } else {
                // Otherwise the first character is converted to pinyin and the first letter is
                // upper-cased. Anything outside a to z after lower-casing, such as a symbol,
                // becomes "#".
                user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
                        .substring(0, 1).toUpperCase());
                char header = user.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                    user.setHeader("#");
                }
            }
        }
    }

    protected File getBitmapFile(Bitmap bm) {
        // Uses a fixed folder under external storage, created only when it is missing.
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.tts.avater");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        // The same avater.png file is overwritten on every upload.
        File img = new File(tmpDir.getAbsolutePath() + File.separator + "avater.png");
        if (!img.exists()) {
            saveBitmap(bm);
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            try {
                // PNG is lossless, so the quality value of 85 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            } finally {
                // The stream is closed in finally so a failed compress does not leave it open. Any
                // IO failure makes the method return null.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            img = null;
        } catch (IOException e) {
            e.printStackTrace();
            img = null;
        }
        return img;
    }

    protected Uri saveBitmap(Bitmap bm) {
        // Returns a file URI for the written image, or null when writing fails.
        Uri uri = null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.tts.avater");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File img = new File(tmpDir.getAbsolutePath() + "avater.png");
        try {
            FileOutputStream fos = new FileOutputStream(img);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
