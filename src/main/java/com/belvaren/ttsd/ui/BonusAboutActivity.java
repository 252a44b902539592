/*
 * Shows a fixed page about red packets: it sets the header title and makes the left header region
 * close the screen when tapped.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;

/**
 * 关于红包
 */
public class BonusAboutActivity extends BaseActivity {

    private TextView center_text;
    private RelativeLayout region_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_about);
        center_text = (TextView) findViewById(R.id.center_text);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        center_text.setText("关于红包");
        // The left region is the only view given a listener here, and it just calls finish.
        region_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
