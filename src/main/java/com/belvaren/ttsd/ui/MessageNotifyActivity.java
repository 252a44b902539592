/*
 * Shows a message-notification settings screen with two rows, each toggling its own indicator
 * image between visible and gone when tapped; the back image closes the screen. The on/off state
 * is kept only in those images' visibility within this class.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;

public class MessageNotifyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout rel_notify1;
    private RelativeLayout rel_notify2;
    private ImageView iv_notify1;
    private ImageView iv_notify2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        initView();
        initData();
        initEvent();
    }

    /**
     * The back button and title come from the shared title bar ids iv_left and tv_title.
     */
    private void initView(){
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        rel_notify1 = (RelativeLayout) findViewById(R.id.rel_notify1);
        rel_notify2 = (RelativeLayout) findViewById(R.id.rel_notify2);
        iv_notify1 = (ImageView) findViewById(R.id.iv_notify1);
        iv_notify2 = (ImageView) findViewById(R.id.iv_notify2);
    }

    private void initData(){
        mTitle.setText("消息通知");
    }

    private void initEvent(){
        mBack.setOnClickListener(this);
        rel_notify1.setOnClickListener(this);
        rel_notify2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_notify1:
                // Each tap flips between VISIBLE and GONE. The first state comes from the layout,
                // and an INVISIBLE image would also become VISIBLE.
                if (iv_notify1.getVisibility() == View.VISIBLE){
                    iv_notify1.setVisibility(View.GONE);
                }
                else {
                    iv_notify1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rel_notify2:
                if (iv_notify2.getVisibility() == View.VISIBLE){
                    iv_notify2.setVisibility(View.GONE);
                }
                else {
                    iv_notify2.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
