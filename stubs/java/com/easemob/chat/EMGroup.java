// Stand-in for the hosted chat service's SDK: a chat group known by its id, and whether the
// signed-in user has blocked its messages.
package com.easemob.chat;

public class EMGroup {

    final String groupId;
    private boolean msgBlocked;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public synchronized boolean isMsgBlocked() {
        return msgBlocked;
    }

    public synchronized boolean getMsgBlocked() {
        return msgBlocked;
    }

    synchronized void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }
}
