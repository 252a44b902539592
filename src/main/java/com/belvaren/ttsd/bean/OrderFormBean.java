package com.belvaren.ttsd.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An order being filled in: the goods, how many, and where it goes. remark holds the area text
 * ("province city region") and address the rest of the address. It travels between the order
 * screens inside intents.
 */
public class OrderFormBean implements Serializable {

    /**
     * The ordering user, as given when the form is made.
     */
    private String uid;
    private String gid;
    private String amount;
    private String remark;
    private String zip;
    private String name;
    private String phone;
    private String address;

    public OrderFormBean(String uid, String gid, String amount, String remark, String zip, String name,
                         String phone, String address) {
        this.uid = uid;
        this.gid = gid;
        this.amount = amount;
        this.remark = remark;
        this.zip = zip;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    /**
     * True when the form is filled: goods, amount, receiver name, phone and address. zip may be
     * empty. How many may be ordered is the server's to judge (OrderFormManager shows its refusal),
     * and a changed address must be taken even while the amount stands at 0.
     */
    public boolean isCanCommit() {
        return !TextUtils.isEmpty(gid) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(amount);
    }

    public String getGid() {
        return gid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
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
}
