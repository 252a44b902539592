/*
 * Plain holder of a patient profile with getters and setters only. Apart from praise_num, which is
 * an int, every field is a String, so numeric and coded values are converted by the caller.
 * Nothing is parsed or validated here.
 */
package com.belvaren.ttsd.bean;

/**
 * A patient's profile as a friend sees it. birth is epoch seconds as text, "0" when unset;
 * sex, disease_type and vip are code strings.
 */
public class FriendInfoOneBean {

    private String id;
    private String phone;
    private String account;
    private String nickname;
    /**
     * Kept apart from nickname, and no getter combines them, so a display name needs a rule for
     * choosing between the two when this one is empty.
     */
    private String friend_nickname;
    private String headsmall;
    private String sex;
    /**
     * "0" means unset, not the epoch. Otherwise Long.parseLong(birth) * 1000 gives the
     * milliseconds a Date needs. parseLong throws on null or "".
     */
    private String birth;
    private String disease_type;
    /**
     * Province and city arrive as separate names, either possibly null, and the caller joins them
     * for display.
     */
    private String province_name;
    private String city_name;
    private String signature;
    /**
     * An int, so a missing value reads as 0 and cannot be told apart from a real zero.
     */
    private int praise_num;
    /**
     * A code string; compare it with equals, not ==.
     */
    private String vip;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFriend_nickname() {
        return friend_nickname;
    }

    public void setFriend_nickname(String friend_nickname) {
        this.friend_nickname = friend_nickname;
    }

    public String getHeadsmall() {
        return headsmall;
    }

    public void setHeadsmall(String headsmall) {
        this.headsmall = headsmall;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getDisease_type() {
        return disease_type;
    }

    public void setDisease_type(String disease_type) {
        this.disease_type = disease_type;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
