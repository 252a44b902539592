/*
 * Plain holder of two strings with a getter and setter each; neither is checked, so either may be
 * null.
 */
package com.belvaren.ttsd.bean;

/**
 * The Alipay account bound for withdrawals: account and holder name.
 */
public class AlipayBean {

    /**
     * Kept as text, so its exact form is preserved.
     */
    private String alipay_account;
    private String alipay_name;

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }
}
