/*
 * Base class for the presenters. The Context constructor stores the Context and then derives two
 * more fields from it: the InfoResolver singleton and the logged-in user id. The id is read once
 * at that point and is not looked up again later. The no-argument constructor leaves all three
 * fields null, so a subclass built that way must not use resolver, id or context. The many
 * constants are the shared Intent keys, request codes and type codes that presenters and screens
 * pass between each other.
 */
package com.belvaren.ttsd.presenter;

import android.content.Context;
import android.os.Environment;

import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;

public abstract class Presenter {
    protected InfoResolver resolver;
    protected String id;
    protected Context context;

    /**
     * Null rather than a code string, so any comparison against it must be null-safe.
     */
    public static final  String ALLGOODS=null;
    public static final  String RECHARGE="1";
    public static final  String INCOME="2";
    public static final  String PAY="3";
    public static final  String GET_CASH="4";

    public static final  int X_MSG=502;
    public static final  int FRIEND_MSG=501;
    public static final  int ALL_MSG=503;

    public static final int CHANGE_NAME=401;
    public static final int CHANGE_HOSPITAL=402;
    public static final int CHANGE_SEX=403;
    public static final int CHANGE_INTRODUCE=404;
    public static final int CHANGE_DEPARTMENT=405;

    /**
     * Not final, and worked out once at class load as the external storage directory plus
     * "/aImage/".
     */
    public static String CAMERA_PATH= Environment.getExternalStorageDirectory()+ "/aImage/";
    public static final String SIGNATURE="signature";
    public static final String PERSONAL_NAME="personal_name";

    public static final int ALBUMCODE=301;
    public static final int TAKEPHOTO=302;
    public final static int REQUESTCODE_CUTTING=303;

    public static final int EDITADDRESS=305;
    public static final int EDITADDRESS_R=306;

    public static final String ORDER_ADDRESS="orderForm_address";
    public static final String ORDER_NULL_ADDRESS="orderForm_null_address";
    public static final String ADDRESS_ID="address_id";

    public static final int BINDACCOUNT=701;
    public static final int CHANGEACCOUNT=702;

    public static final int END_FULL=601;
    public static final String SUCCESS_ORDER="success_order";

    public static final String  PAY_ACTION="支付";
    public static final String  INCOME_ACTION="收入";
    public static final String  RECHARGE_ACTION="充值";
    public static final String  GET_CASH_ACTION="提现";

    public static final String GOODSINFO="goods_info";

    public static final String  GOODREFRESH_ACTION="com.belvaren.tts.presenter.good_refresh_action";

    public static final String GOOD_ID="good_id";

    /**
     * DEVICE and BIGGIFT reuse the strings "3" and "2" that PAY and INCOME also use, so a value
     * can only be read against the group it came from.
     */
    public static final String DEVICE="3";
    public static final String BIGGIFT="2";
    public static final String NICKNAME= "nickname";

       /**
        * The context is assigned first because both the resolver lookup and the user-id lookup
        * read it.
        */
       public Presenter(Context context) {
           this.context=context;
           resolver=InfoResolver.getInstance(context);
           id= LoginManager.getInstance().getUserID(context);
       }

    public Presenter() {
    }
}
