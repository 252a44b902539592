/*
 * Stand-in for WeChat Pay (the billing service behind the "pay with WeChat" buttons). There is no
 * WeChat SDK or client here, so no payment is ever made: pay tells the user that it failed, as
 * the other not-paid answers do.
 */
package com.belvaren.ttsd.pay.wx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvaren.ttsd.utils.ToastUtils;

public class WXPayUtils {

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    public WXPayUtils(Context context, String notifyUrl) {
        this.context = context;
    }

    /**
     * Would pay price (yuan) for the order orderNo, the server being told at the notify URL; here it
     * only reports that WeChat Pay is unavailable, so the order stays unpaid.
     */
    public void pay(String body, String price, String orderNo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(context, "微信支付不可用，支付失败");
            }
        });
    }
}
