/*
 * Carries one user row as plain strings with a getter and setter per field. The flags stay text,
 * so callers compare them with "0" or "1" through equals rather than ==, and a missing flag is
 * null.
 */
package com.belvaren.ttsd.bean;

/**
 * One user found by search or recommended. is_doctor "0" is a patient, "1" a doctor;
 * is_friend and vip are "0"/"1".
 */
public class RecommendFriendBean {

    private String id;
    private String phone;
    private String nickname;
    private String headsmall;
    /**
     * Only "0" and "1" are described. Any other text matches neither, so a test of
     * "1".equals(is_doctor) treats it as not a doctor.
     */
    private String is_doctor;
    private String is_friend;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadsmall() {
        return headsmall;
    }

    public void setHeadsmall(String headsmall) {
        this.headsmall = headsmall;
    }

    public String getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(String is_doctor) {
        this.is_doctor = is_doctor;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
