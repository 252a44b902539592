/*
 * Holds total_sent and count_sent as strings. Callers parse them when they need numbers.
 */
package com.belvaren.ttsd.bean;

public class SentBean {

    private String total_sent;
    private String count_sent;

    public String getTotal_sent() {
        return total_sent;
    }

    public void setTotal_sent(String total_sent) {
        this.total_sent = total_sent;
    }

    public String getCount_sent() {
        return count_sent;
    }

    public void setCount_sent(String count_sent) {
        this.count_sent = count_sent;
    }
}
