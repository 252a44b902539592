/*
 * Covers consultation questions as a doctor sees them. It opens the list from the find tab,
 * replies to a question's detail with text and a camera photo, and switches to the questions he
 * has answered. It also covers a patient's own questions with their replies. Tests wait for list
 * adapters to fill from the test server, then compare row texts with the stored question_replies
 * rows. takePhoto answers the camera intent itself with a small bitmap and returns to the screen.
 */
package com.belvaren.ttsd.patients;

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
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** D1: the consultations of the find tab, and a doctor's reply to one. */
public class ConsultationTest extends PatientsTest {

    @Test
    public void aReplyWithTextAndPhotoShowsInTheDetailAndPutsTheQuestionUnderMine() throws Exception {
        Activity consultations = openFromFind(R.id.rel_2);
        final ListView all = (ListView) consultations.findViewById(R.id.consultation_list);
        // The adapter is set only when the first answer arrives, so the wait checks it for null
        // before counting rows.
        await(() -> all.getAdapter() != null && rows(all).getCount() == 2);
        assertEquals("餐后两小时血糖13，脚有点麻，是并发症吗？", text(row(all, 0), R.id.tv_content));
        assertEquals("王芳", text(row(all, 1), R.id.tv_name));
        // Row 1 is the patient's question; the tap goes through the row's item_click view, not the
        // row itself.
        final Activity detail = tap(row(all, 1).findViewById(R.id.item_click));
        assertEquals("最近空腹血糖一直在8左右，需要调整用药吗？", text(detail, R.id.tv_content_detail));
        // The photo is added before the text, and the stored reply must carry both.
        takePhoto(detail);
        ((EditText) detail.findViewById(R.id.editext)).setText("先查一次糖化血红蛋白再调整。");
        detail.findViewById(R.id.tv_replay).performClick();

        final ListView replies = (ListView) detail.findViewById(R.id.replay_list);
        await(() -> rows(replies).getCount() == 1);
        List<JSONObject> stored = server.state().findAll("question_replies", "question_id", "1");
        assertEquals("1", stored.get(0).getString("doctor_id"));
        // img holds a path on the server, so the photo was uploaded with the reply.
        assertTrue(stored.get(0).getString("img").startsWith("/uploads/"));
        View reply = row(replies, 0);
        assertEquals("先查一次糖化血红蛋白再调整。", text(reply, R.id.replay_content));
        assertEquals("李明", text(reply, R.id.replay_name));
        assertEquals(1, ((GridView) reply.findViewById(R.id.gv_replay_images)).getAdapter().getCount());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_img_replay).getVisibility());

        // the doctor opens the consultations again: the question is now under "mine"
        Activity again = tap(home.findViewById(R.id.rel_2));
        final ListView mine = (ListView) again.findViewById(R.id.consultation_list_mine);
        // The answered questions sit in a separate list on a fresh consultations screen, and that
        // list fills only after switching to the mine tab.
        again.findViewById(R.id.radio_mine).performClick();
        await(() -> mine.getAdapter() != null && rows(mine).getCount() == 1);
        assertEquals("最近空腹血糖一直在8左右，需要调整用药吗？", text(row(mine, 0), R.id.tv_content));
        // tv_myzixun_pj reads as the reply count: 1 here after one reply, and 2 for the question
        // with two replies in the patient test.
        assertEquals("1", text(row(mine, 0), R.id.tv_myzixun_pj));
    }

    @Test
    public void aBlankReplyWithoutPhotosIsRefused() throws Exception {
        Activity consultations = openFromFind(R.id.rel_2);
        final ListView all = (ListView) consultations.findViewById(R.id.consultation_list);
        await(() -> all.getAdapter() != null && rows(all).getCount() == 2);
        Activity detail = tap(row(all, 1).findViewById(R.id.item_click));
        ((EditText) detail.findViewById(R.id.editext)).setText("   ");
        // Text made only of spaces counts as blank. The send button stays visible, so the refusal
        // comes from its click handler.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_replay).getVisibility());
        detail.findViewById(R.id.tv_replay).performClick();
        assertEquals("请输入回复内容或添加照片", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this waits out the full timeout and gives any stray
        // request time to reach the server before checking that none was stored.
        Host.waitFor(() -> false, 300);
        assertTrue(server.state().findAll("question_replies", "question_id", "1").isEmpty());
    }

    @Test
    public void aPatientsPageListsHerOwnConsultationsWithTheirReplies() throws Exception {
        Activity asked = tap(openPatientPage().findViewById(R.id.lishizixun));
        assertEquals("王芳的咨询", text(asked, R.id.center_text));
        final ListView list = (ListView) asked.findViewById(R.id.consultation_list);
        await(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        // The first row is a question with two replies.
        assertEquals("2", text(row(list, 0), R.id.tv_myzixun_pj));
        final Activity detail = tap(row(list, 0).findViewById(R.id.item_click));
        // opened from the patient's page: no share button
        assertFalse(detail.findViewById(R.id.iv_right).isShown());
        final ListView replies = (ListView) detail.findViewById(R.id.replay_list);
        await(() -> rows(replies).getCount() == 2);
        assertEquals("张伟", text(row(replies, 0), R.id.replay_name));
        // The first reply shows the accepted marker.
        assertEquals(View.VISIBLE, row(replies, 0).findViewById(R.id.already_accept).getVisibility());
        // the asker's own answer carries her name
        assertEquals("王芳", text(row(replies, 1), R.id.replay_name));
        // The detail's total matches the two replies listed.
        assertEquals("2", text(detail, R.id.all_replay));
    }

    /** Takes a photo with the camera app and comes back to the screen, as the user does. */
    private static void takePhoto(Activity screen) {
        // ck_add opens the choice of sources, and open_camera then starts the capture activity for
        // a result.
        screen.findViewById(R.id.ck_add).performClick();
        screen.findViewById(R.id.open_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 40 by 30 bitmap under the data extra, the thumbnail form of an image-capture result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // Brings the screen back to the foreground after the result, as returning from the camera
        // would.
        returnTo(screen);
        // The grid holds one cell more than the photos, so a count of 2 means one photo was added.
        assertEquals(1, ((GridView) screen.findViewById(R.id.gd_replay_add)).getAdapter().getCount() - 1);
    }
}
