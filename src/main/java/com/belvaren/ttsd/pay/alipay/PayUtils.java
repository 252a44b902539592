/*
 * Stand-in for Alipay (the billing service behind the "pay with Alipay" buttons). There is no
 * Alipay SDK here, so no payment is ever made: every pay call reports status "4000" (payment
 * failed) to its listener, on the main thread, as the SDK's result would arrive.
 */
package com.belvaren.ttsd.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayUtils {

    /**
     * Alipay's status for a payment that failed.
     */
    private static final String STATUS_FAILED = "4000";

    public interface OnPayCompleteListener {
        void onComplete(PayResult result);
    }

    private static PayUtils payUtils;

    private Handler handler = new Handler(Looper.getMainLooper());

    private PayUtils() {
    }

    public static PayUtils getInstance(Activity activity) {
        if (payUtils == null) {
            payUtils = new PayUtils();
        }
        return payUtils;
    }

    /**
     * Would pay price (yuan) for the order orderNo; here the listener always hears "not paid".
     */
    public void pay(String orderNo, String subject, String body, String price,
                    final OnPayCompleteListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new PayResult(STATUS_FAILED));
            }
        });
    }
}
