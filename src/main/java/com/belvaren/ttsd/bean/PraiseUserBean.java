package com.belvaren.ttsd.bean;

/**
 * One user who liked a note.
 */
public class PraiseUserBean {

    private String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
