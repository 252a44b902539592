// Stand-in for the hosted chat service's SDK: a chat message with its type, body, sender,
// recipient (a user name or a group id), time and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private final String from;
    private String to;
    private final long msgTime;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type, String from) {
        this.type = type;
        this.from = from;
        this.msgTime = System.currentTimeMillis();
    }

    /** A message from the signed-in user, stamped with the current time. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, EMChatManager.getInstance().getCurrentUser());
    }

    public Type getType() {
        return type;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the recipient: a user name for a one-to-one chat, a group id for a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
