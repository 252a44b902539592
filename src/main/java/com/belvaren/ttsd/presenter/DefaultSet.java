/*
 * Drives profile setup: picking an avatar from the album or the camera, cropping it, and uploading
 * the name, invite code and optional avatar. takePhoto names an output file, handleSaveImage crops
 * that file through startPhotoZoom, and setPicToView keeps the cropped bitmap in photo. commit
 * then checks photo to choose between the text-only upload and the file upload. On success,
 * updateDatabase saves the returned name and image locally, logs in, opens the home screen with
 * the award value and finishes the setup activity. Intents start only when the context is a
 * DefaultSettingActivity.
 */
package com.belvaren.ttsd.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.framwork.PermissionHelper;
import com.belvaren.ttsd.ui.DefaultSettingActivity;
import com.belvaren.ttsd.ui.HomeActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.SelectImgDialog;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSet extends Presenter implements View.OnClickListener {
	private static final String TAG = "DefaultSet.class";
	private SelectImgDialog dialog;
	/**
	 * Shadows the inherited context field and is set to the same object in the constructor.
	 */
	private Context context;
	/**
	 * Cropped avatar set by setPicToView; null means no avatar was chosen, so commit takes the
	 * text-only upload.
	 */
	Bitmap photo = null;
	/**
	 * Timestamp file name set by takePhoto and read back by handleSaveImage, so the two must run
	 * in that order.
	 */
	protected String filename;
	private Handler handler;

	public DefaultSet(Context context) {
		super(context);
		this.context = context;
		dialog = new SelectImgDialog(context);
		// Created on the thread that builds this presenter, so the worker in commit posts its
		// results back to that thread.
		handler = new Handler();
	}

	/**
	 * 上传推广信息
	 */
	public void commit(final String nickName, final String inviteCode,
			final String h) {
		// The loading dialog is stopped by the network and name checks, on non-zero response
		// codes, on a failed file save, and inside updateDatabase after success.
		LodingDialog.getInstance().startLoding(context);
		if (!NetWorkUtils.isConnected(context)) {
			ToastUtils.showShort(context, "请检查网络！");
			LodingDialog.getInstance().stopLoding();
		} else {
			if (TextUtils.isEmpty(nickName)) {
				Log.i(TAG, "昵称为空，上传默认昵称！" + "邀请码为" + inviteCode);
				ToastUtils.showToast("姓名不能为空");
				LodingDialog.getInstance().stopLoding();
			} else {
				if (photo == null) {
					Api.pushDefaultSe(
							LoginManager.getInstance().getUserID(context),
							nickName, inviteCode, h, new ApiResponseHandler(
									context) {
								@Override
								public void onSuccess(ApiResponse apiResponse) {
									if (apiResponse.getCode() == 0) {
										Log.i(TAG, "上传成功！"
												+ apiResponse.getData());
										updateDatabase(apiResponse.getData());
									} else {
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showShort(context,
												"" + apiResponse.getMessage());
									}
								}
							});
				} else {
					// Writing the bitmap to disk runs off the calling thread; the result is posted
					// through handler, so the upload and any toast start on the handler's thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final File file = getBitmapFile(photo);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (file == null) {
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showShort(context, "图片保存失败！");
										return;
									}
									Api.pushDefaultSetting(LoginManager
											.getInstance().getUserID(context),
											file, nickName, inviteCode, h,
											new ApiResponseHandler(context) {
												@Override
												public void onSuccess(
														ApiResponse apiResponse) {
													if (apiResponse.getCode() == 0) {
														Log.i(TAG, "上传成功！"
																+ apiResponse
																		.getData());
														updateDatabase(apiResponse
																.getData());
													} else {
														LodingDialog
																.getInstance()
																.stopLoding();
														ToastUtils
																.showShort(
																		context,
																		""
																				+ apiResponse
																						.getMessage());
													}
												}
											});
								}
							});

						}
					}).start();
				}
			}
		}
	}

	private void updateDatabase(String data) {
		try {
			// optString does not throw for a missing key, so only JSON that can't be parsed
			// reaches the catch.
			JSONObject jsonObject = new JSONObject(data);
			ContentValues values = new ContentValues();
			values.put("name", jsonObject.optString("name"));
			values.put("img", jsonObject.optString("img"));
			resolver.updateInfo(values, LoginManager.getInstance()
					.getUserID(context));
			LodingDialog.getInstance().stopLoding();
			LoginManager.getInstance().login(context);
			Intent def = new Intent(context, HomeActivity.class);
			def.putExtra("award", jsonObject.optString("award"));
			context.startActivity(def);
			if (context instanceof DefaultSettingActivity) {
				((DefaultSettingActivity) context).finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LodingDialog.getInstance().stopLoding();
		}
	}

	public void setUserImg() {
		dialog.show();
		dialog.getAlbum().setOnClickListener(this);
		dialog.getTack_picture().setOnClickListener(this);
		dialog.getCancel().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The album or camera opens only when the permission helper's request call returns true.
		switch (v.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.album:
			if (PermissionHelper.getInstance().requestPhotoPermission(context)) {
				openAlbum();
			}
			break;
		case R.id.tack_picture:
			if (PermissionHelper.getInstance().requestCameraPermission(context)) {
				takePhoto();
			}
			break;
		}
	}

	public Bitmap setPicToView(Intent picdata) {
		// Expects the crop result, with the bitmap under the "data" extra that return-data asks
		// for in startPhotoZoom; without extras the previous photo is returned unchanged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		return photo;
	}

	public void openAlbum() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (context instanceof DefaultSettingActivity) {
			((DefaultSettingActivity) context).startActivityForResult(
					pickIntent, ALBUMCODE);
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		File file = new File(CAMERA_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		// Millisecond timestamp name, e.g. 1234567 gives "1234567.jpg", kept in filename for
		// handleSaveImage.
		filename = String.valueOf(System.currentTimeMillis()) + ".jpg";

		Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
		// thumbnail.
		takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(CAMERA_PATH + filename)));
		if (context instanceof DefaultSettingActivity) {
			((DefaultSettingActivity) context).startActivityForResult(takePhoto,
					TAKEPHOTO);
		}
	}

	/**
	 * 图片裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// Asks for a square 1:1 crop scaled to 300x300 and returned inline as a bitmap, which
		// setPicToView reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		if (context instanceof DefaultSettingActivity) {
			((DefaultSettingActivity) context).startActivityForResult(intent,
					REQUESTCODE_CUTTING);
		}
	}

	/**
	 * Writes bm as a PNG to avater.png in a fixed external folder and returns that file, or null
	 * if opening or writing fails; PNG is lossless, so the quality value 85 has no effect.
	 */
	protected File getBitmapFile(Bitmap bm) {
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.ttsd.avater");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		File img = new File(tmpDir.getAbsolutePath() + File.separator + "avater"
				+ ".png");
		if (!img.exists()) {
			saveBitmap(bm);
		}
		try {
			FileOutputStream fos = new FileOutputStream(img);
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			img = null;
		} catch (IOException e) {
			e.printStackTrace();
			img = null;
		}
		return img;
	}

	/**
	 * Same write as getBitmapFile, but returns a file URI, or null when the write fails.
	 */
	protected Uri saveBitmap(Bitmap bm) {
		Uri uri = null;
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.ttsd.avater");
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		File img = new File(tmpDir.getAbsolutePath() + File.separator + "avater" + ".png");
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

	public void handleSaveImage() {
		// Rebuilds the camera output path from filename, so takePhoto must run first; a null
		// filename gives a path ending in "null".
		File tmpDir = new File(CAMERA_PATH + filename);
		Uri uri = Uri.fromFile(tmpDir);
		startPhotoZoom(uri);
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
