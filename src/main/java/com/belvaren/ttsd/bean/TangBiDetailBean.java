/*
 * Holds four string figures, bounty_value, bounty_count, receive_value and receive_count, together
 * with a list of TangBiDetail2Bean entries. Every field stays null until it is set.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

public class TangBiDetailBean {

    private String bounty_value;
    private String bounty_count;
    private String receive_count;
    private String receive_value;
    /**
     * The only list field. Callers must allow for null before they iterate over it.
     */
    private List<TangBiDetail2Bean> transaction;

    public String getBounty_value() {
        return bounty_value;
    }

    public void setBounty_value(String bounty_value) {
        this.bounty_value = bounty_value;
    }

    public String getBounty_count() {
        return bounty_count;
    }

    public void setBounty_count(String bounty_count) {
        this.bounty_count = bounty_count;
    }

    public String getReceive_count() {
        return receive_count;
    }

    public void setReceive_count(String receive_count) {
        this.receive_count = receive_count;
    }

    public String getReceive_value() {
        return receive_value;
    }

    public void setReceive_value(String receive_value) {
        this.receive_value = receive_value;
    }

    public List<TangBiDetail2Bean> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<TangBiDetail2Bean> transaction) {
        this.transaction = transaction;
    }

}
