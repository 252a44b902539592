package com.belvaren.ttsd.bean;

/**
 * Alipay keys and seller details from the pay/alikey call. The private key comes twice,
 * once per platform; the caller picks the getter.
 */
public class ALYBean {

    private String partner;
    private String seller;
    private String android_privatekey;
    private String ios_privatekey;
    private String notify;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getAndroid_privatekey() {
        return android_privatekey;
    }

    public void setAndroid_privatekey(String android_privatekey) {
        this.android_privatekey = android_privatekey;
    }

    public String getIos_privatekey() {
        return ios_privatekey;
    }

    public void setIos_privatekey(String ios_privatekey) {
        this.ios_privatekey = ios_privatekey;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }
}
