package com.belvaren.ttsd.chat.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's chat profile (hxid, fxid, nick, avatar, sex, tel), kept in its own
 * SharedPreferences file under the keys the login screen writes.
 */
public class LocalUserInfo {

    private static final String PREFERENCE_NAME = "local_userinfo";

    private static LocalUserInfo instance;
    private SharedPreferences preferences;

    private LocalUserInfo(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static synchronized LocalUserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUserInfo(context);
        }
        return instance;
    }

    public void setUserInfo(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns "" when the key was never set.
     */
    public String getUserInfo(String key) {
        return preferences.getString(key, "");
    }
}
