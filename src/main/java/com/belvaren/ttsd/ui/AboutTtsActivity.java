/*
 * Shows an about screen: it binds a header back button and five row layouts, sets a fixed title,
 * and sends clicks from the back button and rows to one shared onClick. The back button closes the
 * screen. The privacy row opens WebActivity with a type extra. The service phone row opens a
 * custom confirm dialog that places a direct call.
 */
package com.belvaren.ttsd.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;

public class AboutTtsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout rel_web,rel_sina,rel_wechat,service_tel,rel_private;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tts);
        // initView must run before initData and initEvent, because both read the view fields it
        // fills; in any other order those fields are still null.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        rel_web = (RelativeLayout) findViewById(R.id.rel_web);
        rel_sina = (RelativeLayout) findViewById(R.id.rel_sina);
        rel_wechat = (RelativeLayout) findViewById(R.id.rel_wechat);
        service_tel = (RelativeLayout) findViewById(R.id.service_tel);
        rel_private = (RelativeLayout) findViewById(R.id.rel_private);
    }
    private void initData(){
        mTitle.setText("关于糖天使");
    }

    private void initEvent(){
        // The activity itself is the listener for the back button and all five rows, so every
        // click ends up in onClick and is told apart by view id.
        mBack.setOnClickListener(this);
        rel_web.setOnClickListener(this);
        rel_sina.setOnClickListener(this);
        rel_wechat.setOnClickListener(this);
        service_tel.setOnClickListener(this);
        rel_private.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case below are ignored, so a registered row with no matching case does
        // nothing on click.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.rel_private:
                Intent private_intent = new Intent(AboutTtsActivity.this,WebActivity.class);
                private_intent.putExtra("type","隐私");
                startActivity(private_intent);
                break;
            case R.id.service_tel:
                call();
                break;
         }
    }
    private void call(){
        // The AlertDialog has no title or buttons of its own; its window is later filled with the
        // dialog_tel layout, whose cancel view only dismisses and whose confirm view dismisses and
        // then dials.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(AboutTtsActivity.this)
                .inflate(R.layout.dialog_tel, null);
        TextView delete_cancel = (TextView) view.findViewById(R.id.delete_cancel);
        TextView delete_sure = (TextView) view.findViewById(R.id.delete_sure);
        delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_CALL places the call straight away instead of opening the dialer, which
                // is why the CALL_PHONE runtime permission is checked before starting it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:400-0000-000");
                intent.setData(data);
                // 没有拨打电话的权限时不拨号
                if (ActivityCompat.checkSelfPermission(AboutTtsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        dialog.show();
          /*这里有个特别要注意的地方，window.setContentView 必须在dialog.show()之后才有效*/
        android.view.WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Centers the dialog window; the changed attributes only take effect once they are written
        // back with setAttributes.
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(
                params);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.dialogstyle); // 添加动画
    }
}
