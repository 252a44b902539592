/*
 * Lists the provider's two URI patterns, the table path login_info and any single segment after
 * it, each with its match code, backing table and the MIME type getType returns.
 */
package com.belvaren.ttsd.provider;

public enum InfoUriEnum {

    LOGIN_INFO(100, "login_info", CommonInterface.TABLE_NAME, true),
    LOGIN_ITEM(101, "login_info/*", CommonInterface.TABLE_NAME, false);

    public int code;
    public String path;
    public String table;
    public String contentType;

    InfoUriEnum(int code, String path, String table, boolean isNotItem) {
        this.code = code;
        this.path = path;
        this.table = table;
        this.contentType = isNotItem ? CommonInterface.CONTENT_TYPE_BASE : CommonInterface.CONTENT_ITEM_TYPE_BASE;
    }

}
