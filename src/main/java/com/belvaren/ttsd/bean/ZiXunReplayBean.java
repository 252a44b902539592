/*
 * Pairs one ZiXunBean under ques with a list of ReplayBean entries under reply. Both stay null
 * until they are set.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

public class ZiXunReplayBean {

    private ZiXunBean ques;
    private List<ReplayBean> reply;

    public ZiXunBean getQues() {
        return ques;
    }

    public void setQues(ZiXunBean ques) {
        this.ques = ques;
    }

    public List<ReplayBean> getReply() {
        return reply;
    }

    public void setReply(List<ReplayBean> reply) {
        this.reply = reply;
    }
}
