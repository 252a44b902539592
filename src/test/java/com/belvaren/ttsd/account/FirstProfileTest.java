/*
 * Covers the first-profile screen that a phone with no profile reaches after login; that user does
 * not count as logged in until the profile is committed. The happy path picks an avatar from the
 * album, answers the crop request, fills in name, invite code and hospital, then commits. It then
 * checks the server row, the upload, the local info cache and the login state. The refusal path
 * checks that an empty name is caught locally, and that the server refuses an unknown invite code
 * without saving the name or opening a new screen.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.DefaultSettingActivity;
import com.belvaren.ttsd.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirstProfileTest extends AccountTest {
    /**
     * A phone that is not among the seeded users, so logging in with it leads to the
     * default-setting screen instead of home.
     */
    private static final String NEW_PHONE = "13900000001";

    @Test
    public void aNewPhoneSetsItsFirstProfileThenReachesHome() throws Exception {
        final Activity setting = startLoggedIn(NEW_PHONE);
        assertTrue(setting instanceof DefaultSettingActivity);
        final JSONObject user = server.state().find("users", "phone", NEW_PHONE);
        assertFalse(LoginManager.getInstance().isLogin(setting));

        // avatar from the album, cropped
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The album choice starts an activity for a result; its intent is taken with nextIntent
        // and answered with a content Uri, and the screen follows that with a crop request.
        setting.findViewById(R.id.user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ShadowActivity shadow = shadowOf(setting);
        shadow.receiveResult(nextIntent(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The crop answer carries a 300x300 bitmap under "data"; the assertions after the commit
        // tie it to the uploaded file's URL.
        Intent crop = nextIntent();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        ((EditText) setting.findViewById(R.id.user_nick)).setText("赵敏");
        ((EditText) setting.findViewById(R.id.invite_code)).setText("100001");
        ((EditText) setting.findViewById(R.id.h_name)).setText("市人民医院");
        // The commit starts the next activity, which must be home.
        Activity home = open(setting, R.id.default_setting_commit);
        assertTrue(home instanceof HomeActivity);
        // The invite code 100001 is the seeded user 1's code, as the Me tab shows it, so the
        // commit credits 20 tangbi and records user 1 as the inviter.
        assertEquals("恭喜获得20糖币", ShadowToast.getTextOfLatestToast());
        assertEquals("赵敏", user.getString("name"));
        assertEquals("市人民医院", user.getString("hospital"));
        assertEquals("1", user.getString("invited_by"));
        assertEquals("20", user.getString("tangbi"));
        // The avatar field holds the URL of the upload row filed under this user's id, which links
        // the cropped bitmap to the profile.
        assertEquals(server.state().find("uploads", "user_id", user.getString("id")).getString("url"), user.getString("img"));
        // The local info cache must carry the new name as well, not only the server.
        assertEquals("赵敏", InfoResolver.getInstance(home).queryInfo(user.getString("id")).getName());
        assertTrue(LoginManager.getInstance().isLogin(home));
    }

    @Test
    public void anEmptyNameOrAnUnknownInviteCodeIsRefused() throws Exception {
        final Activity setting = startLoggedIn(NEW_PHONE);
        // Nothing is filled in, so the empty name is refused at once, before any request.
        setting.findViewById(R.id.default_setting_commit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) setting.findViewById(R.id.user_nick)).setText("赵敏");
        ((EditText) setting.findViewById(R.id.invite_code)).setText("999999");
        // No user owns this invite code; the server's refusal arrives asynchronously, hence the
        // await.
        setting.findViewById(R.id.default_setting_commit).performClick();
        await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The name column is still empty after the refusal, so a bad invite code saves nothing.
        assertEquals("", server.state().find("users", "phone", NEW_PHONE).getString("name"));
        // No activity starts within 200 ms, so the screen stays where it is.
        assertEquals(null, Host.next(200));
    }
}
