// Stand-in for the hosted chat service's SDK: sign-in and sign-out, conversations keyed by user
// name or group id, and sending messages. Everything is kept in memory in this process; a sent
// message is stored in the conversation of its recipient.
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

    /** What the SDK keeps on the device: the conversations of each account that has loaded them. */
    private final Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();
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
        Hashtable<String, EMConversation> stored = accounts.get(currentUser);
        if (stored == null) {
            accounts.put(currentUser, conversations);
        } else {
            conversations = stored;
        }
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with a user name or group id, created empty when there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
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

    /** Stores the message in its recipient's conversation (once) and reports success. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.getTo()).addMessage(message);
        callback.onSuccess();
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** The stand-in posts no notifications of its own, so a resumed activity has none to clear. */
    public void activityResumed() {
        Log.d(TAG, "activity resumed, user " + getCurrentUser());
    }
}
