/*
 * Drives the feedback screen, reached from the Me tab of a logged-in doctor, and checks both
 * outcomes. Whitespace-only text is refused with a toast and the screen stays open. Real text
 * finishes the screen and leaves exactly one row in the server's feedback table, tagged with the
 * doctor's user id.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.ui.FeedBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedBackTest extends AccountTest {
    @Test
    public void feedbackIsStoredAndEmptyFeedbackIsRefused() throws Exception {
        Activity home = startLoggedIn(DOCTOR);
        showWoDe(home);
        final Activity feedback = open(home, R.id.rel_feedback);
        assertTrue(feedback instanceof FeedBackActivity);
        assertFalse(feedback.findViewById(R.id.tv_right).isEnabled());

        EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
        // Three spaces count as empty, so the refusal toast must show and the activity must not
        // start finishing.
        text.setText("   ");
        feedback.findViewById(R.id.tv_right).performClick();
        assertTrue(ShadowToast.showedToast("请输入反馈内容"));
        assertFalse(feedback.isFinishing());

        text.setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_right).performClick();
        // Sending is asynchronous, so the test waits for the activity to finish before it reads
        // the toast and the server table.
        await(feedback::isFinishing);
        assertTrue(ShadowToast.showedToast("感谢您的反馈"));
        assertEquals(1, server.state().table("feedback").size());
        JSONObject stored = server.state().table("feedback").getJSONObject(0);
        assertEquals("1", stored.getString("user_id"));
        assertEquals("希望增加夜间模式", stored.getString("content"));
    }
}
