/*
 * Mirrors one order record as plain string fields, each with a getter and setter, so every number,
 * time and status arrives as text and is parsed by whoever shows it. It is Serializable, so an
 * order can be put into an intent and read back on another screen. Every field is a String, so the
 * whole object serializes without extra work.
 */
package com.belvaren.ttsd.bean;

import java.io.Serializable;

/**
 * An order as the order list and the generate call return it. create_time and pay_time are
 * epoch seconds as text; ship_status "3" means received.
 */
public class SuccessOrderForm implements Serializable {

    private String id;
    private String oid;
    private String gid;
    private String goods_title;
    private String goods_img;
    private String amount;
    private String deal_price;
    private String name;
    private String phone;
    private String address;
    /**
     * Stored as text, so a leading zero in a postal code survives.
     */
    private String zip;
    private String create_time;
    /**
     * These are epoch seconds, like create_time. Parse to a long and multiply by 1000 for Java
     * milliseconds, so "1500000000" gives 1500000000000. A null value makes that parse throw.
     */
    private String pay_time;
    /**
     * Only "3" is given a meaning. The test "3".equals(ship_status) checks for received without
     * failing on null.
     */
    private String ship_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(String deal_price) {
        this.deal_price = deal_price;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }
}
