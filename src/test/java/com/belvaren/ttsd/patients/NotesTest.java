/*
 * Tests the sugar-control notes feed and the screens around it. These include likes and comments
 * on a patient's note and how the feed shows them after a refresh, photos loaded through the image
 * library, and taking a like back. They also include writing a note, the per-person note pages,
 * and the list that a note's push message opens. Actions go through the UI, with the note detail's
 * pop-up menu reached through menu. Results are checked on screen and in the server's dongtai,
 * dongtai_praise, dongtai_reply and note_pushes tables. Note 1 is the patient's, written by user
 * 2, and the doctor is user 1.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.PushKTBJActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** D4: the sugar-control notes of the doctor and his friends, their likes and comments. */
public class NotesTest extends PatientsTest {

    @Test
    public void aLikeAndACommentOnAPatientsNoteChangeItsLikesAndReplies() throws Exception {
        final Activity notes = openFromFind(R.id.rel_1);
        final ListView feed = (ListView) notes.findViewById(R.id.list_jijiankang);
        // The feed holds two notes: row 0 is a colleague's note with photos and row 1 is the
        // patient's.
        await(() -> rows(feed).getCount() == 2);
        View note = row(feed, 1);
        assertEquals("今天早餐后血糖 7.2，比上周好多了。", text(note, R.id.social_content));
        // The feed's praise line names who liked the note, with one name before this test likes
        // it.
        assertEquals("张伟", text(note, R.id.social_praise));

        final Activity detail = tap(note);
        assertEquals("王芳", text(detail, R.id.tv_nick));
        // Menu item 0 is the like, after which the server holds 2 praise rows for note 1: the
        // earlier one and the doctor's.
        menu(detail, 0); // 赞
        await(() -> server.state().findAll("dongtai_praise", "dongtai_id", "1").size() == 2);
        // The detail joins likers with an ASCII comma and the feed with a full-width one, so each
        // string must match its own screen.
        await(() -> "张伟,李明".equals(text(detail, R.id.tv_goodmembers)));
        menu(detail, 1); // 评论
        ((EditText) detail.findViewById(R.id.et_comment)).setText("继续保持！");
        detail.findViewById(R.id.btn_send).performClick();
        await(() -> server.state().findAll("dongtai_reply", "dongtai_id", "1").size() == 2);
        // The comment list fills from the server, so the waits cover both the stored reply and the
        // redrawn list.
        await(() -> rows((ListView) detail.findViewById(R.id.list_commentmembers)).getCount() == 2);
        // the note's author is told of both
        await(() -> server.state().findAll("note_pushes", "to_id", "2").size() == 2);

        // back in the feed, a pull to refresh shows the new likes and replies
        ((SwipeRefreshLayout.OnRefreshListener) notes).onRefresh();
        // The notes screen is its own refresh listener, so calling onRefresh on it reloads the
        // feed as a pull would.
        await(() -> "张伟，李明".equals(text(row(feed, 1), R.id.social_praise)));
        // Replies read as name, colon and text, one per line, with the older reply first.
        assertEquals("张伟：坚持就是胜利！\n李明：继续保持！", text(row(feed, 1), R.id.social_replies));
    }

    /**
     * Native graphics mode lets real bitmaps decode, which the image check in this test needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNotesPhotosShowWithoutACrashReport() throws Exception {
        Activity notes = openFromFind(R.id.rel_1);
        ListView feed = (ListView) notes.findViewById(R.id.list_jijiankang);
        await(() -> rows(feed).getCount() == 2);
        Activity detail = tap(row(feed, 0)); // 张伟's note, with two photos
        SimpleDraweeView photo = (SimpleDraweeView) detail.findViewById(R.id.image_11);
        // Waits for the view to be given its controller before its drawable is made visible.
        await(() -> photo.getController() != null);
        // Robolectric leaves the window hidden; a device shows it, and the picture with it
        photo.getTopLevelDrawable().setVisible(true, false);
        // Waits until the hierarchy holds an image.
        await(photo.getHierarchy()::hasImage);
        // No crash report reached the server while the photos loaded.
        assertTrue(server.state().table("crash_reports").isEmpty());
    }

    @Test
    public void aLikeTappedAgainIsTakenBack() throws Exception {
        Activity notes = openFromFind(R.id.rel_1);
        final ListView feed = (ListView) notes.findViewById(R.id.list_jijiankang);
        await(() -> rows(feed).getCount() == 2);
        Activity detail = tap(row(feed, 1));
        menu(detail, 0);
        // The first tap is confirmed as a like, and the second tap on the same item takes it back.
        await(() -> ShadowToast.showedToast("点赞成功"));
        menu(detail, 0);
        await(() -> ShadowToast.showedToast("已取消"));
        // Only the earlier like remains, on the server and on screen.
        assertEquals(1, server.state().findAll("dongtai_praise", "dongtai_id", "1").size());
        assertEquals("张伟", text(detail, R.id.tv_goodmembers));
    }

    @Test
    public void aNoteWrittenByTheDoctorLeadsTheFeedAndAnEmptyOneIsRefused() throws Exception {
        Activity notes = openFromFind(R.id.rel_1);
        final ListView feed = (ListView) notes.findViewById(R.id.list_jijiankang);
        await(() -> rows(feed).getCount() == 2);
        Activity write = tap(notes.findViewById(R.id.kongtangbiji_jixuetang));
        // Sending with empty text is refused with a toast.
        write.findViewById(R.id.tv_jijiankang_send).performClick();
        assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.et_jijiankang)).setText("今天门诊看了二十位糖友。");
        write.findViewById(R.id.tv_jijiankang_send).performClick();
        await(write::isFinishing);
        ShadowActivity shadow = shadowOf(write);
        // The write screen's result code and intent are handed to the feed, which then reloads.
        shadowOf(notes).receiveResult(write.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // The new note leads the three rows.
        await(() -> rows(feed).getCount() == 3);
        assertEquals("今天门诊看了二十位糖友。", text(row(feed, 0), R.id.social_content));
        assertEquals("李明", text(row(feed, 0), R.id.social_name));
        // the doctor's friends are told of it
        assertEquals(3, server.state().findAll("note_pushes", "kind", "friend_all").size());
    }

    @Test
    public void thePatientsPageAndTheDoctorsOwnPageListOnlyTheirNotes() throws Exception {
        Activity page = openPatientPage();
        // Her page lists only her own note, the same one that is row 1 of the feed.
        final Activity hers = tap(page.findViewById(R.id.kongtangbiji));
        assertEquals("王芳的会员动态", text(hers, R.id.tv_title));
        final ListView herNotes = (ListView) hers.findViewById(R.id.pull_refresh_list);
        await(() -> herNotes.getAdapter() != null && rows(herNotes).getCount() == 1);
        assertEquals("今天早餐后血糖 7.2，比上周好多了。", text(row(herNotes, 0), R.id.tv_content));

        JSONObject own = new JSONObject();
        own.put("id", "9");
        own.put("user_id", "1");
        own.put("content", "门诊提醒：周三下午停诊。");
        own.put("img", "");
        own.put("type", "0");
        own.put("url", "");
        own.put("create_time", "1709300000");
        // A note by the doctor, user 1, added to the server before his page opens.
        server.state().add("dongtai", own);
        Activity notes = tap(home.findViewById(R.id.rel_1));
        // The heard view on the feed opens the doctor's own page.
        Activity mine = tap(notes.findViewById(R.id.heard));
        assertEquals("我的会员动态", text(mine, R.id.tv_title));
        final ListView myNotes = (ListView) mine.findViewById(R.id.pull_refresh_list);
        // Waits on the new note's text at the top, then checks that it is the only row.
        await(() -> myNotes.getAdapter() != null && "门诊提醒：周三下午停诊。".equals(text(row(myNotes, 0), R.id.tv_content)));
        assertEquals(1, rows(myNotes).getCount());

        // opened again offline, her page shows none of the doctor's own cached notes
        ConnectivityManager network = (ConnectivityManager) mine.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, so her page is opened with no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        ListView again = (ListView) tap(page.findViewById(R.id.kongtangbiji)).findViewById(R.id.pull_refresh_list);
        // Either no adapter or an empty one passes; neither may show the doctor's notes from his
        // page.
        assertTrue(again.getAdapter() == null || rows(again).getCount() == 0);
    }

    @Test
    public void theMessagesOfANoteListItsLikesAndComments() throws Exception {
        // Logs the doctor in without keeping the home screen, since this test starts its screen
        // directly.
        startLoggedIn(DOCTOR);
        // what the push service does with a tapped note message
        LoginManager.getInstance().setString(RuntimeEnvironment.getApplication(), "note_id", "1");
        // The message screen is started on its own and reads the note id stored above.
        Activity messages = Robolectric.buildActivity(PushKTBJActivity.class).setup().get();
        final ListView list = (ListView) messages.findViewById(R.id.list_pushmessage);
        // Row 0 is the comment and row 1 is the like.
        await(() -> rows(list).getCount() == 2);
        View comment = row(list, 0);
        assertEquals("坚持就是胜利！", text(comment, R.id.push_pinglun));
        // The like marker is hidden on the comment row and shown on the like row.
        assertEquals(View.GONE, comment.findViewById(R.id.push_dianzan).getVisibility());
        View like = row(list, 1);
        assertEquals("张伟", text(like, R.id.push_name));
        assertEquals(View.VISIBLE, like.findViewById(R.id.push_dianzan).getVisibility());
        // Each row also shows the text of the note it belongs to.
        assertEquals("今天早餐后血糖 7.2，比上周好多了。", text(like, R.id.push_content));
    }

    /** Opens the note's menu and taps its item: 0 like (or take back), 1 comment. */
    private static void menu(Activity detail, int item) {
        detail.findViewById(R.id.iv_pop).performClick();
        // The menu is a pop-up window, and the latest one the application shadow saw is the one
        // just opened. Items are taken by child position in its content view, so the menu's layout
        // order decides which index is which.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) window.getContentView()).getChildAt(item).performClick();
    }
}
