package com.belvaren.ttsd.bean;

/**
 * One member of a chat group. user_type is "0" for a patient, "1" for a doctor, anything
 * else for a hospital.
 */
public class GroupListBean {

    private String id;
    private String phone;
    private String name;
    private String img;
    private String user_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
