/*
 * Keeps login state, one-time flags and a few strings in the app's default SharedPreferences,
 * reached through one lazily created shared instance. Every method opens the default preferences
 * from the passed Context, so the instance holds no data itself and any Context of the app sees
 * the same values. Setters write asynchronously with apply(), and getters fall back to defaults:
 * empty strings, false for the login flags, and true for the first-time flags until their marking
 * method runs. loginOut clears both login flags, re-arms the first-setting flag and blanks the
 * user ID in one call.
 */
package com.belvaren.ttsd.framwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoginManager {


    private LoginManager() {
    }

    private static LoginManager loginManager;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public void setAppTimer(Context context, String groupList) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("app_timer", groupList).apply();
    }

    public String getAppTimer(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("app_timer", "");
    }

    public void setInterfaceKey(Context context, String interfaceKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("Interface_key", interfaceKey).apply();
    }

    public String getInterfaceKey(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("Interface_key", "");
    }

    /**
     * Writes false under dfirstEnter; isFirstEnter reads true until this has run once, and
     * loginOut leaves this flag alone.
     */
    public void firstEnter(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("dfirstEnter", false).apply();
    }

    public void firstName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("dfirstName", false).apply();
    }

    public boolean isFirstName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("dfirstName", true);
    }

    /**
     * Sets the dlogin flag that isLogin reads; only loginOut writes it back to false.
     */
    public void login(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("dlogin", true).apply();
    }

    public void firstSetting(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("dfirstSetting", false).apply();
    }

    public boolean isFirstSetting(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("dfirstSetting", true);
    }

    /**
     * Each put uses its own editor and apply(), so the writes are applied as separate edits.
     * Blanking the user ID makes getUserID return the same empty string as on a fresh install.
     * dfirstEnter and dfirstName keep their values.
     */
    public void loginOut(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("dlogin", false).apply();
        sp.edit().putBoolean("dfirstSetting", true).apply();
        sp.edit().putBoolean("hx_login", false).apply();
        setUserID(context, "");
    }

    public boolean isFirstEnter(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("dfirstEnter", true);
    }


    /**
     * Defaults to false, so a fresh install reads as not logged in under hx_login.
     */
    public boolean hxIsLogin(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("hx_login", false);
    }

    public void hxLogin(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("hx_login", true).apply();
    }

    public boolean isLogin(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean("dlogin", false);
    }


    public void setUserID(Context context, String username) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("duserId", username).apply();
    }

    public String getUserID(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("duserId", "");
    }


    public void setGroupList(Context context, String groupList) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("dgroupList", groupList).apply();
    }

    public String getGroupList(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("dgroupList", "");
    }

    /**
     * Reads any key from the same preference file; a missing key returns an empty string, the same
     * result as a stored empty value.
     */
    public String getString(Context context,String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, "");
    }

    /**
     * Writes into the same preference file as the named keys, so passing a key such as duserId
     * overwrites the value that getUserID returns.
     */
    public void setString(Context context,String key,String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(key,value).apply();
    }

}
