/*
 * Holds one receive record as five text fields, exposed through plain getters and setters that
 * neither validate nor convert.
 */
package com.belvaren.ttsd.bean;

/**
 * One receive record of a red packet. receive_time is epoch seconds and receive_value the
 * coins, both as text.
 */
public class OpenBonusInfot2Bean {

    private String receive_id;
    private String nickname;
    private String headsmall;
    /**
     * Summing the received coins over records needs a parse of each value: "3" and "7" concatenate
     * to "37" as strings but add to 10 once parsed.
     */
    private String receive_value;
    /**
     * Multiply the parsed seconds by 1000 for millisecond APIs, so "60" becomes 60000 ms.
     */
    private String receive_time;

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadsmall() {
        return headsmall;
    }

    public void setHeadsmall(String headsmall) {
        this.headsmall = headsmall;
    }

    public String getReceive_value() {
        return receive_value;
    }

    public void setReceive_value(String receive_value) {
        this.receive_value = receive_value;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }
}
