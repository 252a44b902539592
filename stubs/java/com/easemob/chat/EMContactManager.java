// Stand-in for the hosted chat service's SDK: the contact list. Friends are kept by the app's own
// server; on the chat side deleting a contact drops the conversation with that user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

    private static EMContactManager instance;

    private EMContactManager() {
    }

    public static synchronized EMContactManager getInstance() {
        if (instance == null) {
            instance = new EMContactManager();
        }
        return instance;
    }

    /** The EaseMobException is declared because the callers catch it. */
    public void deleteContact(String userName) throws EaseMobException {
        EMChatManager.getInstance().deleteConversation(userName);
    }
}
