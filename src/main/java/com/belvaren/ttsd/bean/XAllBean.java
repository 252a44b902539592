/*
 * Pairs an add_date with a glucose value, both as strings that stay null until set.
 */
package com.belvaren.ttsd.bean;

public class XAllBean {

    private String add_date;
    private String glucose;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getGlucose() {
        return glucose;
    }

    public void setGlucose(String glucose) {
        this.glucose = glucose;
    }

}
