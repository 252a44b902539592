/*
 * Holds one chat group's details for the conversation list as text fields, each behind a getter
 * that returns the stored value and a setter that replaces it without checks.
 */
package com.belvaren.ttsd.bean;

/**
 * One of the user's chat groups as the conversation list keeps it, keyed by huanxin_id.
 */
public class MessageGroupListBean {

    private String id;
    /**
     * id is a separate field, so code that matches conversations to groups by key must compare
     * this value and not id.
     */
    private String huanxin_id;
    private String group_name;
    private String img;
    private String admin;
    private String qrcode;
    private String create_time;
    /**
     * Coordinates are kept as text. Double.parseDouble turns "31.2" into 31.2, but a null value
     * throws NullPointerException, so check both lat and lng before parsing.
     */
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
