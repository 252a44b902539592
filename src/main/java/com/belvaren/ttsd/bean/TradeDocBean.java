package com.belvaren.ttsd.bean;

/**
 * One trade record. create_time is epoch seconds as text; year marks the first record of a year,
 * which is shown with a year caption.
 */
public class TradeDocBean {

    private String money;
    private String create_time;
    private boolean year;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isYear() {
        return year;
    }

    public void setYear(boolean year) {
        this.year = year;
    }
}
