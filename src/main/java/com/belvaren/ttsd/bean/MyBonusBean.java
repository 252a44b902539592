/*
 * Pairs a ReceiveBean summary with a SentBean summary. Each field stays null until it is set.
 */
package com.belvaren.ttsd.bean;

public class MyBonusBean {

    private ReceiveBean receive;
    private SentBean sent;

    public ReceiveBean getReceive() {
        return receive;
    }

    public void setReceive(ReceiveBean receive) {
        this.receive = receive;
    }

    public SentBean getSent() {
        return sent;
    }

    public void setSent(SentBean sent) {
        this.sent = sent;
    }
}
