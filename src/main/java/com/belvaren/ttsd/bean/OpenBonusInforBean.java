/*
 * Holds a red packet's summary as four text fields behind plain accessors, with no parsing or
 * checks.
 */
package com.belvaren.ttsd.bean;

/**
 * The red packet itself: sender's nickname, wish text, and count and coins as text.
 */
public class OpenBonusInforBean {

    private String nickname;
    private String message;
    /**
     * The count and the coins are text, so totals or per-share figures need parsing first. Integer
     * division also differs from decimal: 10 over 4 gives 2 as ints, not 2.5.
     */
    private String total_count;
    private String total_value;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_value() {
        return total_value;
    }

    public void setTotal_value(String total_value) {
        this.total_value = total_value;
    }
}
