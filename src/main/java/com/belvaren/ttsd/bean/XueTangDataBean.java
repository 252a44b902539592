/*
 * Holds eight summary figures as strings: three averages, exponent, hba1c, total, high and low.
 * None of them is checked or converted here, so any caller that needs numbers must parse them and
 * handle null or non-numeric text.
 */
package com.belvaren.ttsd.bean;

public class XueTangDataBean {

    /**
     * average_total, average_fasting and average_meal are the three average fields.
     */
    private String average_total;
    private String average_fasting;
    private String average_meal;
    private String exponent;
    private String hba1c;
    /**
     * total, high and low are also kept as strings, not counts.
     */
    private String total;
    private String high;
    private String low;

    public String getAverage_total() {
        return average_total;
    }

    public void setAverage_total(String average_total) {
        this.average_total = average_total;
    }

    public String getAverage_fasting() {
        return average_fasting;
    }

    public void setAverage_fasting(String average_fasting) {
        this.average_fasting = average_fasting;
    }

    public String getAverage_meal() {
        return average_meal;
    }

    public void setAverage_meal(String average_meal) {
        this.average_meal = average_meal;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getHba1c() {
        return hba1c;
    }

    public void setHba1c(String hba1c) {
        this.hba1c = hba1c;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
