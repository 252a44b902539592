/*
 * Withdrawal logic built around one progress dialog created in the constructor. getAllCash fetches
 * personal info, and handleCash checks the wallet field, closing the dialog on every path except a
 * response that can't be parsed. getCash checks the amount text with isNumber and integer parsing.
 * getCashAction stores a returned wallet locally and notifies MoneyChangedListener, which must be
 * set first.
 */
package com.belvaren.ttsd.presenter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCash extends Presenter {
	private ProgressDialog progressDialog;
	private MoneyChangedListener listener;

	public GetCash(Context context) {
		super(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载....");
	}

	/**
	 * 获取所有提现金额
	 */
	public void getAllCash() {
		if (!NetWorkUtils.isConnected(context)) {
			ToastUtils.showShort(context, "请检查网络！");
		} else {
			progressDialog.show();
			Api.getPersonalInfo(LoginManager.getInstance().getUserID(context),
					new ApiResponseHandler(context) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								handleCash(apiResponse.getData());
							} else {
								progressDialog.dismiss();
								ToastUtils.showShort(context,
										apiResponse.getMessage());
							}
						}
					});
		}
	}

	private void handleCash(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String wallet = object.optString("wallet");
			if (TextUtils.isEmpty(wallet)) {
				progressDialog.dismiss();
				ToastUtils.showShort(context, "获取账户余额错误或账户为空！");
			} else {
				// Only a negative balance is rejected; zero, such as "0.00", is accepted.
				Double w = Double.parseDouble(wallet);
				if (w < 0) {
					progressDialog.dismiss();
					ToastUtils.showShort(context, "获取账户余额错误或账户为空！");
				} else {
					progressDialog.dismiss();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			progressDialog.dismiss();
			ToastUtils.showShort(context, "获取账户余额错误或账户为空！");
		}
	}

	private void getCashAction(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String wallet = object.optString("wallet");
			// optString without a default never returns null, so this branch runs whenever the
			// JSON parses.
			if (wallet != null) {
				ContentValues values = new ContentValues();
				values.put("wallet", wallet);
				resolver.updateInfo(values, LoginManager.getInstance()
						.getUserID(context));
				listener.monetIsChanged(wallet);
				ToastUtils.showShort(context, "亲~提现成功，金额会在5个工作日内到账");
				progressDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提现
	 */
	public void getCash(final String money) {
		if (!NetWorkUtils.isConnected(context)) {
			ToastUtils.showShort(context, "请检查网络！");
		} else {
			if (TextUtils.isEmpty(money)) {
				ToastUtils.showShort(context, "亲~请输入提现金额！");
			} else {
				// isNumber rejects leading zeros and non-digits, so "050" and "5.5" fail here;
				// Integer.parseInt then catches values too large for an int, e.g. "3000000000".
				if (!isNumber(money)) {
					ToastUtils.showShort(context, "亲~请输入正确的金额数~！");
				} else {
					progressDialog.show();
					try {
						Integer.parseInt(money);
					} catch (NumberFormatException e) {
						progressDialog.dismiss();
						ToastUtils.showShort(context, "亲~请输入正确的金额数~！");
					}
				}
			}
		}
	}

	protected boolean isNumber(String string) {
		// Checks that every character is a digit and that the first is not '0'; an empty string
		// skips the loop and returns true, but getCash filters it out first.
		for (int i = 0; i < string.length(); i++) {
			char charAt = string.charAt(i);
			if (string.charAt(0) == '0') {
				return false;
			}
			boolean digit = Character.isDigit(charAt);
			if (!digit) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Callback that receives the new wallet value as the raw string from the server.
	 */
	public interface MoneyChangedListener {
		void monetIsChanged(String money);
	}

	public void setMoneyIsChangedListener(MoneyChangedListener listener) {
		this.listener = listener;
	}
}
