/*
 * Holds one patient question and its poster's display data as text fields behind plain accessors.
 * No value is parsed or checked here, so every number, time and flag reaches callers exactly as it
 * was set.
 */
package com.belvaren.ttsd.bean;

/**
 * One patient question. create_time is epoch seconds as text; img holds ";"-separated paths.
 */
public class MyZiXunBean {

    private String id;
    private String user_id;
    private String nickname;
    private String headsmall;
    private String content;
    private String img;
    /**
     * Price is text: parse it before computing with it, and expect null when it was never set.
     */
    private String price;
    /**
     * To format the time, parse to long and multiply by 1000: "3600" gives 3600000 ms, one hour
     * after the epoch.
     */
    private String create_time;
    /**
     * Reply and view counts are text; compare them numerically after parsing, since as strings "9"
     * orders after "10".
     */
    private String reply_count;
    private String look_count;
    /**
     * This flag is text; compare it with equals called on a literal so that a null value gives
     * false instead of throwing.
     */
    private String is_solve;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getLook_count() {
        return look_count;
    }

    public void setLook_count(String look_count) {
        this.look_count = look_count;
    }

    public String getIs_solve() {
        return is_solve;
    }

    public void setIs_solve(String is_solve) {
        this.is_solve = is_solve;
    }
}
