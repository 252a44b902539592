/*
 * Plain holder for one note, together with the users who liked it and its replies, nested as
 * PraiseUserBean and ReplyBean lists. All scalar fields are strings, so type and is_click are
 * compared as text. The two lists are null when never set, so test them before iterating.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

/**
 * One sugar-control note with its likes and replies. type is "0" for a plain note, "1" for a
 * shared glucose page and "2" for a shared video (url). img holds ";"-separated paths.
 */
public class DynamicBean {

    private String id;
    private String user_id;
    private String name;
    private String headsmall;
    private String is_doctor;
    private String content;
    /**
     * "a.jpg;b.jpg;" splits on ";" into two paths, since String.split drops trailing empty pieces.
     * An empty img still yields one empty piece.
     */
    private String img;
    /**
     * Compare as text, for example "1".equals(type). A code outside the three listed matches none
     * of them, so a switch needs a default branch.
     */
    private String type;
    /**
     * Read only for type "2"; for other types it may be null.
     */
    private String url;
    private String create_time;
    /**
     * Plain setters keep is_click and all_click apart, so toggling a like locally means updating
     * both.
     */
    private String is_click;
    private List<PraiseUserBean> all_click;
    private List<ReplyBean> all_reply;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public List<PraiseUserBean> getAll_click() {
        return all_click;
    }

    public void setAll_click(List<PraiseUserBean> all_click) {
        this.all_click = all_click;
    }

    public List<ReplyBean> getAll_reply() {
        return all_reply;
    }

    public void setAll_reply(List<ReplyBean> all_reply) {
        this.all_reply = all_reply;
    }
}
