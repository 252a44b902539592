package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/** Doctor circle tests: the doctor tab of a logged-in doctor (seed user 1) and its screens. */
abstract class CircleTest extends AppTest {

    static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /** Logs in and shows the doctor tab, waiting for the first page of its four lists. */
    Activity doctorTab() throws Exception {
        final Activity home = startLoggedIn(DOCTOR);
        home.findViewById(R.id.home_tab_doctor).performClick();
        for (final int id : new int[]{R.id.doc_list1, R.id.doc_list2, R.id.doc_list3, R.id.doc_list4}) {
            await(() -> rows(list(home, id)) > 0);
        }
        return home;
    }

    /** Taps the view and starts the screen the app asks for. */
    static Activity open(View view) throws Exception {
        view.performClick();
        return Host.next(20000);
    }

    static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /** The list's rows between its headers and footers. */
    static int rows(ListView list) {
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row at the position (after the headers), as the list's adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The texts a view shows, joined with spaces. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The user comes back to the screen: it is paused and resumed as Android does. */
    static void returnTo(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    static void giveBack(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether a toast showed the text. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    List<JSONObject> records(String table, String field, String value) {
        return server.state().findAll(table, field, value);
    }
}
