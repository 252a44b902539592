// Stand-in for the hosted chat service's SDK: sign-in and sign-out, conversations keyed by user
// name or group id, and sending messages. Everything is kept in memory; the service's side, each
// account's conversations, is static and so outlives the app's client (a new app process), and a
// sent message is delivered there to its recipients.
package com.easemob.chat;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;

import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    private static final int ERROR_EMPTY_ACCOUNT = 1;

    private static EMChatManager instance;

    /** The service's side: the conversations of each account, those it loaded and those delivered to it. */
    private static final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
    private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    private EMChatManager() {
    }

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /**
     * Signs in; an empty user name or password is refused through onError. The JSONException is
     * declared because the callers catch it.
     */
    public void login(String userName, String password, EMCallBack callback) throws JSONException {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_EMPTY_ACCOUNT, "user name or password is empty");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
    }

    /** Signs out and unloads the account's conversations; the callback may be null. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            conversations = new Hashtable<String, EMConversation>();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Makes the signed-in account's conversations the current ones. On the account's first load the
     * conversations gathered so far become its own.
     */
    public synchronized void loadAllConversations() {
        synchronized (EMChatManager.class) {
            Hashtable<String, EMConversation> stored = accounts.get(currentUser);
            if (stored == null) {
                accounts.put(currentUser, conversations);
            } else {
                conversations = stored;
            }
        }
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with a user name or group id, created empty when there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName, currentUser);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    /** Removes every message of a conversation and keeps the conversation itself. */
    public synchronized void clearConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation != null) {
            conversation.clear();
        }
    }

    synchronized void deleteConversation(String userName) {
        conversations.remove(userName);
    }

    /**
     * Stores the message in the sender's conversation with its recipient (once) and delivers it: to
     * the recipient's conversation with the sender, or to the group's conversation of each member
     * the service knows; reports success.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.getTo()).addMessage(message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            for (String member : EMGroupManager.members(message.getTo())) {
                deliver(member, message.getTo(), message);
            }
        } else {
            deliver(message.getTo(), message.getFrom(), message);
        }
        callback.onSuccess();
    }

    /** Adds the message to the account's conversation with a user name or group id. */
    private static synchronized void deliver(String account, String with, EMMessage message) {
        Hashtable<String, EMConversation> conversations = accounts.get(account);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            accounts.put(account, conversations);
        }
        EMConversation conversation = conversations.get(with);
        if (conversation == null) {
            conversation = new EMConversation(with, account);
            conversations.put(with, conversation);
        }
        conversation.addMessage(message);
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** The stand-in posts no notifications of its own, so a resumed activity has none to clear. */
    public void activityResumed() {
        Log.d(TAG, "activity resumed, user " + getCurrentUser());
    }
}
