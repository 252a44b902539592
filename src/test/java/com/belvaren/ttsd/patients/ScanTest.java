/*
 * Scans QR codes from the find tab's rel_4 row with no camera: the picture is written to a
 * temporary PNG, and its path reaches the app through the ttsd.camera system property.
 * scan(String) draws a code for the text and hands it to scan(Bitmap, String). That method opens
 * the capture screen, waits for it to finish and passes its result to home by hand. The card test
 * instead scans the bitmap the app drew on its own QR card, from a second account. Native graphics
 * mode gives real bitmap pixels and real PNG output.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** D6: scanning a user's QR code from the find tab (the camera sees the code's picture); A7's QR card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends PatientsTest {

    @After
    public void putTheCameraAway() {
        // Cleared after each test so a later test does not read a picture left by this one.
        System.clearProperty("ttsd.camera");
    }

    @Test
    public void aScannedUserCodeOpensTheUsersPage() throws Exception {
        // The code names a user by phone, and the answer is that user's info page.
        Activity page = scan("{type':'user','phone':'13800000002'}");
        assertEquals(UserInfoActivity.class, page.getClass());
        await(() -> "王芳".equals(text(page, R.id.tv_name)));
    }

    @Test
    public void aScannedDoctorCodeOpensTheDoctorsPage() throws Exception {
        Activity page = scan("{type':'doctor','phone':'13800000003'}");
        assertEquals(DoctorUserInforActivity.class, page.getClass());
        await(() -> "张伟".equals(text(page, R.id.tv_name_d)));
    }

    @Test
    public void myQrCardScannedOnASecondAccountOpensMyPage() throws Exception {
        home = startLoggedIn(DOCTOR);
        home.findViewById(R.id.home_tab_wode).performClick();
        await(() -> home.findViewById(R.id.iv_doc_img) != null);
        // The avatar on the mine tab, then the QR code row, opens the card; the code image is
        // ready once it holds a bitmap.
        Activity card = tap(tap(home.findViewById(R.id.iv_doc_img)).findViewById(R.id.rel_qr_code));
        final ImageView code = (ImageView) card.findViewById(R.id.qr_code_img);
        await(() -> code.getDrawable() instanceof BitmapDrawable);

        // 张伟 logs in on this phone after a log out and scans the card
        TTSDApplication.getInstance().logout(null);
        // Both the application and LoginManager are logged out and Host is restarted, so the scan
        // runs under a fresh login as the second account.
        LoginManager.getInstance().loginOut(TTSDApplication.getInstance());
        Host.restart();
        Activity page = scan(((BitmapDrawable) code.getDrawable()).getBitmap(), "13800000003");
        assertEquals(DoctorUserInforActivity.class, page.getClass());
        await(() -> "李明".equals(text(page, R.id.tv_name_d)));
    }

    /** Points the camera at a QR code of the text, scans it from the find tab, opens the result. */
    private Activity scan(String text) throws Exception {
        // The code is drawn at 240 by 240, and each matrix cell maps onto one pixel: a set bit
        // becomes black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return scan(code, DOCTOR);
    }

    /** Points the camera at the picture, scans it from the find tab of the phone's account, opens the result. */
    private Activity scan(Bitmap code, String phone) throws Exception {
        File picture = File.createTempFile("qrcode", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect and the file holds the exact
            // pixels.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("ttsd.camera", picture.getPath());

        // The capture screen finishes by itself once it has read the picture, leaving its result
        // behind.
        final Activity capture = openFromFind(phone, R.id.rel_4);
        await(capture::isFinishing);
        ShadowActivity shadow = shadowOf(capture);
        // The capture's result reaches home as an activity result for the capture's own intent,
        // and home then starts the page for the code.
        shadowOf(home).receiveResult(capture.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        return Host.next(20000);
    }
}
