/*
 * Plain holder for one contact: eight String fields, each with a getter and setter. No field is
 * checked, so any may be null.
 */
package com.belvaren.ttsd.bean;

/**
 * One contact of the friend list. friend_nickname is the remark the user gave, is_doctor the
 * contact's user type.
 */
public class FriendListBean {

    private String id;
    private String phone;
    private String number;
    private String nickname;
    /**
     * Separate from nickname, and this class offers no combined getter, so a list that shows names
     * has to pick one and fall back when the remark is empty.
     */
    private String friend_nickname;
    private String headsmall;
    /**
     * Kept as a code string; compare it with equals, because == tests references.
     */
    private String is_doctor;
    /**
     * Also a code string, with no parsing or mapping done here.
     */
    private String verify;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(String is_doctor) {
        this.is_doctor = is_doctor;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
