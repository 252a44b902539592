package com.belvaren.ttsd.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button: it cannot be clicked while the seconds run, and offers to
 * send again when they are over.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView textView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
    }
}
