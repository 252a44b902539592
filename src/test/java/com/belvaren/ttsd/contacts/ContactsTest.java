package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Contacts, chat and groups, run from the message tab of a logged-in doctor. */
abstract class ContactsTest extends AppTest {

    protected Activity home;

    /** Logs in as the doctor and opens the address book from the message tab's header. */
    protected Activity openAddressList() throws Exception {
        home = startLoggedIn(DOCTOR);
        return tap(home.findViewById(R.id.list).findViewById(R.id.addresslist_im));
    }

    /** Taps the contact's row and waits for its page to show the name. */
    protected static Activity open(Activity address, String contact, String name) throws Exception {
        Activity page = tap(row((ListView) address.findViewById(R.id.list_friend), contact));
        View menu = page.findViewById(R.id.iv_detail);
        await(() -> shows(page, name) && (menu == null || menu.isEnabled()));
        return page;
    }

    /** Clicks the view and starts the screen the app asks for. */
    protected static Activity tap(View view) throws Exception {
        view.performClick();
        return Host.next(20000);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /** Whether the screen shows the text as one of its views' texts. */
    protected static boolean shows(Activity activity, String text) {
        return Host.describe(activity).contains("[" + text + "]");
    }

    /** The list row that shows the text, waiting for it to be drawn. */
    protected static View row(ListView list, String text) throws Exception {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = hasText(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row of a list with an item click listener. */
    protected static void tapItem(ListView list, String text) throws Exception {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The view of the popup window shown last. */
    protected static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Brings the screen back to the front, as after the screen above it closed. */
    protected static void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** Hands the result of a closed screen back to the one that started it for a result. */
    protected static void returnResult(Activity caller, Activity closed) {
        assertTrue(closed.isFinishing());
        shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    /** The stand-in's record of the table with both field values, or null. */
    protected JSONObject record(String table, String field, String value, String field2, String value2) {
        for (JSONObject record : server.state().findAll(table, field, value)) {
            if (value2.equals(record.getString(field2))) {
                return record;
            }
        }
        return null;
    }

    protected JSONObject friendship(String userId, String friendId) {
        return record("friends", "user_id", userId, "friend_id", friendId);
    }

    /** Adds a user like the seed user of the id, with its own id, phone, number and name. */
    protected JSONObject addUser(String like, String id, String phone, String name) {
        JSONObject user = new JSONObject();
        user.putAll(server.state().find("users", "id", like));
        user.put("id", id);
        user.put("phone", phone);
        user.put("number", "10" + id);
        user.put("name", name);
        return server.state().add("users", user);
    }
}
