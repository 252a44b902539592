/*
 * Holds one of the user's groups as text fields behind plain getters and setters that neither
 * check nor convert values.
 */
package com.belvaren.ttsd.bean;

/**
 * One of the user's chat groups. img holds ";"-separated member avatars.
 */
public class MyGroupListBean {

    private String id;
    private String huanxin_id;
    private String group_name;
    /**
     * Split on ";" to get the avatars: "a.png;b.png;c.png" gives three entries. A null img must be
     * tested before splitting.
     */
    private String img;
    private String admin;
    private String qrcode;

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
}
