/*
 * Holds one note action as plain text fields with a getter and setter each. Nothing is parsed or
 * checked here, so a field the response leaves out stays null and callers must test for it.
 */
package com.belvaren.ttsd.bean;

/**
 * One action on a note (a like or a comment) shown in the note's messages. info and info_img
 * describe the note; create_time is epoch seconds as text.
 */
public class PushKongtangbijiBean {

    private String nickname;
    private String headsmall;
    private String content;
    private String info;
    private String info_img;
    private String is_praise;
    /**
     * This is seconds, not milliseconds. A reader parses the text to a long and multiplies by 1000
     * before handing it to Date or Calendar, so "1500000000" becomes 1500000000000 ms. A null or
     * non-numeric value makes Long.parseLong throw.
     */
    private String create_time;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo_img() {
        return info_img;
    }

    public void setInfo_img(String info_img) {
        this.info_img = info_img;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
