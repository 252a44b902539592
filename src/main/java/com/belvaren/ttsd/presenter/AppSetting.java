/*
 * Settings actions: clearing cached data, with a toast reporting how much was freed, and checking
 * for a newer version. A version response is parsed as JSON into a VersionBean and compared with
 * the installed version name. When they differ, update types 0, 1 and 2 ask the user before
 * opening the APK link, while type 3 opens it at once.
 */
package com.belvaren.ttsd.presenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.bean.VersionBean;
import com.belvaren.ttsd.utils.DataCleanManager;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.utils.Version;

public class AppSetting extends Presenter {
	public AppSetting(Context context) {
		super(context);
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// The size is read before clearing so the toast can report what was removed; a result of
		// "OK" gets the plain finished message instead.
		String dataSize = DataCleanManager.getTotalCacheSize(context);
		DataCleanManager.clearAllCache(context);
		if ("OK".equals(dataSize)) {
			ToastUtils.showShort(context, "清除完毕");
		} else {
			ToastUtils.showShort(context, "清除了" + dataSize +"缓存");
		}
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在检查更新...");
		progressDialog.show();
	}

	private void handleUpdate(String data) {
		final VersionBean bean = JSON.parseObject(data, VersionBean.class);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (bean != null) {
			if (bean.getVersion_id() != null) {
				String version = bean.getVersion_code();
				// Equal strings mean the installed build matches the server's version code, so no
				// dialog is shown.
				if (version.equals(Version.getVersionName(context))) {
					ToastUtils.showShort(context, "已经是最新版本！");
				} else {
					if ("0".equals(bean.getType())
							|| "1".equals(bean.getType())
							|| "2".equals(bean.getType())) {
						// 有升级 需提示用户
						dialog.setTitle("提示");
						dialog.setMessage("有新版本，是否升级?");
						dialog.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The link is opened only when it is non-empty; the view
										// intent hands the URL to whatever app handles it.
										if (!TextUtils.isEmpty(bean
												.getApk_url())
												&& !"".equals(bean.getApk_url())) {
											Uri uri = Uri.parse(bean
													.getApk_url());
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											context.startActivity(it);
										}
									}
								});
						dialog.setNegativeButton("取消", null);
						dialog.show();
					} else if ("3".equals(bean.getType())) {
						if (!TextUtils.isEmpty(bean.getApk_url())
								&& !"".equals(bean.getApk_url())) {
							Uri uri = Uri.parse(bean.getApk_url());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(it);
						}
					}

				}
			}
		}
	}
}
