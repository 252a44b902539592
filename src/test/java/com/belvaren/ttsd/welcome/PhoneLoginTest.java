/*
 * Tests signing in by phone and texted code: a right code reaches the home screen, stores the
 * login, signs in to chat as the phone number, and loads contacts and groups. An empty or wrong
 * code is refused with a toast, and the screen stays. No user record, local login or chat session
 * is left behind. The server, the DOCTOR phone and the Host helpers come from AppTest.
 */
package com.belvaren.ttsd.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.HomeActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

public class PhoneLoginTest extends AppTest {
    @Test
    public void loginWithTheTextedCodeOpensHome() throws Exception {
        // The activity returned after logging in as DOCTOR must be the home screen, with its four
        // tab labels in this order.
        Activity home = startLoggedIn(DOCTOR);
        assertTrue(home instanceof HomeActivity);
        assertTrue(Host.describe(home).contains("[消息] [医生圈] [发现] [我的]"));
        assertTrue(LoginManager.getInstance().isLogin(home));
        // The stored user id is a string, so it is compared as "1" and not as a number.
        assertEquals("1", LoginManager.getInstance().getUserID(home));
        assertEquals("李明", InfoResolver.getInstance(home).queryInfo("1").getName());
        // signed in to chat as the phone, friends and groups loaded
        assertEquals(DOCTOR, EMChatManager.getInstance().getCurrentUser());
        // Contacts and groups arrive asynchronously after login, so the check polls for up to
        // 20000 ms until both are present. Reading the map earlier could find it partly filled.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TTSDApplication.getInstance().getContactList().containsKey("13800000003")
                        && LoginManager.getInstance().getGroupList(TTSDApplication.getInstance()).contains("糖友交流群");
            }
        }, 20000));
        Map<String, User> contacts = TTSDApplication.getInstance().getContactList();
        assertEquals("张主任", contacts.get("13800000003").getNick());
        // Besides phone-number keys, the contact list holds fixed entries keyed "item_groups" and
        // "item_new_friends", each with its own nickname.
        assertEquals("群聊", contacts.get("item_groups").getNick());
        assertEquals("申请与通知", contacts.get("item_new_friends").getNick());
    }

    @Test
    public void emptyOrWrongCodeIsRefusedAndNothingIsStored() throws Exception {
        Host.launch();
        // The activity reached within 20000 ms of launch is the phone login screen.
        final Activity login = Host.next(20000);
        final String phone = "13900000009";
        ((EditText) login.findViewById(R.id.phone_num_input)).setText(phone);
        login.findViewById(R.id.login).performClick();
        // Only the phone is filled in, so the missing code is caught on the device with a toast.
        assertEquals("请输入手机号码或验证码！", ShadowToast.getTextOfLatestToast());

        // Requesting a code makes the test server record an sms entry for the phone, and the test
        // polls until it appears.
        login.findViewById(R.id.get_auth_code).performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().find("sms", "phone", phone) != null;
            }
        }, 20000));
        String code = server.state().find("sms", "phone", phone).getString("code");
        ((EditText) login.findViewById(R.id.password_imput)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // The server's refusal comes back asynchronously, so the test waits for the toast text.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 20000));
        // No new activity within 500 ms and a login activity that is not finishing together show
        // the screen stayed put.
        assertNull(Host.next(500));
        assertFalse(login.isFinishing());
        assertNull(server.state().find("users", "phone", phone));
        assertFalse(LoginManager.getInstance().isLogin(login));
        // With no one logged in, the user id reads as an empty string rather than null.
        assertEquals("", LoginManager.getInstance().getUserID(login));
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }
}
