/*
 * Holds eight string settings as a plain bean with one getter and setter per field. They are
 * Android and iOS variants of shop key, app id and key fields, plus AppSecret and notify.
 */
package com.belvaren.ttsd.bean;

public class WXBean {

    /**
     * The capitalisation differs between android_shopKey and ios_shopkey, and that difference
     * carries into their getter and setter names.
     */
    private String android_shopKey;
    private String ios_shopkey;
    private String ios_appid;
    private String android_appid;
    /**
     * This field starts with a capital letter, and its getter and setter follow that spelling.
     */
    private String AppSecret;
    private String ios_key;
    private String android_apikey;
    private String notify;

    public String getAndroid_shopKey() {
        return android_shopKey;
    }

    public void setAndroid_shopKey(String android_shopKey) {
        this.android_shopKey = android_shopKey;
    }

    public String getIos_shopkey() {
        return ios_shopkey;
    }

    public void setIos_shopkey(String ios_shopkey) {
        this.ios_shopkey = ios_shopkey;
    }

    public String getIos_appid() {
        return ios_appid;
    }

    public void setIos_appid(String ios_appid) {
        this.ios_appid = ios_appid;
    }

    public String getAndroid_appid() {
        return android_appid;
    }

    public void setAndroid_appid(String android_appid) {
        this.android_appid = android_appid;
    }

    public String getAppSecret() {
        return AppSecret;
    }

    public void setAppSecret(String AppSecret) {
        this.AppSecret = AppSecret;
    }

    public String getIos_key() {
        return ios_key;
    }

    public void setIos_key(String ios_key) {
        this.ios_key = ios_key;
    }

    public String getAndroid_apikey() {
        return android_apikey;
    }

    public void setAndroid_apikey(String android_apikey) {
        this.android_apikey = android_apikey;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }
}
