/*
 * Keeps one reply's author, its target and its text as strings, with a getter and setter each and
 * no checks.
 */
package com.belvaren.ttsd.bean;

/**
 * One reply on a note. reply_user_id "0" means it answers the note itself, otherwise the
 * reply_user_name user.
 */
public class ReplyBean {

    private String user_id;
    private String user_name;
    /**
     * When this is "0", the reply answers the note and reply_user_name is not needed. Any other id
     * pairs with reply_user_name to show who is being answered.
     */
    private String reply_user_id;
    private String reply_user_name;
    private String content;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
