package com.belvaren.ttsd.chat.domain;

/**
 * A contact: a friend from the server's friend list, or one of the fixed rows
 * ("item_new_friends", "item_groups"). Kept in memory by TTSDApplication and on the device by
 * UserDao.
 */
public class User {

    // the chat (hx) id; friends use their phone number
    private String username;
    private String nick;
    private String avatar;
    // index letter for the sidebar: "A".."Z", "#", or "" for the fixed rows
    private String header;
    // the friend's user id on the app server
    private String fxid;
    private String verify;
    private String account;
    // remark name given by the signed-in user
    private String beizhu;
    // is_doctor from the server; "0" is listed as a VIP member
    private String sign;
    private String region;
    private String sex;
    private String tel;
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFxid() {
        return fxid;
    }

    public void setFxid(String fxid) {
        this.fxid = fxid;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
