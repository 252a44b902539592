/*
 * Shows a goods detail page whose content a ShoppingDetail presenter loads from the launching
 * intent and draws into a scroll view. A buy bar appears only while that scroll view is at its
 * bottom, as reported through isBottom. Buying goes through only when the logged-in user's stored
 * verification flag is "1". Otherwise a prompt offers to open the verification screen.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.shopmanager.ShoppingDetail;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.widget.BottomListenerScroll;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, BottomListenerScroll.BottomListner {

    private ShoppingDetail shoppingDetail;
    private BottomListenerScroll scroll;
    private RelativeLayout bottom;
    private TextView center_text;
    private PersonInfo po;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // initView must run first, because it creates `shoppingDetail`, which getData and setUpUi
        // then use.
        initView();
        shoppingDetail.getData(getIntent());
        setUpUi();
    }

    private void initView() {
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("商品详情");
        findViewById(R.id.region_left).setOnClickListener(this);
        shoppingDetail = new ShoppingDetail(this);
        scroll = (BottomListenerScroll) findViewById(R.id.out_scroll);
        scroll.setBottomListener(this);
        bottom = (RelativeLayout) findViewById(R.id.flag_bottom);
        // Reads the logged-in user's stored profile once at creation. buyAtOnce later checks its
        // verification flag without reloading it.
        po= InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        // The dialog is built once and reused, so repeated prompts do not stack new Dialog
        // instances.
        dialog = new Dialog(this,R.style.loading_dialog);
    }

    private void setUpUi() {
        shoppingDetail.setUpUI(scroll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_left:
                finish();
                break;
        }
    }

    @Override
    public void isBottom(boolean isBottom) {
        // The bottom bar is shown only while the scroll listener reports the bottom and is
        // otherwise GONE, so it takes no layout space.
        if(isBottom){
            bottom.setVisibility(View.VISIBLE);
        }else{
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Purchase goes through the presenter only when getVerify() equals "1". Any other value opens
     * the verification prompt.
     */
    public void buyAtOnce(View v) {
        if(po.getVerify().equals("1")){
            shoppingDetail.buyAtOnce();
        }else{
            showVerifyDialog();
        }

    }

    private void showVerifyDialog(){
        View view= LayoutInflater.from(this).inflate(R.layout.verify_dialog, null);

        // The dialog is shown before its window attributes and content are set. The view is
        // inflated again on every call and replaces the previous content.
        dialog.show();

        WindowManager.LayoutParams params= dialog.getWindow().getAttributes();

        params.gravity= Gravity.CENTER;
        params.width= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);

        TextView verify_sure= (TextView) view.findViewById(R.id.verify_sure);
        TextView verify_cancel= (TextView) view.findViewById(R.id.verify_cancel);
        TextView tv= (TextView) view.findViewById(R.id.ve_tv);

        tv.setText("兑换商品需要先通过医生资质的认证，现在是否进行认证？");

        verify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the verification screen. The dialog itself is dismissed only by the cancel
                // button.
                ActivityUtils.jumpTo(GoodsDetailsActivity.this,VerifyActivity.class,true);
            }
        });

        verify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
