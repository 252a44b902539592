/*
 * Form screen for editing a receiver's name, phone, area and detailed address. AddressPresenter
 * reads an OrderFormBean from the launching Intent, and when one is found its fields prefill the
 * form, with its remark shown as the area. openArea hides the keyboard and hands the area TextView
 * to the presenter. pushAddress sends the four trimmed values to the presenter with a null last
 * argument. onCreate must create the presenter and load the bean before initView, since setUpView
 * reads orderFormBean.
 */
package com.belvaren.ttsd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.presenter.shopmanager.AddressPresenter;

/** 收货信息编辑
 */
public class EditAddressInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView   select_area;
    private EditText   receive_man;
    private EditText   phone_number;
    private EditText   detail_address;
    private AddressPresenter addressPresenter;
    /**
     * Null when the presenter finds no order in the Intent; setUpView then skips prefilling.
     */
    private OrderFormBean   orderFormBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);
        addressPresenter = new AddressPresenter(this);
        orderFormBean = addressPresenter.getOrder(getIntent());
        initTitle();
        initView();
    }

    private void initView() {
        receive_man = (EditText)findViewById(R.id.receive_man);
        phone_number = (EditText)findViewById(R.id.phone_number);
        detail_address = (EditText)findViewById(R.id.detail_address);
        select_area = (TextView)findViewById(R.id.select_area);
        setUpView();
    }

    private void setUpView() {
        if(orderFormBean != null){
            receive_man.setText(orderFormBean.getName());
            phone_number.setText(orderFormBean.getPhone());
            detail_address.setText(orderFormBean.getAddress());
            select_area.setText(orderFormBean.getRemark());
        }
    }

    private void initTitle(){
        ((TextView)findViewById(R.id.center_text)).setText("编辑收货信息");
        findViewById(R.id.region_left).setOnClickListener(this);
    }
    /**
     * Only the title bar's region_left view is registered with this listener, so any click routed
     * here closes the screen.
     */
    @Override
    public void onClick(View v){
        finish();
    }

    /**
     * Takes a View so it fits the signature of a handler named by a layout onClick attribute; no
     * code in this class calls it.
     */
    public void pushAddress(View view) {
        addressPresenter.pushAddress(receive_man.getText().toString().trim(),phone_number.getText().toString().trim(),select_area.getText().toString().trim(),detail_address.getText().toString().trim(),null);
    }

    public void openArea(View view) {
        // The keyboard is dismissed for each input before the area picker opens.
        hideSoft(receive_man);
        hideSoft(phone_number);
        hideSoft(detail_address);
        addressPresenter.openArea(select_area);
    }

    private void hideSoft(EditText editText){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
