/*
 * Follows a doctor who has just set a first profile through certificate verification. The first
 * test checks the refusals for an empty name and a missing picture, then renames through the name
 * editor. It then takes a work-card photo through the camera, cancelled once, then answered with a
 * real JPEG written to the requested file, and submits. After that the server holds a
 * certification and marks the user as being verified. The second test makes the name save fail on
 * the server and checks that the loading dialog closes with a network toast. MediaScanner answers
 * the media scan that the framework runs on the photo file.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.ui.VerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class VerifyTest extends AccountTest {
    @Test
    public void aNewDoctorSendsACertificatePhotoAndIsThenBeingVerified() throws Exception {
        // A fresh phone sets a first profile with only a name, so the user is unverified and the
        // Me tab avatar opens verification instead of personal info.
        final Activity home = firstProfile("13900000002", "孙磊");
        final JSONObject user = server.state().find("users", "phone", "13900000002");
        showWoDe(home);
        assertEquals("未认证", text(home, R.id.tv_verify));
        final Activity verify = open(home, R.id.iv_doc_img);
        assertTrue(verify instanceof VerifyActivity);
        // Submitting before anything is filled in is refused on the name first.
        verify.findViewById(R.id.tv_right).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        // The name editor's result is handed back with giveBack; the new name must reach both the
        // screen label and the server's user row.
        Activity name = open(verify, R.id.verify_name);
        ((EditText) name.findViewById(R.id.et_name)).setText("孙磊磊");
        name.findViewById(R.id.tv_right).performClick();
        giveBack(verify, name);
        await(() -> "孙磊磊".equals(text(verify, R.id.tv_ver_name)));
        assertEquals("孙磊磊", user.getString("name"));
        // With a name set, the next refusal is for the missing picture.
        verify.findViewById(R.id.tv_right).performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());

        // the work card, photographed
        verify.findViewById(R.id.check_work).performClick();
        // Checking the work option reveals its picture area.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_work).getVisibility());
        verify.findViewById(R.id.iv_work).performClick();
        // Registered before the camera is chosen, so that the media scan the framework runs on the
        // photo finds a provider under the media authority.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // the camera put away without a photo adds none
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_camera).performClick();
        // A cancelled camera result with no data; after the main looper runs, the image must still
        // be the default icon.
        shadowOf(verify).receiveResult(nextIntent(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ImageView work = (ImageView) verify.findViewById(R.id.iv_work);
        assertEquals(R.mipmap.icon_default_img, shadowOf(work.getDrawable()).getCreatedFromResId());
        work.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = nextIntent();
        // The camera intent names its output file in EXTRA_OUTPUT. The test creates the folders
        // and writes an 800x600 JPEG there, then answers RESULT_OK with no data.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(verify).receiveResult(camera, Activity.RESULT_OK, null);
        // Half a second on the main looper lets the screen load and show the photo before
        // submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        verify.findViewById(R.id.tv_right).performClick();
        await(verify::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // Only the work picture was sent, so its field holds an http URL from the upload and
        // practice stays empty; verify "2" is what the Me tab shows as being verified after the
        // return.
        JSONObject certification = server.state().find("certifications", "user_id", user.getString("id"));
        assertTrue(certification.getString("work").startsWith("http"));
        assertEquals("", certification.getString("practice"));
        assertEquals("2", user.getString("verify"));

        returnTo(home);
        await(() -> "认证中".equals(text(home, R.id.tv_verify)));
    }

    @Test
    public void aNameChangeThatFailsStopsTheLoading() throws Exception {
        Activity home = firstProfile("13900000002", "孙磊");
        showWoDe(home);
        Activity verify = open(home, R.id.iv_doc_img);
        // Every edit_info call now throws on the server, which the app receives as a failed
        // request.
        server.route("Docapi/doctor/edit_info", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        Activity name = open(verify, R.id.verify_name);
        ((EditText) name.findViewById(R.id.et_name)).setText("孙磊磊");
        name.findViewById(R.id.tv_right).performClick();
        giveBack(verify, name);
        // The loading dialog closing and the network toast follow the failure asynchronously, so
        // both are awaited together.
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The device's media store as far as a camera intent needs it (for an app targeting SDK 28 the
     * framework has the photo's file scanned): the scan answers the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The other operations are not used by the scan and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logs in with a new phone, fills in only the name, commits, and returns the activity the
     * commit opens.
     */
    private Activity firstProfile(String phone, String name) throws Exception {
        Activity setting = startLoggedIn(phone);
        ((EditText) setting.findViewById(R.id.user_nick)).setText(name);
        return open(setting, R.id.default_setting_commit);
    }
}
