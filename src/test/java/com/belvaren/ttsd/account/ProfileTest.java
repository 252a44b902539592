/*
 * Edits the seeded doctor's personal-info screen, opened from the Me tab avatar, one row at a
 * time. Text-like fields go through edit, which opens the row's editor activity, lets a lambda act
 * on it and hands its result back to the info screen. Job and birth use dialogs on the info screen
 * itself. Each change is checked on the info screen's label and in the server's user row. For
 * hospital and avatar it is also checked on the Me tab and in the local info cache after returning
 * home. The avatar test follows an uploaded bitmap to the QR card and the Me tab image.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.EditHospitalActivity;
import com.belvaren.ttsd.ui.PersonalInfoActivity;
import com.belvaren.ttsd.ui.QrCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProfileTest extends AccountTest {
    /**
     * Set by personalInfo so that tests can return to home after closing the info screen.
     */
    private Activity home;
    /**
     * The server's row for user 1, fetched once in personalInfo; tests read stored values from it
     * after each edit.
     */
    private JSONObject user;

    /**
     * Must run first in each test: it logs in, fills home and user, and opens the info screen from
     * the Me tab avatar.
     */
    private Activity personalInfo() throws Exception {
        home = startLoggedIn(DOCTOR);
        user = server.state().find("users", "id", "1");
        showWoDe(home);
        Activity info = open(home, R.id.iv_doc_img);
        assertTrue(info instanceof PersonalInfoActivity);
        return info;
    }

    /** Opens the editor from the row, lets it do its part and hands its result back. */
    private static void edit(Activity info, int rowId, Editor editor) throws Exception {
        Activity screen = open(info, rowId);
        editor.run(screen);
        giveBack(info, screen);
    }

    /**
     * The editor step as a lambda that may throw checked exceptions, which Runnable cannot.
     */
    private interface Editor {
        void run(Activity screen) throws Exception;
    }

    @Test
    public void aHospitalChangeIsStoredAndShownOnTheMeTab() throws Exception {
        final Activity info = personalInfo();
        assertEquals("李明", text(info, R.id.tv_name_per));
        assertEquals("男", text(info, R.id.tv_gender));
        assertEquals("市第一人民医院", text(info, R.id.hospital_per));
        edit(info, R.id.rel_hospital, screen -> {
            assertTrue(screen instanceof EditHospitalActivity);
            // The editor opens prefilled with the current hospital.
            assertEquals("市第一人民医院", text(screen, R.id.et_hospital));
            ((EditText) screen.findViewById(R.id.et_hospital)).setText("省人民医院");
            screen.findViewById(R.id.tv_right).performClick();
        });
        // The label changes only after the result round trip, so it is awaited before the server
        // row is read.
        await(() -> "省人民医院".equals(text(info, R.id.hospital_per)));
        assertEquals("省人民医院", user.getString("hospital"));

        info.finish();
        // The Me tab and the info cache refresh after home resumes, so both are awaited.
        returnTo(home);
        await(() -> "省人民医院".equals(text(home, R.id.tv_hospital)));
        await(() -> "省人民医院".equals(InfoResolver.getInstance(home).queryInfo("1").getHospital()));
    }

    @Test
    public void sexDepartmentIntroductionJobAndBirthAreStored() throws Exception {
        final Activity info = personalInfo();
        edit(info, R.id.rel_gender, screen -> {
            // Choosing the woman row stores sex "2" on the server and shows the matching label.
            screen.findViewById(R.id.rel_woman).performClick();
            screen.findViewById(R.id.tv_right).performClick();
        });
        await(() -> "女".equals(text(info, R.id.tv_gender)));
        assertEquals("2", user.getString("sex"));

        edit(info, R.id.rel_department, screen -> {
            ListView categories = (ListView) screen.findViewById(R.id.list_department);
            // Position 1 picks the second category; that choice fills the second list, where
            // position 2 is the department checked below.
            categories.performItemClick(null, 1, 1);
            ListView departments = (ListView) screen.findViewById(R.id.list_de);
            departments.performItemClick(null, 2, 2);
            screen.findViewById(R.id.tv_right).performClick();
        });
        await(() -> "神经外科".equals(text(info, R.id.tv_department)));
        assertEquals("神经外科", user.getString("department"));

        edit(info, R.id.rel_introduce, screen -> {
            EditText introduce = (EditText) screen.findViewById(R.id.et_introduce);
            // One character is below the two-character minimum, so the first save is refused with
            // a toast and the editor stays open for the second try.
            introduce.setText("擅");
            screen.findViewById(R.id.tv_right).performClick();
            assertEquals("请输入2-50字", ShadowToast.getTextOfLatestToast());
            introduce.setText("擅长糖尿病足的治疗");
            screen.findViewById(R.id.tv_right).performClick();
        });
        await(() -> "擅长糖尿病足的治疗".equals(text(info, R.id.tv_introduce)));
        assertEquals("擅长糖尿病足的治疗", user.getString("introduction"));

        // the job wheel starts at its first title
        info.findViewById(R.id.rel_title).performClick();
        // Confirming without turning the wheel saves its first entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_gly).performClick();
        await(() -> "医师".equals(text(info, R.id.tv_job)));
        assertEquals("医师", user.getString("job"));

        info.findViewById(R.id.rel_age).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        // The birth dialog's views are found without ids: its whole view tree is flattened, then
        // searched by type and by text.
        List<View> views = new ArrayList<>();
        collect(birth.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(1985);
                break;
            }
        }
        for (View view : views) {
            // Every TextView showing the confirm text is clicked; contentEquals is used because
            // getText returns a CharSequence.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        // The expected age counts calendar years only, the current year minus 1985, with no
        // adjustment for month or day.
        final String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1985);
        await(() -> age.equals(text(info, R.id.tv_age)));
        Calendar born = Calendar.getInstance();
        // The server stores birth as Unix seconds, so it is multiplied by 1000 before it goes into
        // the Calendar, which reads it in the default time zone.
        born.setTimeInMillis(Long.parseLong(user.getString("birth")) * 1000);
        assertEquals(1985, born.get(Calendar.YEAR));
        assertEquals(1, born.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewAvatarIsUploadedShownOnTheMeTabAndTheQrCardShowsTheDoctor() throws Exception {
        final Activity info = personalInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.rel_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_push).performClick();
        // The first result answers the album pick with a content Uri; the second answers the crop
        // with a solid red 300x300 bitmap.
        shadowOf(info).receiveResult(nextIntent(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap avatar = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        shadowOf(info).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("data", avatar));
        // The upload is asynchronous; once its row exists, it must be filed under the img field.
        await(() -> server.state().find("uploads", "user_id", "1") != null);
        assertEquals("img", server.state().find("uploads", "user_id", "1").getString("field"));
        final String url = server.state().find("uploads", "user_id", "1").getString("url");
        // Both the server row and the local info cache must carry the upload's URL before the card
        // is opened.
        await(() -> url.equals(user.getString("img")) && url.equals(InfoResolver.getInstance(info).queryInfo("1").getImg()));

        Activity card = open(info, R.id.rel_qr_code);
        assertTrue(card instanceof QrCodeActivity);
        assertEquals("李明", text(card, R.id.person_name));
        assertEquals("100001", text(card, R.id.angle_code));

        // the me tab loads the uploaded picture from the stand-in
        card.finish();
        info.finish();
        returnTo(home);
        final ImageView shown = (ImageView) home.findViewById(R.id.iv_doc_img);
        // The Me tab image loads from the uploaded URL; a red pixel at (0,0) shows that the shown
        // image is the cropped bitmap.
        await(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    /**
     * Depth-first in pre-order: each view is added before its children, so the list follows layout
     * order, which decides which NumberPicker is first.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
