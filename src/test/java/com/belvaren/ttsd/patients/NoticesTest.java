/*
 * Covers notices pushed to another account. One account comments on or posts a note, and the test
 * waits for the fake server to record a note_pushes row for to_id 3. It then logs in again as that
 * account and checks its badge views and notification. The third test flips the isPushMessage
 * setting held by LoginManager and adds consultation pushes for the doctor straight on the server.
 * The helpers from PatientsTest keep home as the current home screen, so home is reassigned
 * whenever the account changes.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.PushKTBJActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notices the push service delivers to the logged-in user, their badges and notification. */
public class NoticesTest extends PatientsTest {

    /**
     * Phone of the account that receives the pushes; its user id is the to_id 3 the tests wait
     * for.
     */
    private static final String ZHANG = "13800000003";

    @Test
    public void aCommentOnMyNoteShowsTheNotesBadgeAndItsNotificationOpensTheNotesMessages() throws Exception {
        Activity notes = openFromFind(R.id.rel_1);
        ListView feed = (ListView) notes.findViewById(R.id.list_jijiankang);
        // Waits for both seeded notes before tapping, so row 0 exists.
        await(() -> rows(feed).getCount() == 2);
        Activity detail = tap(row(feed, 0)); // 张伟's note
        // The pop menu opens as a popup window, and its second child is clicked before the comment
        // is typed.
        detail.findViewById(R.id.iv_pop).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("谢谢分享！");
        detail.findViewById(R.id.btn_send).performClick();
        // Waits on the server rather than the screen, because the push row is what the receiver
        // picks up after logging in.
        await(() -> server.state().find("note_pushes", "to_id", "3") != null);

        // The receiving account logs in again, and home now points at its home screen.
        home = logInAgainAs(ZHANG);
        await(() -> home.findViewById(R.id.dymic_message_num).getVisibility() == View.VISIBLE);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fires the first notification's intent as a tap on it would, and the screen it starts is
        // then taken from Host.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Activity messages = Host.next(20000);
        assertEquals(PushKTBJActivity.class, messages.getClass());
        ListView list = (ListView) messages.findViewById(R.id.list_pushmessage);
        await(() -> rows(list).getCount() == 1);
        assertEquals("李明", text(row(list, 0), R.id.push_name));
        assertEquals("谢谢分享！", text(row(list, 0), R.id.push_pinglun));

        // opening the notes clears the badge
        tap(home.findViewById(R.id.re_jijiankang));
        // Home is paused and resumed as on coming back from the notes, and the badge is checked
        // only after that.
        returnTo(home);
        assertEquals(View.GONE, home.findViewById(R.id.dymic_message_num).getVisibility());
    }

    @Test
    public void aFriendsNewNoteShowsTheNotesBadgeOnTheFindTab() throws Exception {
        Activity write = tap(openFromFind(R.id.rel_1).findViewById(R.id.kongtangbiji_jixuetang));
        ((EditText) write.findViewById(R.id.et_jijiankang)).setText("今天门诊看了二十位糖友。");
        write.findViewById(R.id.tv_jijiankang_send).performClick();
        // The new note yields a push row for the receiver too.
        await(() -> server.state().find("note_pushes", "to_id", "3") != null);

        home = logInAgainAs(ZHANG);
        home.findViewById(R.id.home_tab_find).performClick();
        await(() -> home.findViewById(R.id.tv_ktbi_num).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPatientsConsultationShowsItsBadgeOnlyWhileNoticesAreOn() throws Exception {
        home = startLoggedIn(DOCTOR);
        Application app = RuntimeEnvironment.getApplication();
        // An empty isPushMessage value stands for notices turned off.
        LoginManager.getInstance().setString(app, "isPushMessage", "");
        server.state().add("pushes", JSON.parseObject("{'phone':'" + DOCTOR + "','kind':'consultation'}"));
        // Exactly one broadcast follows the push, and idling the main looper lets it be handled
        // before the checks.
        await(() -> shadowOf(app).getBroadcastIntents().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", LoginManager.getInstance().getString(app, "patient_consultation_num"));
        assertEquals(View.GONE, home.findViewById(R.id.tuwen_message_num).getVisibility());

        // while notices are on, the open message tab shows the badge at once
        LoginManager.getInstance().setString(app, "isPushMessage", "true");
        server.state().add("pushes", JSON.parseObject("{'phone':'" + DOCTOR + "','kind':'consultation'}"));
        await(() -> home.findViewById(R.id.tuwen_message_num).getVisibility() == View.VISIBLE);
    }
}
