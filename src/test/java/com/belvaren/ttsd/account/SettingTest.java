/*
 * Opens the settings screen from the seeded doctor's Me tab and covers its actions. Logging out
 * must finish both home and settings, start phone login, and clear each piece of session state
 * checked: login flag, user id, cached info, chat user and contact list. The version check first
 * reports up to date; after a version row is added to the server, it offers that version in a
 * dialog. The last test clears the cache and opens the notification and about screens.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.AboutTtsActivity;
import com.belvaren.ttsd.ui.MessageNotifyActivity;
import com.belvaren.ttsd.ui.SettingActivity;
import com.belvaren.ttsd.welcome.PhoneLoninActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AccountTest {
    /**
     * Kept so the logout test can check that home finishes too.
     */
    private Activity home;

    private Activity settings() throws Exception {
        home = startLoggedIn(DOCTOR);
        showWoDe(home);
        Activity settings = open(home, R.id.rel_setting);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToPhoneLogin() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.rel_logout).performClick();
        // The logout confirmation is the latest alert dialog; its button is checked by text before
        // it is clicked.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.delete_sure)).getText().toString());
        dialog.findViewById(R.id.delete_sure).performClick();
        // Waits up to 20 seconds for the next started activity, which must be phone login.
        assertTrue(Host.next(20000) instanceof PhoneLoninActivity);
        assertTrue(home.isFinishing() && settings.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin(home));
        // After logout the stored user id reads as an empty string, not null.
        assertEquals("", LoginManager.getInstance().getUserID(home));
        assertNull(InfoResolver.getInstance(home).queryInfo("1"));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(TTSDApplication.getInstance().getContactList().isEmpty());
    }

    @Test
    public void theVersionCheckSaysUpToDateOrOffersTheNewerVersion() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.rel_check_update).performClick();
        // Each check writes a version_updates row for the user, so that row is awaited before the
        // toast.
        await(() -> !server.state().findAll("version_updates", "user_id", "1").isEmpty());
        await(() -> ShadowToast.showedToast("已经是最新版本"));

        JSONObject version = new JSONObject();
        version.put("app", "3");
        version.put("version_id", "2");
        version.put("version_code", "1.1");
        version.put("type", "1");
        version.put("size", "13.2M");
        version.put("upgrade_point", "新增糖币商城");
        version.put("apk_url", "");
        // Once this row is in the versions table, the same click offers version 1.1 instead of the
        // up-to-date toast.
        server.state().add("versions", version);
        settings.findViewById(R.id.rel_check_update).performClick();
        // The dialog appears after the request returns, so the test waits until one is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the version_code value with a "v" prefix.
        assertEquals("v1.1", ((TextView) dialog.findViewById(R.id.version_code)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.version_bu_ok)).getText().toString());
        // For this row the alternate update button stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.version_bu_ok_all).getVisibility());
        dialog.findViewById(R.id.version_bu_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsClearTheCacheAndOpenNotificationsAndAbout() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.rel_clear_cache).performClick();
        // Only the toast's prefix is checked, so the rest of its text may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清除"));
        assertTrue(open(settings, R.id.rel_message_notify) instanceof MessageNotifyActivity);
        assertTrue(open(settings, R.id.rel_about_tts) instanceof AboutTtsActivity);
    }
}
