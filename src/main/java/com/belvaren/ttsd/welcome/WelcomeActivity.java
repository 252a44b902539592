/*
 * Runs the launch screen: it fades in the splash layout, syncs a server-to-device clock offset,
 * checks for an app update and then hands off to WelcomeHelper.intoNext for navigation. The offset
 * is stored through LoginManager as the interface key; with no usable server answer an empty key
 * is seeded with "0". checkUpdate runs on every branch, and its outcome either moves on or, for a
 * forced update, shows a dialog that cannot be dismissed. Resume and pause report analytics page
 * timing and a launch event, plus a usage statistic once the key exists.
 */
package com.belvaren.ttsd.welcome;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.VersionBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.utils.UpdateAppUtils;
import com.belvaren.ttsd.utils.Version;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends StartActivity {

    /**
     * Must match the case 124 label in onRequestPermissionsResult, or results fall through to the
     * superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private WelcomeHelper welcomeHelper;
    /**
     * Created in onCreate before any network call, so handleUpdate can always show it for a forced
     * update.
     */
    private Dialog dialog;
    /**
     * Reused on every resume; the single "type" entry is overwritten each time, not accumulated.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off Umeng's automatic activity duration tracking, so the manual
        // onPageStart/onPageEnd pair in onResume and onPause does the page timing.
        MobclickAgent.openActivityDurationTrack(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        welcomeHelper = new WelcomeHelper(this);
        //初始化Dialog，在检查更新的时候会有应用到
        dialog = new Dialog(this, R.style.loading_dialog);
        // The fade runs while the network requests below are in flight; navigation waits for
        // checkUpdate anyway.
        welcomeHelper.startAlpha(findViewById(R.id.start_layout));
        if (NetWorkUtils.isConnected(this)) {
            Api.getServiceEX(new ApiResponseHandler() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        // The response data is a server timestamp in seconds, compared with
                        // getTime in the same unit; for example, server 1000 and local 990 stores
                        // "10".
                        long time_difference = Long.parseLong(response.getData()) - getTime();
                        LoginManager.getInstance().setInterfaceKey(WelcomeActivity.this, time_difference + "");
                        //保存服务器与本地的时间差
                        checkUpdate();
                    } else {
                        // A non-zero code keeps any offset saved on an earlier launch and only
                        // seeds "0" when none exists, so an older offset is never overwritten.
                        if (TextUtils.isEmpty(LoginManager.getInstance().getInterfaceKey(WelcomeActivity.this))) {
                            LoginManager.getInstance().setInterfaceKey(WelcomeActivity.this, "0");
                        }
                        checkUpdate();
                    }
                }

                @Override
                public void onException(ExceptionReason exceptionReason) {
                    if (TextUtils.isEmpty(LoginManager.getInstance().getInterfaceKey(WelcomeActivity.this))) {
                        LoginManager.getInstance().setInterfaceKey(WelcomeActivity.this, "0");
                    }
                    checkUpdate();
                }
            });

        } else {
            // Offline, a previously saved offset is reused; checkUpdate will then see no network
            // and move straight on.
            if (!TextUtils.isEmpty(LoginManager.getInstance().getInterfaceKey(WelcomeActivity.this))) {
                //已保存过时间差，直接检查更新
                checkUpdate();
            } else {
                LoginManager.getInstance().setInterfaceKey(WelcomeActivity.this, "0");
                checkUpdate();
            }
        }
    }

    public Long getTime() {
        // Whole seconds since the epoch, truncated; for example, 1,234,567 ms gives 1234.
        long time = (System.currentTimeMillis() / 1000);//获取系统时间的10位的时间戳
        return time;
    }

    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //今天的日期
        return sdf.format(date);
    }

    /**
     * Every outcome except a successful version response calls intoNext, so a failed check never
     * blocks launch.
     */
    private void checkUpdate() {
        if (!NetWorkUtils.isConnected(this)) {
            welcomeHelper.intoNext();
        } else {
            Api.getVersion("3", new ApiResponseHandler() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        handleUpdate(response.getData());
                    } else {
                        ToastUtils.showShort(WelcomeActivity.this, response.getMessage());
                        welcomeHelper.intoNext();
                    }
                }

                @Override
                public void onException(ExceptionReason exceptionReason) {
                    welcomeHelper.intoNext();
                }
            });
        }
    }

    /**
     * Chooses between moving on and a forced-update dialog from the parsed VersionBean; a null
     * bean or missing version id moves on.
     */
    private void handleUpdate(String data) {
        final VersionBean bean = JSON.parseObject(data, VersionBean.class);
        if (bean == null || bean.getVersion_id() == null) {
            welcomeHelper.intoNext();
            return;
        }
        final String version = bean.getVersion_code();
        // Matching the installed version name skips the update regardless of type.
        if (version.equals(Version.getVersionName(this))) { //不升级
            welcomeHelper.intoNext();
        } else if ("0".equals(bean.getType())) { //不升级
            welcomeHelper.intoNext();
        } else if ("1".equals(bean.getType())) {
            welcomeHelper.intoNext();
        } else if ("2".equals(bean.getType())) { //不强制更新
            welcomeHelper.intoNext();
        } else if ("3".equals(bean.getType())) { //强制更新
            //弹出我添加的框
            View v = LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
            // Non-cancelable so back or an outside touch cannot skip the forced update; the only
            // exit is the download button.
            dialog.setCancelable(false);//防止直接退出应用
            dialog.show();
            // Window attributes are read after show, then centered and stretched to full width
            // before the inflated view is set.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();//获取窗口管理者属性
            params.gravity = Gravity.CENTER;//设置控件显示再中间
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置控件宽度占满屏幕
            dialog.getWindow().setAttributes(params);//使设置生效
            dialog.getWindow().setContentView(v);
            Button version_code = (Button) v.findViewById(R.id.version_code);
            Button version_bu_close = (Button) v.findViewById(R.id.version_bu_close);
            Button version_bu_ok = (Button) v.findViewById(R.id.version_bu_ok);
            Button version_bu_ok_all = (Button) v.findViewById(R.id.version_bu_ok_all);
            TextView version_num = (TextView) v.findViewById(R.id.version_num);
            TextView version_content_text = (TextView) v.findViewById(R.id.version_content_text);
            // Only the combined button stays visible, so the user cannot close the dialog or
            // choose to skip the update.
            version_bu_ok_all.setVisibility(View.VISIBLE);
            version_bu_close.setVisibility(View.GONE);//强制更新，close消失
            version_bu_ok.setVisibility(View.GONE);//强制更新，ok 消失
            version_code.setText("v" + version);
            version_num.setText(bean.getSize());
            version_content_text.setText(bean.getUpgrade_point());
            version_bu_ok_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // With an empty download URL the click does nothing and the dialog stays up.
                    if (!TextUtils.isEmpty(bean.getApk_url()) && !"".equals(bean.getApk_url())) {
                        if (!TextUtils.isEmpty(bean.getApk_url()) && !"".equals(bean.getApk_url())) {
                            // Downloads into the ttsdDownLoad folder on external storage as
                            // "ttsd_" plus the version code; for example, version "2.1.0" gives
                            // ttsd_2.1.0.apk.
                            UpdateAppUtils updateAppUtils = new UpdateAppUtils(WelcomeActivity.this, bean.getApk_url(), Environment.getExternalStorageDirectory() + "/ttsdDownLoad", "ttsd_" + version + ".apk");
                            updateAppUtils.showDownloadDialog();
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Collects the storage, camera and audio permissions not yet granted and requests them
     * together; if all are held it moves on at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void insertDummyContactWrapper() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read STORAGE");
        if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write STORAGE");
        if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("Audio");

        // After a request it returns, and navigation continues only from
        // onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        } else {
            welcomeHelper.intoNext();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124: {
                // Each of the four permissions defaults to granted and is then overwritten by the
                // actual results, so a permission left out of the request counts as granted; for
                // example, if only CAMERA was requested and denied, the activity finishes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    welcomeHelper.intoNext();
                } else {
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no interface key stored yet, for example before the server-time callback first
        // writes it, no statistic is sent.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getInterfaceKey(this))) {
            dotStatistics();
        }
        MobclickAgent.onResume(this);
        // 注意：页面名称必须和onPageEnd()中的参数相同
        MobclickAgent.onPageStart("APP\u542f\u52a8");
        map.put("type", "APP\u542f\u52a8");
        MobclickAgent.onEvent(this, "launch", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("APP\u542f\u52a8");
    }

    /**
     * 打点统计
     */
    private void dotStatistics() {
        // Nothing is queued while offline; the response is ignored either way.
        if (NetWorkUtils.isConnected(this)) { //有网状态才进行打点统计，没网不统计
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "1", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse response) {

                }
            });
        }
    }
}
