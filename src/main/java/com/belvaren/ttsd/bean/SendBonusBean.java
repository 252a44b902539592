package com.belvaren.ttsd.bean;

/**
 * The red packet just created: its id (receive) and type, sent along in the chat message.
 */
public class SendBonusBean {

    private String receive;
    private String type;

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
