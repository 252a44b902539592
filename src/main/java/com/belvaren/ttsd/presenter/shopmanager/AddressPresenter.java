/*
 * Backs the address edit form. getOrder reads the order bean, goods bean and optional address id
 * from the starting Intent. pushAddress checks the fields, writes them into that order bean and
 * either updates or creates the address through Api. On success, handleData either returns the
 * bean to the caller or opens the order screen. openArea shows a region picker and writes the
 * chosen province, city and district into a TextView. getOrder must run before pushAddress,
 * because pushAddress writes into orderFormBean and uses addr_id to choose between update and
 * create.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.ui.EditAddressInfoActivity;
import com.belvaren.ttsd.ui.GoodsOrderActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.pickview.RegionPickerDiaLog;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.Map;

public class AddressPresenter extends Presenter{
    private static final String TAG="AddressPresenter.class";

    private OrderFormBean orderFormBean;
    private GoodsBean goodsBean;
    /**
     * Non-null selects the update path in pushAddress and null selects create; only getOrder sets
     * it.
     */
    private String addr_id=null;
    /**
     * A single dialog instance is shared, so every branch of pushAddress and each request callback
     * must call stopLoding.
     */
    private LodingDialog lodingDialog = LodingDialog.getInstance();

    public AddressPresenter(Context context) {
        super(context);
    }

    /**
     * If ORDER_ADDRESS is absent, the bean is read from ORDER_NULL_ADDRESS instead. A null Intent
     * clears orderFormBean but leaves goodsBean and addr_id from any earlier call.
     */
    public OrderFormBean getOrder(Intent intent){
        if (intent==null){
            orderFormBean=null;
            ToastUtils.showShort(context,"数据传输错误！");
        }else {
            orderFormBean= (OrderFormBean) intent.getSerializableExtra(ORDER_ADDRESS);
            goodsBean= (GoodsBean) intent.getSerializableExtra(GOODSINFO);
            if (orderFormBean==null){
                orderFormBean= (OrderFormBean) intent.getSerializableExtra(ORDER_NULL_ADDRESS);
            }
            addr_id=intent.getStringExtra(ADDRESS_ID);
        }
        Log.i(TAG,"orderFormBean="+orderFormBean);
        return orderFormBean;
    }

    /**
     * 提交地址信息
     * @param name
     * @param phone
     * @param area
     * @param address
     * @param zip
     */
    public void pushAddress(String name, String phone, String area, String address, String zip){
        // The dialog starts before the checks, so each failed check below stops it again.
        lodingDialog.startLoding(context);

        // Checks run in this order: network, name, phone, area, address, and only the first
        // failure is shown. zip is never checked and may be empty.
        if (!NetWorkUtils.isConnected(context)){
            lodingDialog.stopLoding();
            ToastUtils.showShort(context,"请检查网络！");
        }else if (TextUtils.isEmpty(name)){
            lodingDialog.stopLoding();
            ToastUtils.showShort(context,"请填写姓名！");
        }else if (TextUtils.isEmpty(phone)){
            lodingDialog.stopLoding();
            ToastUtils.showShort(context,"请填写电话号码！");
        }else if (TextUtils.isEmpty(area)){
            lodingDialog.stopLoding();
            ToastUtils.showShort(context,"请选择地区！");
        }else if (TextUtils.isEmpty(address)){
            lodingDialog.stopLoding();
            ToastUtils.showShort(context,"请填写地址信息！");
        }else {
            // The bean is updated before the request is sent, so handleData hands back the edited
            // values. The area text is stored as the remark.
            orderFormBean.setName(name);
            orderFormBean.setPhone(phone);
            orderFormBean.setAddress(address);
            orderFormBean.setRemark(area);
            orderFormBean.setZip(zip);

            if (addr_id!=null) {
                changeAddress( name,phone,area,address,zip);
            }else{
                createAddress( name,phone,area,address,zip);
            }
        }

    }

    /**
     * 创建收货地址
     * @param name
     * @param phone
     * @param area
     * @param address
     * @param zip
     */
    private void createAddress(String name, String phone, String area, String address, String zip) {
        // On code 0 the flow continues in handleData, which stops the dialog. Any other code stops
        // it here and shows the server message.
        Api.pushAddress(LoginManager.getInstance().getUserID(context), name, phone, area, address, zip, "1", new
                ApiResponseHandler(context) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            //跳转到订单页面
                            handleData();
                        } else {
                            lodingDialog.stopLoding();
                            // Prefixing "" turns a null message into the text "null" rather than
                            // passing null to the toast.
                            ToastUtils.showShort(context, "" + response.getMessage());
                        }
                    }
                });
    }

    /**
     * 更改收货地址
     * @param name
     * @param phone
     * @param area
     * @param address
     * @param zip
     */
    private void changeAddress(String name, String phone, String area, String address, String zip) {
        // Sends addr_id so the server updates that address rather than creating a new one; the
        // result is handled the same way as in createAddress.
        Api.changeAddress(LoginManager.getInstance().getUserID(context),addr_id, name, phone, area, address,zip, new
                ApiResponseHandler(context) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response.getCode() == 0) {
                            //跳转到订单页面
                            handleData();
                        } else {
                            lodingDialog.stopLoding();
                            ToastUtils.showShort(context, "" + response.getMessage());
                        }
                    }
                });
    }

    /**
     * In the edit path, and when the form came from the order screen without goods, the updated
     * bean goes back to the caller with result EDITADDRESS_R. In the create path from the goods
     * page, GoodsOrderActivity opens with the order and goods. Either path acts only when context
     * is an EditAddressInfoActivity; otherwise only the dialog stops.
     */
    private void handleData() {
        lodingDialog.stopLoding();

        if (addr_id != null || goodsBean == null) {
            Intent intent=new Intent();
            intent.putExtra(ORDER_ADDRESS,orderFormBean);

            if (context instanceof EditAddressInfoActivity) {
                ((EditAddressInfoActivity) context).setResult(EDITADDRESS_R, intent);
                ((EditAddressInfoActivity) context).finish();
            }
        }else {
            Intent intent = new Intent(context, GoodsOrderActivity.class);
            intent.putExtra(ORDER_ADDRESS, orderFormBean);
            intent.putExtra(GOODSINFO, goodsBean);

            if (context instanceof EditAddressInfoActivity) {
                context.startActivity(intent);
                ((EditAddressInfoActivity) context).finish();
            }
        }
    }

    /**
     * 选择地区
     */
    public void openArea(View view) {
        // The clicked view must be a TextView; the result text is written into it.
        final TextView v = (TextView) view;
        final RegionPickerDiaLog.RegionPickerBuilder builder = new RegionPickerDiaLog.RegionPickerBuilder(context);
        // The listener reads the builder's city list at selection time, not when the picker is
        // shown.
        builder.show();
        builder.setOnSelectOptionListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Map<String,Object> data= builder.getCityList();
                getArea(data,options1,option2,options3,v);
            }
        });
    }

    /**
     * data holds three nested lists under "province", "city" and "region". options1 indexes the
     * province, options1 with options2 the city, and all three the district. For example, options
     * 2, 0, 1 read province[2], city[2][0] and region[2][0][1], which are joined with spaces.
     */
    private void  getArea(Map<String,Object> data,int options1,int options2,int options3,TextView v){
        ArrayList<String> province = (ArrayList<String>) data.get("province");
        ArrayList<ArrayList<String>> city = (ArrayList<ArrayList<String>>) data.get("city");
        ArrayList <ArrayList<ArrayList<String >>>region = (ArrayList<ArrayList<ArrayList<String >>>) data.get("region");

        String pro = province.get(options1);
        String cit = city.get(options1).get(options2);
        String reg = region.get(options1).get(options2).get(options3);

        v.setText(pro + " " + cit + " " + reg);

    }

}
