// Stand-in for the hosted chat service's SDK: the chat settings, here the groups whose messages
// raise no notification.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

    private List<String> receiveNotNotifyGroups = new ArrayList<String>();

    /** Replaces the whole list of muted group ids. */
    public synchronized void setReceiveNotNoifyGroup(List<String> groupIds) {
        receiveNotNotifyGroups = new ArrayList<String>(groupIds);
    }
}
