/*
 * Holds one incoming friend request and the sender's contact fields as text, exposed through plain
 * accessors with no checks or conversions.
 */
package com.belvaren.ttsd.bean;

/**
 * One friend request sent to the user: its id (what del_request takes), and the sender.
 */
public class NewFriendListBean {

    /**
     * Pass this value, not user_id, when deleting the request; the two are separate fields.
     */
    private String id;
    private String user_id;
    /**
     * user_type is a code string that is not interpreted here.
     */
    private String user_type;
    private String phone;
    private String nickname;
    private String headsmall;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
