/*
 * Collects a nickname, an invite code and a third "hospital" text value, plus a profile image, and
 * hands the work to a DefaultSet built in onCreate. The image flow runs through DefaultSet:
 * permission results 801 and 802 lead to takePhoto or openAlbum, and the activity results that
 * follow route an album URI to startPhotoZoom, a camera shot to handleSaveImage and crop data to
 * setPicToView. The bitmap from setPicToView is shown in user_head. Both the header back image and
 * the back key jump to PhoneLoninActivity; the key also calls LoginManager.firstName first.
 */
package com.belvaren.ttsd.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.framwork.PermissionHelper;
import com.belvaren.ttsd.presenter.DefaultSet;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.welcome.PhoneLoninActivity;
import com.belvaren.ttsd.welcome.StartActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.presenter.Presenter;

/**
 * The StartActivity.DefaultSetting callbacks getNickAndCode and setUserImg both just delegate to
 * the DefaultSet.
 */
public class DefaultSettingActivity extends StartActivity implements StartActivity.DefaultSetting {
    private static final String TAG = "DefaultSetting";
    private CircleImageView user_head;
    private EditText user_nick;
    private EditText invite_code;
    private EditText h_name;
    private DefaultSet defaultSetting;
    private ImageView def_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_setting);
        // Created before initView with this activity; every later click, permission or result
        // callback uses it.
        defaultSetting = new DefaultSet(this);
        initView();
    }

    private void initView() {
        user_nick = (EditText) findViewById(R.id.user_nick);
        invite_code = (EditText) findViewById(R.id.invite_code);
        h_name = (EditText) findViewById(R.id.h_name);
        def_back = (ImageView) findViewById(R.id.def_back);
        user_head = (CircleImageView) findViewById(R.id.user_head);
        //返回上一层
        def_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key in onKeyDown, this path does not call
                // LoginManager.firstName.
                ActivityUtils.jumpTo(DefaultSettingActivity.this, PhoneLoninActivity.class, true);
            }
        });
    }

    //接口回调
    @Override
    public void getNickAndCode(String nickName, String inviteCode,String hospital) {
        // commit receives the values as passed; commitSetting trims them first.
        defaultSetting.commit(nickName, inviteCode,hospital);
    }

    //头像处理
    @Override
    public void setUserImg() {
        defaultSetting.setUserImg();
    }

    //选择头像
    public void changeHead(View view) {
        // This and commitSetting take a View, which is the signature the layout onClick attribute
        // requires.
        setUserImg();
    }

    public void commitSetting(View view) {
        // Each field is trimmed, so surrounding spaces are dropped; a blank field arrives as an
        // empty string.
        getNickAndCode(user_nick.getText().toString().trim(), invite_code.getText().toString().trim(),h_name.getText().toString().trim());
    }

    //返回处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 301 is an album pick, 302 a camera shot and 303 a crop result. Only the
        // camera case reads resultCode.
        switch (requestCode) {
            case Presenter.ALBUMCODE: // image picked from album
                // An album result without a URI returns early, so super.onActivityResult below is
                // not reached in that case.
                if (data != null && data.getData() != null)
                    defaultSetting.startPhotoZoom(data.getData());
                else return;
                break;
            case Presenter.TAKEPHOTO: // photo taken with camera
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK camera result is handled, and this case reads nothing from
                    // the returned Intent.
                    defaultSetting.handleSaveImage();
                }
                break;
            case Presenter.REQUESTCODE_CUTTING: // cropped image
                if (data != null) {
                    // setPicToView turns the crop result into a bitmap that is placed straight
                    // into the head image.
                    user_head.setImageBitmap(defaultSetting.setPicToView(data));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 801: // camera permission
                // Each permission case proceeds only when PermissionHelper reports the listed
                // permissions granted; otherwise the dialog is closed.
                if (PermissionHelper.getInstance().isPermission(permissions, grantResults, new String[]{Manifest.permission.CAMERA}))
                    defaultSetting.takePhoto();
                else {
                    defaultSetting.closeDialog();
                }
                break;
            case 802: // storage permission for album
                if (PermissionHelper.getInstance().isPermission(permissions, grantResults, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    defaultSetting.openAlbum();
                else
                    defaultSetting.closeDialog();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the DefaultSet dialog each time the screen stops.
        defaultSetting.closeDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginManager.getInstance().firstName(this);
            ActivityUtils.jumpTo(this, PhoneLoninActivity.class, true);
        }
        // Returns false for every key and never calls super.onKeyDown, so no key event is reported
        // as handled here.
        return false;
    }
}
