package com.belvaren.ttsd.chat.others;

import android.content.Context;

import com.belvaren.ttsd.adapter.ChatRoomShareAdapter;

/**
 * The user's groups in ChatRoomActivity: the same rows as the group list of the share screen.
 */
public class ChatRoomAdapter extends ChatRoomShareAdapter {

    public ChatRoomAdapter(Context context, String grouplist) {
        super(context, grouplist);
    }
}
