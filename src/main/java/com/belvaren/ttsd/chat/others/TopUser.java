package com.belvaren.ttsd.chat.others;

/**
 * A conversation pinned to the top of the message list. TTSDApplication keeps them in a map keyed
 * by the conversation's user name (hx id or group id).
 */
public class TopUser {

    private String userName;
    // when it was pinned, in milliseconds
    private long time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
