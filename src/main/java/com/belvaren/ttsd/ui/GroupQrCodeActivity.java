/*
 * Shows a group's name and its QR code image, both taken from the launching intent's extras. The
 * QR path from the intent is appended to a fixed base address and loaded with Picasso. The back
 * arrow closes the screen.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.squareup.picasso.Picasso;


public class GroupQrCodeActivity extends BaseActivity {
    private ImageView img_left;
    private TextView center_text;
    private ImageView group_code_heard, im_group_code;
    private TextView group_code_name;
    private String group_qrcode,group_name,group_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_qr_code);
        // The extras are read before initView and initData, which use the stored fields.
        group_qrcode= getIntent().getStringExtra("group_qrcode");
        group_name= getIntent().getStringExtra("group_name");
        group_phone=  getIntent().getStringExtra("group_phone");
        initView();
        initData();
    }

    private void initView() {
        group_code_heard = (ImageView) findViewById(R.id.group_code_heard);
        im_group_code = (ImageView) findViewById(R.id.im_group_code);
        img_left= (ImageView) findViewById(R.id.img_left);
        group_code_name = (TextView) findViewById(R.id.group_code_name);
        center_text= (TextView) findViewById(R.id.center_text);
    }

    private void initData() {
        center_text.setText("群二维码图片");
        // The empty-string concatenation turns a missing name into the text "null" instead of
        // leaving the field blank.
        group_code_name.setText(""+ group_name);

        // The image is requested only for a non-empty path. With a null or empty path, the image
        // view keeps its layout default.
        if (!TextUtils.isEmpty(group_qrcode)){
            Picasso.with(this).load("http://api.app.example" + group_qrcode).into(im_group_code);
        }

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
