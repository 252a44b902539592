package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * 抽奖消息: opened by the lucky wheel page (WebActivity, "getMessages") once a draw is done. It asks
 * the server to send the user the draw's message and shows that message.
 */
public class PrizeDrawActivity extends BaseActivity {

    private TextView tv_prize_draw_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_draw);
        tv_prize_draw_message = (TextView) findViewById(R.id.tv_prize_draw_message);
        getMessage();
    }

    private void getMessage() {
        if (!NetWorkUtils.isConnected(this)) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        LodingDialog.getInstance().startLoding(this);
        Api.getPrizeDraw(LoginManager.getInstance().getUserID(this), new ApiResponseHandler(this) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                LodingDialog.getInstance().stopLoding();
                // data is the message text; on failure the server's message explains why
                if (apiResponse.getCode() == 0) {
                    tv_prize_draw_message.setText(apiResponse.getData());
                } else {
                    tv_prize_draw_message.setText(apiResponse.getMessage());
                }
            }
        });
    }
}
