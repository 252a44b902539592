/*
 * Settings screen that sends taps on its rows to the message-notification and about screens, cache
 * clearing, an update check and logout. The update path goes from checkUpdate to handleUpdate,
 * which compares the server version with the installed one. On a mismatch it sets dowUrl,
 * mSavePath and mAppName, shows the shared dialog and may start downloadApkThread in the
 * background. That thread and installApk read those three fields, so handleUpdate must set them
 * before either runs. Each resume reports page events to Umeng and, when online, makes a
 * statistics call.
 */
package com.belvaren.ttsd.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.VersionBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.ActivityHelper;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoDbHelper;
import com.belvaren.ttsd.provider.databaselistener.OperationListener;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.DataCleanManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.utils.UpdateAppUtils;
import com.belvaren.ttsd.utils.Version;
import com.belvaren.ttsd.welcome.PhoneLoninActivity;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rel_message_notify ,rel_clear_cache,rel_check_update,rel_about_tts,rel_logout;
	private ImageView mBack;
	private TextView mTitle;
	/**
	 * Holds the activity itself; clearCache passes it to DataCleanManager and ToastUtils.
	 */
	private Context context = this;
	/**
	 * Created once in initData and reused by handleUpdate for the update prompt, so initData must
	 * run before any update check or dialog.show() would hit null.
	 */
	private Dialog dialog;
	/**
	 * Umeng event attributes; the same map is kept across resumes, so "type" is simply overwritten
	 * each time.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initData();
		initEvent();
	};



	@Override
	protected void onResume() {
		super.onResume();
		dotStatistics();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("设置");
		map.put("type","设置");
		MobclickAgent.onEvent(this,"mine",map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("设置");
	}
	/**
	 * Returns silently when offline; otherwise sends the user ID with the fixed arguments "2" and
	 * "32" and toasts the server message on success.
	 */
	private void dotStatistics() {
		if (!NetWorkUtils.isConnected(this)) {
			return;
		}
		Api.dotStatistics(LoginManager.getInstance().getUserID(this),
				"2", "32", new ApiResponseHandler(this) {
					@Override
					public void onSuccess(ApiResponse response) {
						ToastUtils.showToast(response.getMessage());
					}
				});

	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		rel_message_notify = (RelativeLayout) findViewById(R.id.rel_message_notify);
		rel_clear_cache =  (RelativeLayout) findViewById(R.id.rel_clear_cache);
		rel_check_update = (RelativeLayout)findViewById(R.id.rel_check_update);
		rel_about_tts = (RelativeLayout)findViewById(R.id.rel_about_tts);
		rel_logout = (RelativeLayout)findViewById(R.id.rel_logout);
	}

	private void initData() {
		mTitle.setText("设置");
		dialog = new Dialog(this, R.style.loading_dialog);
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		rel_message_notify.setOnClickListener(this);
		rel_clear_cache.setOnClickListener(this);
		rel_check_update.setOnClickListener(this);
		rel_about_tts.setOnClickListener(this);
		rel_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed fall to default and are ignored.
		switch (v.getId()) {
		case R.id.rel_message_notify:
			ActivityUtils.jumpTo(this, MessageNotifyActivity.class, false);
			break;
		case R.id.rel_clear_cache:
			clearCache();
			break;
		case R.id.rel_check_update:
			checkUpdate();
			break;
		case R.id.rel_about_tts:
			ActivityUtils.jumpTo(this, AboutTtsActivity.class, false);
			break;
		// Logout goes through a confirmation dialog rather than acting at once.
		case R.id.rel_logout:
			showLogoutDialog();
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

    /**
     * The what code the download thread sends to mHandler after each read.
     */
    private static final int DOWNLOAD = 1;  
    /**
     * Read by the download loop after each chunk; nothing in this class sets it to true, so a
     * started download runs until end of stream or an exception.
     */
    private boolean cancelUpdate = false;  
    /**
     * Download percentage written by the thread and read by mHandler, e.g. 51200 of 204800 bytes
     * gives (51200/204800)*100 = 25.
     */
    private int progress;  
    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread; it only logs the current progress.
     */
    private Handler mHandler = new Handler(){  
    	@Override  
        public void handleMessage(Message msg) {  
    		switch (msg.what) {  
            case DOWNLOAD:  
            	Log.e("下载", progress+"");  
                break;    
                
      
            default:  
                break;  
            }  
        };
	};
	private void checkUpdate() {
		// Requests version info with the fixed argument "3"; code 0 passes the data JSON to
		// handleUpdate, and any other code shows the server message.
		Api.getVersion("3", new ApiResponseHandler(this) {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.getCode() == 0) {
					handleUpdate(response.getData());
				} else {
					ToastUtils.showShort(SettingActivity.this,
							response.getMessage());
				}
			}
		});

	}
	//下载连接
	private String dowUrl ="";  
	//储存路径
	private String mSavePath="";  
	//下载的app名称
	private String mAppName="";  
	/**
	 * Set inside downloadApkThread and cleared at end of stream or on a caught exception;
	 * handleUpdate checks it before starting another thread.
	 */
	private boolean is_upDate = false;
	private void handleUpdate(String json) {
		// Returns with no feedback if parsing gives null or the bean has no version_id.
		final VersionBean bean = JSON.parseObject(json, VersionBean.class);
		if (bean == null || bean.getVersion_id() == null) {
			return;
		}
		final String version = bean.getVersion_code();
		// Exact string comparison with the installed version name, so "1.2" and "1.2.0" count as
		// different and lead to the update branch; on a match the isVersion response is ignored.
		if (version.equals(Version.getVersionName(this))) {
			ToastUtils.showToast("已经是最新版本");
			Api.isVersion(LoginManager.getInstance().getUserID(this),
					new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse response) {
					
				}});
		} else {
			// Only types "0", "1" and "2" reach the dialog; any other type returns without showing
			// anything.
			if (!("0".equals(bean.getType()) || "1".equals(bean.getType()) || "2"
					.equals(bean.getType()))) {
				return;
			}
			dowUrl = bean.getApk_url();  
			// The APK goes to <external storage>/ttsdDownLoad/ttsd_<version>.apk, e.g. version
			// 2.1.0 gives ttsd_2.1.0.apk.
			mSavePath = Environment.getExternalStorageDirectory()
					+ "/ttsdDownLoad";
			mAppName = "ttsd_"+version+".apk";
			final View view = LayoutInflater.from(this).inflate(
					R.layout.app_update_dialog, null);
			// The dialog is shown first, then widened to full width and given its content view
			// through its window.
			dialog.show();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().setContentView(view);
			Button version_code = (Button) view
					.findViewById(R.id.version_code);
			Button version_bu_close = (Button) view
					.findViewById(R.id.version_bu_close);
			Button version_bu_ok = (Button) view
					.findViewById(R.id.version_bu_ok);
			Button version_bu_ok_all = (Button) view
					.findViewById(R.id.version_bu_ok_all);
			TextView version_num = (TextView) view
					.findViewById(R.id.version_num);
			TextView version_content_text = (TextView) view
					.findViewById(R.id.version_content_text);
			// Only the close and ok buttons are shown; the version_bu_ok_all button is hidden.
			version_bu_ok_all.setVisibility(View.GONE);
			version_bu_close.setVisibility(View.VISIBLE);
			version_bu_ok.setVisibility(View.VISIBLE);

			version_code.setText("v" + version);
			version_num.setText(bean.getSize());
			version_content_text.setText(bean.getUpgrade_point());
			version_bu_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			
			//app文件名
			File apkfile = new File(mSavePath, mAppName);
			// Whether the file exists is the only test for "already downloaded"; the button then
			// installs that file directly.
			if (apkfile.exists()) {
				//已经下载才执行
				version_bu_ok.setText("立即安装");
				version_bu_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						installApk();
					}
				});
	
			} else {
				version_bu_ok.setText("立即更新");
				// The background download starts as soon as the dialog appears, before any tap,
				// unless is_upDate is already set.
				if(!is_upDate){
					new downloadApkThread().start();
				}
				version_bu_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty APK URL makes the tap do nothing.
						if (TextUtils.isEmpty(bean.getApk_url())||
								"".equals(bean.getApk_url())) {
							return;
						
						}
						if (!TextUtils.isEmpty(bean.getApk_url())
								&& !"".equals(bean.getApk_url())
								) {
							// UpdateAppUtils gets the same URL, directory and file name as the
							// background thread; the update dialog is dismissed after its download
							// dialog opens.
							UpdateAppUtils updateAppUtils = new UpdateAppUtils(
									SettingActivity.this, bean.getApk_url(),
									Environment.getExternalStorageDirectory()
											+ "/ttsdDownLoad", "ttsd_"+version+".apk");
							updateAppUtils.showDownloadDialog();
							dialog.dismiss();
						}
	
						
						
					}
				});
			}

		}
	}

	/**
	 * Streams dowUrl into mSavePath/mAppName in 1 KB chunks, but only when external storage is
	 * mounted, sending DOWNLOAD to mHandler after every read. The finally block closes the streams
	 * and the connection however the try ends.
	 */
	private class downloadApkThread extends Thread {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is_upDate = true;
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					URL url = new URL(dowUrl);
					// 创建连接
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last level, which is enough here because the
						// parent is the external storage root.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, mAppName);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);

						// A read of 0 or -1 ends the loop before anything is written and clears
						// is_upDate.
						if (numread <= 0) {
							// 下载完成
							is_upDate = false;
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);

					fos.close();
					is.close();

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				is_upDate = false;
			} catch (IOException e) {
				e.printStackTrace();
				// Deletes the partial file so a later handleUpdate does not treat it as
				// downloaded.
				new File(mSavePath, mAppName).delete();
				is_upDate = false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 安装下载好的文件          
	 * */
	private void installApk() {
		// Uses the path handleUpdate set; if the file is not there, nothing happens.
		File apkfile = new File(mSavePath, mAppName);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);

	}
	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// The size string is read before clearing; if it equals "OK" the toast only reports
		// completion, otherwise it shows that string.
		String cache = DataCleanManager.getTotalCacheSize(context);
		DataCleanManager.clearAllCache(context);
		if ("OK".equals(cache)) {
			ToastUtils.showShort(context, "清除完毕");
		} else {
			ToastUtils.showShort(context, "清除了" + cache + "缓存");
		}
	}

	private void showLogoutDialog() {
		// This local dialog hides the dialog field; the logout prompt gets its own AlertDialog.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_log_out, null);
		TextView delete_cancel = (TextView) view
				.findViewById(R.id.delete_cancel);
		TextView delete_sure = (TextView) view.findViewById(R.id.delete_sure);
		delete_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		delete_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Application logout and LoginManager logout run first; clearing tables,
				// destroying every activity and opening the phone login screen wait for the
				// deleteAllInfo callback.
				TTSDApplication.getInstance().logout(null);
				LoginManager.getInstance().loginOut(SettingActivity.this);
				resolver.deleteAllInfo(new OperationListener<Integer>() {
					@Override
					public void onOperationListener(Integer integer) {
						InfoDbHelper.getInstance(SettingActivity.this)
								.deleteAllTable();
						ActivityHelper.getInstance().onAllDestroy();
						ActivityUtils.jumpTo(SettingActivity.this,
								PhoneLoninActivity.class, false);
					}
				});
			}
		});
		// Shown before its window attributes, content view and animation style are set.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
	}
}
