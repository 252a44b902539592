/*
 * Tests publishing a case from the doctor tab, removing it from the doctor's own page, and
 * refusing an empty case. The publish test picks the referral section, feeds a camera result as a
 * bitmap extra and submits text. It then checks the server's cases and uploads tables, the
 * referral list's first row, and the doctor's published list before and after a long-press delete.
 * The second test submits nothing and checks that the screen stays open and the case table keeps
 * its 23 rows.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C2 and C6: publishing a case into a section, my published cases and deleting one. */
public class PublishTest extends CircleTest {

    /**
     * The case text, also used as the key to find the stored case and its list rows.
     */
    private static final String REFERRAL = "胰岛素抵抗严重的患者，需转上级医院行胰岛素钳夹试验。";

    @Test
    public void aPublishedReferralShowsInItsSectionAndInMyPublishUntilDeleted() throws Exception {
        final Activity home = doctorTab();
        Activity publish = open(home.findViewById(R.id.doc_add));
        assertEquals("学术交流", text(publish, R.id.tv_publish_section));
        Activity sections = open(publish.findViewById(R.id.rl_publish_section));
        // The section picker returns its choice as an activity result. giveBack hands it to the
        // publish screen once the confirm has finished the picker.
        sections.findViewById(R.id.type_view_2).performClick();
        sections.findViewById(R.id.region_right).performClick();
        giveBack(publish, sections);
        assertEquals("特需转诊", text(publish, R.id.tv_publish_section));
        // a photo from the camera
        publish.findViewById(R.id.tv_publish_camera).performClick();
        // Robolectric only records the camera intent and does not run it. The test answers it with
        // a result whose data extra is an 8x8 bitmap.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(REFERRAL);
        publish.findViewById(R.id.tv_publish_commit).performClick();
        // Once the publish succeeds, the screen finishes.
        await(publish::isFinishing);
        assertTrue(toasted("发布成功"));

        // the doctor tab turns to the referrals and lists the new one first
        final ListView referrals = list(home, R.id.doc_list2);
        // The referral list updates by itself after the publish, and the new case must be row 0.
        await(() -> rows(referrals) > 0 && texts(row(referrals, 0)).contains(REFERRAL));
        assertTrue(referrals.isShown());
        JSONObject stored = records("cases", "content", REFERRAL).get(0);
        // The server stores type 1 for the referral section picked here.
        assertEquals("1", stored.getString("type"));
        // The case's pic must equal the url of the img1 upload with its scheme and host removed,
        // leaving only the path.
        assertEquals(stored.getString("pic"), records("uploads", "field", "img1").get(0).getString("url").replaceFirst("http://[^/]+", ""));
        assertEquals(View.VISIBLE, row(referrals, 0).findViewById(R.id.ill_detail_pic).getVisibility());

        Activity doc = open(home.findViewById(R.id.doc_icon));
        doc.findViewById(R.id.rel_publish).performClick();
        final ListView mine = list(doc, R.id.publish_list);
        // The doctor has eight published cases including the new one, so the delete leaves 7.
        await(() -> rows(mine) == 8);
        assertTrue(texts(row(mine, 0)).contains(REFERRAL));

        // A long press on the row opens the delete sheet as a dialog.
        row(mine, 0).findViewById(R.id.lin_communication).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del_collicon).performClick();
        await(() -> rows(mine) == 7);
        assertFalse(texts(row(mine, 0)).contains(REFERRAL));
        assertTrue(records("cases", "content", REFERRAL).isEmpty());
    }

    @Test
    public void anEmptyCaseIsRefused() throws Exception {
        Activity home = doctorTab();
        Activity publish = open(home.findViewById(R.id.doc_add));
        publish.findViewById(R.id.tv_publish_commit).performClick();
        assertTrue(toasted("请输入病例内容"));
        assertFalse(publish.isFinishing());
        // Gives any stray request 300 ms to arrive. The result is ignored because the condition is
        // never true.
        Host.waitFor(() -> false, 300);
        // The case table still holds its 23 seeded cases, since nothing was stored.
        assertEquals(23, server.state().table("cases").size());
    }
}
