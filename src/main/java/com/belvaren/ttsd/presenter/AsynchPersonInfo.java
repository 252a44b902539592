/*
 * Reads the signed-in user's profile from the local provider by user ID and puts parts of it into
 * views: the avatar, loaded at 70x70 with a default image on error, and the nickname when a change
 * is reported through ChangeInfoListener. asyncWallet fetches personal info from the server,
 * checks the wallet field, writes it to the local record and notifies the MoneyChangedListener, so
 * setMoneyChangedListener must be called before a successful fetch.
 */
package com.belvaren.ttsd.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.framwork.ChangeInfoListener;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynchPersonInfo extends Presenter implements ChangeInfoListener {
	/**
	 * Cached profile, reloaded by refreshInfo before each use in isChangeInfo.
	 */
	private PersonInfo info;
	private GetCash.MoneyChangedListener listener;

	public AsynchPersonInfo(Context context) {
		super(context);
	}

	/**
	 * 获取个人信息
	 */
	public PersonInfo getPersonInfo() {
		String userid = LoginManager.getInstance().getUserID(context);
		PersonInfo info = resolver.queryInfo(userid);
		return info;
	}

	public void refresh(ImageView user_head_img, TextView nick_name,
			ImageView qr_code, TextView sex, TextView age, TextView illType,
			TextView region, TextView change_sign_text) {
		PersonInfo info = getPersonInfo();
		// Picasso is only called with a non-empty image URL; otherwise the view keeps its current
		// image.
		if (!TextUtils.isEmpty(info.getImg()) && !"".equals(info.getImg())) {
			Picasso.with(context).load(info.getImg()).resize(70, 70)
					.error(R.mipmap.default_mine_img).into(user_head_img);
		}
	}

	/**
	 * 判断类型
	 */
	private String selectIll(String nickname) {
		String ill = null;
		// Maps type codes to labels, e.g. "2" gives "2型", and any other code gives an empty label.
		// A null argument throws, because a switch on a String calls hashCode.
		switch (nickname) {
		case "5":
			ill = "家属";
			break;
		case "4":
			ill = "特殊型";
			break;
		case "3":
			ill = "妊娠型";
			break;
		case "2":
			ill = "2型";
			break;
		case "1":
			ill = "1型";
			break;
		default:
			ill = "";
			break;
		}
		return ill;
	}

	private void refreshInfo() {
		String userid = LoginManager.getInstance().getUserID(context);
		info = resolver.queryInfo(userid);
	}

	@Override
	public void isChangeInfo(View view, String type) {
		switch (type) {
		case "nickname":
			if (view instanceof TextView) {
				refreshInfo();
				((TextView) view).setText(info.getName());
			}
			break;
		case "signature":
			if (view instanceof TextView) {
				refreshInfo();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取钱包信息
	 */
	public void asyncWallet() {
		if (!NetWorkUtils.isConnected(context)) {
			ToastUtils.showShort(context, "请检查网络！");
		} else {
			Api.getPersonalInfo(LoginManager.getInstance().getUserID(context),
					new ApiResponseHandler(context) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								handleWallet(apiResponse.getData());
							} else {
								ToastUtils.showShort(context,
										apiResponse.getMessage());
							}
						}
					});
		}
	}

	private void handleWallet(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			String wallet = obj.optString("wallet");
			if (TextUtils.isEmpty(wallet)) {
				ToastUtils.showShort(context, "获取账户余额错误或账户为空！");
			} else {
				// A non-numeric wallet makes parseDouble throw NumberFormatException, which leaves
				// this method because only JSONException is caught.
				Double w = Double.parseDouble(wallet);
				if (w < 0) {
					ToastUtils.showShort(context, "获取账户余额错误或账户为空！");
				} else {
					ContentValues values = new ContentValues();
					values.put("wallet", wallet);
					resolver.updateInfo(values, LoginManager.getInstance()
							.getUserID(context));
					// The raw string, not the parsed number, is stored and passed on, so "12.50"
					// stays "12.50".
					listener.monetIsChanged(wallet);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setMoneyChangedListener(GetCash.MoneyChangedListener listener) {
		this.listener = listener;
	}
}
