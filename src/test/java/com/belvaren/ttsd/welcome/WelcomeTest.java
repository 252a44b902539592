/*
 * Tests the splash screen. On a first start it shows the splash and then the phone login, and
 * stores the clock offset to the server. A start with a stored login goes straight home. Failures
 * of the server-time or version requests still lead to the phone login. A newer version that must
 * be installed keeps the splash on an update dialog.
 */
package com.belvaren.ttsd.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.ui.HomeActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class WelcomeTest extends AppTest {
    @Test
    public void firstStartShowsSplashThenPhoneLoginAndALoggedInStartGoesHome() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof WelcomeActivity);
        assertEquals("糖天使", ((TextView) splash.findViewById(R.id.start_layout)).getText().toString());
        Activity login = Host.next(20000);
        assertTrue(login instanceof PhoneLoninActivity);
        // the clock offset to the server is kept as the interface key the requests are signed with
        assertTrue(Math.abs(Long.parseLong(LoginManager.getInstance().getInterfaceKey(splash))) < 5);
        // Host.login completes the login from this screen and returns the activity it leads to.
        assertTrue(Host.login(server, login, DOCTOR) instanceof HomeActivity);

        // After a restart the stored login survives. The splash then leads home, and chat is
        // signed in again as DOCTOR without a new login.
        Host.restart();
        assertTrue(Host.launch() instanceof WelcomeActivity);
        assertTrue(Host.next(20000) instanceof HomeActivity);
        assertEquals(DOCTOR, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void aRefusedServerTimeStillLeadsFromTheSplashToThePhoneLogin() throws Exception {
        // The time request is rerouted to a failure answer with code 1 and a busy message, instead
        // of the server time.
        server.route("appapi/base/getServerTime", (request, api) -> ApiServer.fail(1, "系统繁忙"));
        Activity splash = Host.launch();
        assertTrue(Host.next(20000) instanceof PhoneLoninActivity);
        // With the server time refused, the interface key falls to "0".
        assertEquals("0", LoginManager.getInstance().getInterfaceKey(splash));
    }

    @Test
    public void aServerErrorOnTheTimeAndVersionRequestsStillLeadsToThePhoneLogin() throws Exception {
        // Here both handlers throw, so the server errors instead of answering. The splash must
        // still move on.
        server.route("appapi/base/getServerTime", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        server.route("docapi/version/version_info", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        Host.launch();
        assertTrue(Host.next(20000) instanceof PhoneLoninActivity);
    }

    @Test
    public void aForcedNewerVersionShowsTheUpdateDialogAndStays() throws Exception {
        // This record is what the version request finds. Its version_code shows in the dialog as
        // "v1.1", and upgrade_point shows as the content text.
        JSONObject version = new JSONObject();
        version.put("app", "3");
        version.put("version_id", "2");
        version.put("version_code", "1.1");
        version.put("type", "3");
        version.put("size", "13.2M");
        version.put("upgrade_point", "修复已知问题");
        version.put("apk_url", server.getBaseUrl() + "/ttsd_1.1.apk");
        server.state().add("versions", version);

        Host.launch();
        // The dialog shows only after the version request returns, so the test polls for a showing
        // dialog.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v1.1", ((TextView) dialog.findViewById(R.id.version_code)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.version_content_text)).getText().toString());
        // While the dialog is up, no next activity opens within 4000 ms.
        assertNull(Host.next(4000));
    }
}
