/*
 * Constants shared by the login-info storage code: the database file name InfoDbHelper opens, the
 * provider authority and login URI, the MIME type strings InfoUriEnum hands to getType, and the
 * table name.
 */
package com.belvaren.ttsd.provider;

public interface CommonInterface {
    /**
     * 数据库名称
     */
    String DB_NAME = "ttsd_info.db";
    /**
     * 授权
     */
    String PROVIDER_AUTHORITIES = "com.belvaren.ttsd.provider.infoprovider";


    String LOGIN_URI = "content://com.belvaren.ttsd.provider.infoprovider/login_info";

    String CONTENT_TYPE_BASE = "vnd.android.cursor.dir/vnd.login";

    String CONTENT_ITEM_TYPE_BASE = "vnd.android.cursor.item/vnd.login";

    String CONTENT_APP_BASE_LOGIN = "login";

    /**
     * 用户信息表名
     */
    String TABLE_NAME = "login_info";


}
