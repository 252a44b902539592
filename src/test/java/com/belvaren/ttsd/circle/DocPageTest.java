/*
 * Drives the doctor's own page, which opens from the doctor tab's icon, against the test server.
 * One test removes a collected lecture through its row's more sheet and checks the server's
 * collection records. The other logs in a seed doctor who has no collections or comments and
 * checks which empty markers each of the page's tabs shows. Both wait on the UI with the shared
 * 20-second await instead of fixed delays.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C6: my doctor page's collections and its empty lists. */
public class DocPageTest extends CircleTest {

    @Test
    public void aCollectedLectureIsTakenOutFromItsMoreSheet() throws Exception {
        Activity home = doctorTab();
        Activity doc = open(home.findViewById(R.id.doc_icon));
        final ListView collections = list(doc, R.id.collection_list);
        // rows() leaves out headers and footers, so the count of 3 matches the collection records
        // of seed user 1.
        await(() -> rows(collections) == 3);
        // newest first: case 7, the lecture "糖尿病饮食的五个要点", the news "新型周制剂胰岛素获批上市"
        View lecture = row(collections, 1);
        assertTrue(texts(lecture).contains("糖尿病饮食的五个要点 播放128次"));
        View news = row(collections, 2);
        assertTrue(texts(news).contains("新型周制剂胰岛素获批上市"));
        assertEquals("2", ((TextView) news.findViewById(R.id.hydt_zan_num)).getText().toString());
        lecture.findViewById(R.id.video_more).performClick();
        // The more sheet is a dialog, so its collect entry is found through the latest dialog and
        // not through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_collection).performClick();
        await(() -> toasted("取消收藏"));
        // Lectures are the collections with re_type 2. After the cancel none is left, and the user
        // goes from 3 collections to 2.
        assertTrue(records("collections", "re_type", "2").isEmpty());
        assertEquals(2, records("collections", "user_id", "1").size());
    }

    @Test
    public void aDoctorWithoutCollectionsOrCommentsSeesTheEmptyLists() throws Exception {
        // This doctor is logged in by phone number, so only the icon is awaited and not the four
        // lists that doctorTab() waits for.
        final Activity home = startLoggedIn("13800000003");
        home.findViewById(R.id.home_tab_doctor).performClick();
        await(() -> home.findViewById(R.id.doc_icon) != null);
        final Activity doc = open(home.findViewById(R.id.doc_icon));
        await(() -> doc.findViewById(R.id.no_collection).getVisibility() == View.VISIBLE);
        doc.findViewById(R.id.rel_comment).performClick();
        // isShown also needs every ancestor to be visible, so this shows that the comment panel
        // itself came up.
        await(() -> doc.findViewById(R.id.no_comment).isShown());
        doc.findViewById(R.id.rel_publish).performClick();
        // This doctor has eight published cases, so the publish tab's empty marker must stay gone.
        await(() -> rows(list(doc, R.id.publish_list)) == 8);
        assertEquals(View.GONE, doc.findViewById(R.id.no_publish).getVisibility());
    }
}
