/*
 * Lets the user compose one broadcast of text, a link and an optional cropped picture, and sends
 * it as separate one-to-one chat messages to each username in a semicolon-joined recipient list.
 * The list starts as all cached contacts and is replaced by re-ticking the all-friends box or by
 * the result of a contact picker activity. A picture reaches the photo field through a chain of
 * activity results: an album pick or a camera shot leads to a crop request, whose returned bitmap
 * is previewed and, at send time, written to external storage as a PNG before upload. Every
 * message carries the sender's avatar and nickname, read from the locally stored profile, plus a
 * fixed is_doctor attribute.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CentPhotoDilog;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * Title：SendGroupListMessageActivity
 * Description：群发消息
 */
public class SendGroupListMessageActivity extends BaseActivity {
	private TextView center_text;
	private TextView text_right;
	private TextView all_friend_do;
	private TextView addresslist_do;
	private RelativeLayout region_left;
	private CheckBox all_friend_check;
	private CheckBox addresslist_friend_check;
	private EditText grouplist_edit;
	private EditText grouplist_edit_http;
	private ImageView grouplist_img;
	/**
	 * Recipient usernames, each followed by a semicolon, e.g. "a;b;". The send handler drops the
	 * final character before splitting, so the trailing separator must be present.
	 */
	private String phones;
	/**
	 * Created on the UI thread in initData, so work posted to it runs on the main thread after the
	 * current click handler returns.
	 */
	private Handler hanlder;
	/**
	 * Bitmap returned by the crop activity. While it is null, no image message is sent.
	 */
	Bitmap photo = null;
	private CentPhotoDilog dialog;
	/**
	 * Timestamped name of the camera output file. takePhoto sets it and handleSaveImage reads it
	 * back when the camera result arrives.
	 */
	protected String filename;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_send_grouplistmessage);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return from the picker, camera and crop screens, so this
		// statistics call repeats each time.
		dotStatistics();
	}

	private void dotStatistics() {

		// Skipped entirely when offline. On success only the server's message is shown as a toast.
		if (NetWorkUtils.isConnected(this)) {
			Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2",
					"6", new ApiResponseHandler(this) {

						@Override
						public void onSuccess(ApiResponse response) {
							ToastUtils.showToast(response.getMessage());
						}

					});
		}
	}

	private void initView() {

		grouplist_edit = (EditText) findViewById(R.id.grouplist_edit);
		grouplist_edit_http = (EditText) findViewById(R.id.grouplist_edit_http);
		all_friend_check = (CheckBox) findViewById(R.id.all_friend_check);
		addresslist_friend_check = (CheckBox) findViewById(R.id.addresslist_friend_check);
		grouplist_img = (ImageView) findViewById(R.id.grouplist_img);
		center_text = (TextView) findViewById(R.id.center_text);
		all_friend_do = (TextView) findViewById(R.id.all_friend_do);
		addresslist_do = (TextView) findViewById(R.id.addresslist_do);
		text_right = (TextView) findViewById(R.id.text_right);
		region_left = (RelativeLayout) findViewById(R.id.region_left);

	}

	/**
	 * Must run after initView, because every listener below uses the views that method looks up.
	 */
	private void initData() {
		hanlder = new Handler();
		dialog = new CentPhotoDilog(this);
		center_text.setText("群发消息");
		text_right.setText("发送");
		// The all-friends box starts checked, so phones is filled below from every contact in the
		// application's contact map. With no contacts it stays empty, and pressing send only shows
		// a toast.
		all_friend_check.setChecked(true);
		// 获取所有好友
		StringBuilder builder = new StringBuilder();
		for (User e : TTSDApplication.getInstance().getContactList().values()) {
			builder.append(e.getUsername() + ";");
		}
		phones = builder.toString();

		all_friend_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two boxes act like radio buttons: ticking one unticks the other. This one
				// also rebuilds phones from the current contact map.
				addresslist_friend_check.setChecked(false);
				StringBuilder allBuilder = new StringBuilder();
				for (User e : TTSDApplication.getInstance().getContactList().values()) {
					allBuilder.append(e.getUsername() + ";");
				}
				phones = allBuilder.toString();

			}
		});
		addresslist_friend_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recipients then come from the picker's "phones" extra under request code 1111.
				// If the picker returns no intent, phones keeps its previous value.
				all_friend_check.setChecked(false);
				Intent intent = new Intent(SendGroupListMessageActivity.this,
						AddressListAllActivity.class);
				startActivityForResult(intent, 1111);

			}
		});
		region_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed again at the end of this same call, because the sends are
				// asynchronous and their callbacks only log.
				LodingDialog.getInstance().startLoding(
						SendGroupListMessageActivity.this);
				if (!TextUtils.isEmpty(phones)) {
					// Sender avatar and nickname come from the stored record for the logged-in
					// user id. They are attached to every message below.
					PersonInfo po = InfoResolver.getInstance(
							SendGroupListMessageActivity.this).queryInfo(
							LoginManager.getInstance().getUserID(
									SendGroupListMessageActivity.this));

					// Removes the trailing semicolon, then splits. For example, "a;b;" becomes
					// "a;b", then [a, b].
					final String[] list_phone = phones.substring(0,phones.length() - 1).split(";");
					final String url = grouplist_edit_http.getText().toString()
							.trim();
					final String context = grouplist_edit.getText().toString()
							.trim();
					// 文本消息
					if (!TextUtils.isEmpty(context)) {
						for (int i = 0; i < list_phone.length; i++) {
							// The message is added to this username's local conversation before it
							// is sent.
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(
											list_phone[i]);
							EMMessage message = EMMessage
									.createSendMessage(EMMessage.Type.TXT);
							TextMessageBody txtBody = new TextMessageBody(
									context);
							// 设置消息body
							message.addBody(txtBody);
							// 设置要发给谁,用户username或者群聊groupid
							message.setReceipt(list_phone[i]);
							message.setAttribute("useravatar", po.getImg());
							message.setAttribute("usernick", po.getName());
							message.setAttribute("mType", "TXT");
							message.setAttribute("is_doctor", "1");
							// 把messgage加到conversation中
							conversation.addMessage(message);

							// Both callbacks only log the outcome on the UI thread. Failures are
							// neither shown to the user nor retried.
							EMChatManager.getInstance().sendMessage(message,
									new EMCallBack() {

										@Override
										public void onSuccess() {
											runOnUiThread(new Runnable() {
												public void run() {
													Log.e("群发消息", "成功");
												}
											});

										}

										@Override
										public void onError(int arg0,
												String arg1) {
											runOnUiThread(new Runnable() {
												public void run() {
													Log.e("群发消息", "失败");
												}
											});

										}

										@Override
										public void onProgress(int arg0,
												String arg1) {
										}
									});
						}
					}
					// url
					if (!TextUtils.isEmpty(url)) {
						// Same steps as the text loop above, with the trimmed link as the message
						// body.
						for (int i = 0; i < list_phone.length; i++) {
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(
											list_phone[i]);
							EMMessage message = EMMessage
									.createSendMessage(EMMessage.Type.TXT);
							TextMessageBody txtBody = new TextMessageBody(url);
							// 设置消息body
							message.addBody(txtBody);
							// 设置要发给谁,用户username或者群聊groupid
							message.setReceipt(list_phone[i]);
							message.setAttribute("useravatar", po.getImg());
							message.setAttribute("usernick", po.getName());
							message.setAttribute("mType", "TXT");
							message.setAttribute("is_doctor", "1");
							// 把messgage加到conversation中
							conversation.addMessage(message);

							EMChatManager.getInstance().sendMessage(message,
									new EMCallBack() {

										@Override
										public void onSuccess() {
											runOnUiThread(new Runnable() {
												public void run() {
													Log.e("群发消息", "成功");
												}
											});

										}

										@Override
										public void onError(int arg0,
												String arg1) {
											runOnUiThread(new Runnable() {
												public void run() {
													Log.e("群发消息", "失败");
												}
											});

										}

										@Override
										public void onProgress(int arg0,
												String arg1) {
										}
									});
						}
					}
					// 图片
					if (photo != null) {
						// Posted to the UI-thread handler, so the PNG is written on the main
						// thread after this handler returns, which is after finish() below has
						// been called.
						hanlder.post(new Runnable() {

							@Override
							public void run() {
								File file = getBitmapFile(photo);
								// If the file cannot be written, no recipient gets an image, while
								// the text and link messages have already been queued.
								if (file == null) {
									return;
								}
								for (int i = 0; i < list_phone.length; i++) {
									EMConversation conversation = EMChatManager
											.getInstance().getConversation(
													list_phone[i]);
									EMMessage message = EMMessage
											.createSendMessage(EMMessage.Type.IMAGE);
									// 设置要发给谁,用户username或者群聊groupid
									message.setReceipt(list_phone[i]);
									message.setAttribute("useravatar",
											po.getImg());
									message.setAttribute("usernick",
											po.getName());
									message.setAttribute("is_doctor", "1");
									// Every recipient's image body points at the same single file
									// path.
									ImageMessageBody body = new ImageMessageBody(
											file);
									message.addBody(body);
									// 把messgage加到conversation中
									conversation.addMessage(message);
									EMChatManager.getInstance().sendMessage(
											message, new EMCallBack() {

												@Override
												public void onSuccess() {
													
													runOnUiThread(new Runnable() {
														public void run() {
															Log.e("群发消息", "成功");
														}
													});

												}

												@Override
												public void onError(int arg0,
														String arg1) {
													
													runOnUiThread(new Runnable() {
														public void run() {
															Log.e("群发消息", "失败");
														}
													});

												}

												@Override
												public void onProgress(int arg0,
														String arg1) {
												}
											});
								}
							}
						});

					}
					// Runs right after the sends are queued, not after they complete.
					LodingDialog.getInstance().stopLoding();
					finish();
				} else {
					ToastUtils.showToast("还没有选择任何好友或者没有添加任何好友");
					LodingDialog.getInstance().stopLoding();
				}
			}
		});
		grouplist_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImg();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code except the camera shot (302) is handled only when a result intent is
		// present.
		if (data != null || requestCode == Presenter.TAKEPHOTO) {
			// Chains: ALBUMCODE leads to startPhotoZoom, TAKEPHOTO leads to handleSaveImage and
			// then startPhotoZoom, and both end in REQUESTCODE_CUTTING, which fills photo.
			switch (requestCode) {
			case Presenter.ALBUMCODE:
				if (data == null || data.getData() == null) {
					return;
				}
				startPhotoZoom(data.getData());
				break;
			case Presenter.TAKEPHOTO:
				// A cancelled camera shot ends the chain without a crop.
				if (resultCode == RESULT_OK) {
					handleSaveImage();
				}
				break;
			case Presenter.REQUESTCODE_CUTTING:
				if (data != null) {
					// setPicToView fills photo. If the crop returned no extras, photo and the
					// preview keep their previous picture.
					setPicToView(data);
					if (photo != null) {
						Drawable drawable = new BitmapDrawable(getResources(),
								photo);
						grouplist_img.setImageDrawable(drawable);

					}
				}
				break;
			case 1111:
				// Replaces the recipient list with the picker's semicolon-joined string.
				phones = data.getStringExtra("phones");

				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪的图片
	 */
	public void setPicToView(Intent picdata) {

		// The crop intent asked for return-data, so the bitmap arrives in the "data" extra rather
		// than as a file.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = (Bitmap) extras.getParcelable("data");
			// Closes the source chooser once a cropped picture is in hand. Tapping camera or album
			// does not close it by itself.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * 选择图像
	 */
	public void selectImg() {
		// Listeners are set again on every show. Each setOnClickListener call replaces the
		// previous listener on the same view.
		dialog.show();

		dialog.getTake_photo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();

			}
		});
		dialog.getLocal_push().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAlbum();
			}
		});
		dialog.getCancel().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 打开相册
	 */
	public void openAlbum() {
		@SuppressWarnings("deprecation")
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(pickIntent, Presenter.ALBUMCODE);
	}

	// 拍照选择图像
	public void takePhoto() {

		// mkdir creates only the last directory, so the parent of CAMERA_PATH must already exist.
		File dir = new File(Presenter.CAMERA_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}

		// The millisecond timestamp gives each shot its own name. The camera writes the image to
		// this file, not into the result intent, which is why TAKEPHOTO is handled even when data
		// is null.
		filename = System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Presenter.CAMERA_PATH + filename)));
		startActivityForResult(intent, Presenter.TAKEPHOTO);
	}

	/*
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Both album and camera pictures pass through this crop, so photo always holds its output.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 裁剪框比例
		intent.putExtra("crop", true);
		// A 1:1 crop box scaled to a 300 by 300 output, returned inline because return-data is
		// true.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, Presenter.REQUESTCODE_CUTTING);
	}

	/**
	 * 将bitmap写到本地文件
	 * 
	 * @param bm
	 * @return 写入的文件，失败时为null
	 */
	protected File getBitmapFile(Bitmap bm) {
		// Writes to one fixed path under external storage, so each call overwrites the image
		// written by the previous call.
		File rootDir = Environment.getExternalStorageDirectory();
		File file = new File(rootDir.toString() + "/"
				+ "com.ttsd.avater");
		if (!file.exists()) {
			file.mkdir();
		}
		File tmpFile = new File(file.getAbsolutePath() + File.separator
				+ "avater.png");
		// When the file does not exist yet, saveBitmap first writes it at this same path. The
		// write below then runs in every case and replaces its content.
		if (!tmpFile.exists()) {
			saveBitmap(bm);
		}
		try {
			FileOutputStream fos = new FileOutputStream(tmpFile);
			// PNG is lossless, so the quality value 85 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On failure the caller gets null and sends no image.
			tmpFile = null;
		} catch (IOException e) {
			e.printStackTrace();
			tmpFile = null;
		}
		return tmpFile;
	}

	/**
	 * 将bitmap写入本地文件并返回其Uri
	 * 
	 * @param bm
	 * @return 文件的Uri，失败时为null
	 */
	protected Uri saveBitmap(Bitmap bm) {
		// Returns a file-scheme Uri only after a successful write. Any open or write failure
		// leaves it null.
		Uri uri = null;
		File rootDir = Environment.getExternalStorageDirectory();
		File file = new File(rootDir.toString() + "/"
				+ "com.ttsd.avater");
		if (!file.exists()) {
			file.mkdir();
		}
		File tmpFile = new File(file.getAbsolutePath() + File.separator
				+ "avater.png");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(tmpFile);
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
			uri = Uri.fromFile(tmpFile);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;

	}

	/**
	 * 处理拍摄的照片
	 */
	public void handleSaveImage() {
		// Rebuilds the path from the filename saved by takePhoto, then feeds that file into the
		// same crop step used for album picks.
		File temp = new File(Presenter.CAMERA_PATH + filename);
		Uri uri = Uri.fromFile(temp);
		startPhotoZoom(uri);

	}
}
