/*
 * Holds one placed order's details as text: identifiers, payment time, receiver, goods, quantity
 * and shipping. Getters return what the setters last stored. Nothing here parses, checks or
 * relates the fields, so callers convert times, prices and status codes themselves.
 */
package com.belvaren.ttsd.bean;

/**
 * A placed order with its goods and delivery. pay_time is epoch seconds as text; ship_status "3"
 * means received.
 */
public class OrderDetailBean {

    private String oid;
    private String gid;
    /**
     * Parse to long, then multiply by 1000 for millisecond APIs: "120" becomes 120000 ms, two
     * minutes after the epoch. A null value must be tested before parsing.
     */
    private String pay_time;
    private String name;
    private String phone;
    private String address;
    private String zip;
    private String goods_title;
    private String goods_img;
    /**
     * Price and amount are separate text values and no total is kept. A caller that needs a total
     * parses both and multiplies, so "2.50" and "3" give 7.5.
     */
    private String goods_price;
    private String amount;
    /**
     * These two delivery fields are text and stay null until set.
     */
    private String express;
    private String express_number;
    /**
     * Check receipt with "3".equals(ship_status), which gives false for null. Other status codes
     * are not named here.
     */
    private String ship_status;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }
}
