/*
 * Collects up to three certificate photos (work, practicing-physician and qualification) and a
 * real name, then uploads them for qualification review. Tapping a photo slot stores its kind in
 * icType and opens a dialog to take a photo or pick one from the album. The result arrives in
 * onActivityResult and goes into the shared Bimp.tempSelectBitmap list. setPicToView turns the
 * first entry of that list into a BitmapBean tagged "work", "practice" or "qualification" and adds
 * it to the static SocialFriendList.bitmaps list, which the delete buttons prune and commit
 * uploads. The name row opens EditNameActivity, and a changed name is saved to the server before
 * it is displayed.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.BitmapBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.photo.activity.ShowAllPhoto;
import com.belvaren.ttsd.photo.utils.Bimp;
import com.belvaren.ttsd.photo.utils.FileUtils;
import com.belvaren.ttsd.photo.utils.ImageItem;
import com.belvaren.ttsd.photo.utils.PublicWay;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.utils.BitmapUtil;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.SocialFriendList;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    //资质认证
    private ImageView mBack;
    private TextView mTitle;
    private TextView mCommit;
    private RelativeLayout verify_name;
    private TextView tv_ver_name;
    private CheckBox check_work;
    private CheckBox check_zhiye;
    private CheckBox check_zige;
    private LinearLayout ll_work;
    private LinearLayout ll_zhiye;
    private LinearLayout ll_zige;
    private ImageView iv_work;
    private ImageView iv_zhiye;
    private ImageView iv_zige;
    private ImageView delete_work;
    private ImageView delete_zhiye;
    private ImageView delete_zige;
    /**
     * 1 = work, 2 = practice, 3 = qualification. It stays 0 until a slot is tapped, and
     * setPicToView adds no bean while it is 0.
     */
    private int icType = 0;
    /**
     * One dialog reused for every slot; selectPic replaces its content view on each call.
     */
    private Dialog dialog;
    /**
     * Timestamp name of the camera output file. It is kept in a field because onActivityResult
     * must read the same path after the camera returns.
     */
    protected String filename;
    private String mCropPath;
    /**
     * Name waiting for server confirmation; changeName shows it in tv_ver_name only when the
     * response code is 0.
     */
    private String name;
    /**
     * Message 123 is posted 500 ms after a camera result and runs setPicToView on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 123:
                    setPicToView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        PublicWay.num = 1;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCommit = (TextView) findViewById(R.id.tv_right);
        verify_name = (RelativeLayout) findViewById(R.id.verify_name);
        tv_ver_name = (TextView) findViewById(R.id.tv_ver_name);
        check_work = (CheckBox) findViewById(R.id.check_work);
        check_zhiye = (CheckBox) findViewById(R.id.check_zhiye);
        check_zige = (CheckBox) findViewById(R.id.check_zige);
        ll_work = (LinearLayout) findViewById(R.id.ll_work);
        ll_zhiye = (LinearLayout) findViewById(R.id.ll_zhiye);
        ll_zige = (LinearLayout) findViewById(R.id.ll_zige);
        iv_work = (ImageView) findViewById(R.id.iv_work);
        iv_zhiye = (ImageView) findViewById(R.id.iv_zhiye);
        iv_zige = (ImageView) findViewById(R.id.iv_zige);
        delete_work = (ImageView) findViewById(R.id.delete_work);
        delete_zhiye = (ImageView) findViewById(R.id.delete_zhiye);
        delete_zige = (ImageView) findViewById(R.id.delete_zige);

    }

    private void initData() {
        // Clears the static photo list so entries left by an earlier visit are not uploaded with
        // this submission.
        SocialFriendList.bitmaps.clear();
        mTitle.setText("资质认证");
        mCommit.setText("提交");
        dialog = new Dialog(this,R.style.loading_dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation branches call setPicToView, so any picture still waiting in
        // Bimp.tempSelectBitmap is placed after a configuration change.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setPicToView();

        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setPicToView();

        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }
    }
    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume whenever another orientation is set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        verify_name.setOnClickListener(this);
        check_work.setOnClickListener(this);
        check_zhiye.setOnClickListener(this);
        check_zige.setOnClickListener(this);
        iv_work.setOnClickListener(this);
        iv_zhiye.setOnClickListener(this);
        iv_zige.setOnClickListener(this);
        delete_work.setOnClickListener(this);
        delete_zhiye.setOnClickListener(this);
        delete_zige.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_name:
                Intent name = new Intent(this,EditNameActivity.class);
                // Passes the current trimmed name to the editor; the edited value comes back under
                // Presenter.CHANGE_NAME.
                name.putExtra("name", tv_ver_name.getText().toString().trim());
                startActivityForResult(name, Presenter.CHANGE_NAME);
                break;

            case R.id.check_work: //选中工作证件
                // Unchecking only hides the panel. A photo already added for it stays in
                // SocialFriendList.bitmaps, and commit still sends it.
                if (check_work.isChecked()) {
                    ll_work.setVisibility(View.VISIBLE);
                } else {
                    ll_work.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_work:
                // icType must be set before the picker opens, because setPicToView reads it when
                // the picture arrives.
                icType = 1;
                selectPic(1);
                break;

            case R.id.delete_work:
                // Removes every "work" entry; i-- makes up for the shift after each removal.
                // Example: with [work, work, practice], i=0 removes the first, i goes back to 0
                // and the second is removed, then "practice" at index 0 is kept.
                for (int i = 0; i < SocialFriendList.bitmaps.size(); i++) {
                    if (SocialFriendList.bitmaps.get(i).getPath().equals("work")) {
                        SocialFriendList.bitmaps.remove(i);
                        i--;
                        iv_work.setImageResource(R.mipmap.icon_verify_add);
                    }
                }
                break;

            case R.id.check_zhiye: //选中执业医师证
                if (check_zhiye.isChecked()) {
                    ll_zhiye.setVisibility(View.VISIBLE);
                } else {
                    ll_zhiye.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_zhiye:
                icType = 2;
                selectPic(2);
                break;

            case R.id.delete_zhiye:
                for (int i = 0; i < SocialFriendList.bitmaps.size(); i++) {
                    if (SocialFriendList.bitmaps.get(i).getPath().equals("practice")) {
                        SocialFriendList.bitmaps.remove(i);
                        i--;
                        iv_zhiye.setImageResource(R.mipmap.icon_verify_add);
                    }
                }
                break;

            case R.id.check_zige: //选中资格证
                if (check_zige.isChecked()) {
                    ll_zige.setVisibility(View.VISIBLE);
                } else {
                    ll_zige.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_zige:
                icType = 3;
                selectPic(3);
                break;

            case R.id.delete_zige:
                for (int i = 0; i < SocialFriendList.bitmaps.size(); i++) {
                    if (SocialFriendList.bitmaps.get(i).getPath().equals("qualification")) {
                        SocialFriendList.bitmaps.remove(i);
                        i--;
                        iv_zige.setImageResource(R.mipmap.icon_verify_add);
                    }
                }
                break;

            case R.id.iv_left:
                this.finish();
                break;

            case R.id.tv_right: //提交按钮
                // This check uses the untrimmed text; commit then checks again on the trimmed text
                // and on the photo count.
                if(TextUtils.isEmpty(tv_ver_name.getText().toString())){
                    ToastUtils.showToast("姓名不能为空");
                }else {
                    commit();
                }
                break;
        }
    }



    private void selectPic(final int num) {
        // The inflated layout holds three buttons: camera, album and cancel.
        View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        Button item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button item_popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each capture gets a new millisecond-timestamp file under Presenter.CAMERA_PATH;
                // the camera writes its full image there through EXTRA_OUTPUT.
                filename = String.valueOf(System.currentTimeMillis());
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Presenter.CAMERA_PATH + filename)));
                startActivityForResult(openCameraIntent, Presenter.TAKEPHOTO);
                dialog.dismiss();
            }
        });
        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerifyActivity.this, ShowAllPhoto.class);
                // The album result is handled under Presenter.ALBUMCODE and read from
                // Bimp.tempSelectBitmap.
                startActivityForResult(intent, Presenter.ALBUMCODE);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                dialog.dismiss();
            }
        });
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
    private void commit() {
        // Checks run in order: at least one photo, then a non-blank trimmed name, then network.
        if(SocialFriendList.bitmaps.size() ==0){
            ToastUtils.showToast("图片不能为空");
        }else if(TextUtils.isEmpty(tv_ver_name.getText().toString().trim())){
            ToastUtils.showToast("请填写真实姓名");
        }else {
            // The loading indicator starts before the network check, and each later branch,
            // including the callbacks, stops it.
            LodingDialog.getInstance().startLoding(this);
            if (NetWorkUtils.isConnected(this)) {
                // Uploads every entry in SocialFriendList.bitmaps; each entry's path tag names the
                // certificate kind.
                Api.comVerify(LoginManager.getInstance().getUserID(this), SocialFriendList.bitmaps, new ApiResponseHandler(this) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {

                        // Code 0 means accepted and closes the screen. Any other code shows the
                        // server's message and keeps the screen open.
                        if (apiResponse.getCode() == 0) {
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast("已提交");
                            finish();
                        } else {
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast(apiResponse.getMessage());
                        }
                    }

                    @Override
                    public void onException(ExceptionReason exceptionReason) {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast("网络异常");
                    }
                });
            } else {
                LodingDialog.getInstance().stopLoding();
                ToastUtils.showToast("网络异常");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // No resultCode check here. setPicToView adds nothing when Bimp.tempSelectBitmap is
            // empty, so a cancelled pick changes nothing.
            case Presenter.ALBUMCODE:
                setPicToView();
                break;
            //调用照相机返回图像
            case Presenter.TAKEPHOTO:
                // A cancelled capture leaves the file and Bimp.tempSelectBitmap untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Decoded at inSampleSize 2, which halves width and height. Example: a 4000×3000
                // photo decodes to 2000×1500 before being passed to zoomImage with 750 and 750.
                Bitmap bitmap = BitmapFactory.decodeFile(Presenter.CAMERA_PATH + filename,
                        getBitmapOption(2));

                ImageItem takePhoto = new ImageItem();
                Bitmap bmap = FileUtils.zoomImage(bitmap, 750, 750);
                takePhoto.setBitmap(bmap);
                Bimp.tempSelectBitmap.add(takePhoto);
                // The photo is placed through the handler after 500 ms rather than directly here.
                mHandler.sendEmptyMessageDelayed(123,500);
                break;
            case Presenter.CHANGE_NAME:
                // Acts only when the editor returned data and the name differs from the one shown;
                // a null data (cancel) is skipped.
                if(data!=null && !data.getStringExtra("name").equals(tv_ver_name.getText().toString().trim())){
                    name = data.getStringExtra("name");
                    // The loading indicator starts before the network check. The offline branch
                    // stops it; otherwise the changeName callbacks do.
                    LodingDialog.getInstance().startLoding(this);
                    if(NetWorkUtils.isConnected(this)){
                        changeName();
                    }else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast("网络不可用");}
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Calls System.gc, then builds decode options with inPurgeable set and the given sample size.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Uses only entry 0 of Bimp.tempSelectBitmap and saves it under "ttsd.verify" plus icType; for
     * example, icType 2 gives "ttsd.verify2". A second photo for the same slot adds another bean
     * without removing the first.
     */
    public void setPicToView() {
        BitmapBean bitmapBean = new BitmapBean();
        if (Bimp.tempSelectBitmap.size() != 0) {
            if(icType ==1 ){//工作证件
                bitmapBean.setPath("work");
                bitmapBean.setPhoto(Bimp.tempSelectBitmap.get(0).getBitmap());
                bitmapBean.setFile(BitmapUtil.saveBitmap2filez(Bimp.tempSelectBitmap.get(0).getBitmap(),"ttsd.verify" +icType));
                SocialFriendList.bitmaps.add(bitmapBean);
            }else if(icType ==2){
                bitmapBean.setPath("practice");
                bitmapBean.setPhoto(Bimp.tempSelectBitmap.get(0).getBitmap());
                bitmapBean.setFile(BitmapUtil.saveBitmap2filez(Bimp.tempSelectBitmap.get(0).getBitmap(),"ttsd.verify" +icType));
                SocialFriendList.bitmaps.add(bitmapBean);
            }else if(icType ==3){
                bitmapBean.setPath("qualification");
                bitmapBean.setPhoto(Bimp.tempSelectBitmap.get(0).getBitmap());
                bitmapBean.setFile(BitmapUtil.saveBitmap2filez(Bimp.tempSelectBitmap.get(0).getBitmap(),"ttsd.verify" +icType));
                SocialFriendList.bitmaps.add(bitmapBean);
            }
            // Redraws every slot from the whole list. When a kind has several entries, the later
            // one is drawn last, so the slot shows the newest photo.
            for (int img = 0; img < SocialFriendList.bitmaps.size(); img++) {
                if (SocialFriendList.bitmaps.get(img).getPath().equals("qualification")) {
                    iv_zige.setImageBitmap(SocialFriendList.bitmaps.get(img).getPhoto());
                }else if (SocialFriendList.bitmaps.get(img).getPath().equals("practice")) {
                    iv_zhiye.setImageBitmap(SocialFriendList.bitmaps.get(img).getPhoto());
                }
                else if (SocialFriendList.bitmaps.get(img).getPath().equals("work")) {
                    iv_work.setImageBitmap(SocialFriendList.bitmaps.get(img).getPhoto());
                }
            }
            // Clearing here stops a later call, such as one from onConfigurationChanged, from
            // adding the same picture again.
            Bimp.tempSelectBitmap.clear();
        }
    }
    private void changeName() {
        // Sends the field key "name" with the new value for the current user.
        Api.changePersonalInfo(LoginManager.getInstance().getUserID(this), "name", name, new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The displayed name changes only on code 0; the server's message is shown as a
                // toast either way.
                if (apiResponse.getCode() == 0) {
                    tv_ver_name.setText(name);
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(apiResponse.getMessage());
                } else {
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            }

            @Override
            public void onException(ExceptionReason exceptionReason) {
                LodingDialog.getInstance().stopLoding();
                ToastUtils.showToast("网络不可用");
            }
        });
    }

}
