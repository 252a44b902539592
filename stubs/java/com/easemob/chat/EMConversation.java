// Stand-in for the hosted chat service's SDK: the messages of one account exchanged with one user
// or in one group, kept in memory in the order they were added.
package com.easemob.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final String account;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName, String account) {
        this.userName = userName;
        this.account = account;
    }

    /** The user name or group id this conversation is with. */
    public String getUserName() {
        return userName;
    }

    /** Adds a message once; a message from someone other than the conversation's account counts as unread. */
    public synchronized void addMessage(EMMessage message) {
        if (messages.contains(message)) {
            return;
        }
        messages.add(message);
        if (!TextUtils.equals(message.getFrom(), account)) {
            unreadMsgCount++;
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    synchronized void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
