package com.belvaren.ttsd.chat.db;

import android.content.Context;

/**
 * Invitations and new-friend messages kept on the device. MessageFragment only opens it; the
 * new-friend count it shows comes from LoginManager's "new_friend_num".
 */
public class InviteMessgeDao {

    private DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }
}
