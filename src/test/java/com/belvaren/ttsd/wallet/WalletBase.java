package com.belvaren.ttsd.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Wallet, coin and red packet tests: a logged-in doctor's "me" tab and the screens it opens. */
abstract class WalletBase extends AppTest {

    protected Activity home;

    static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /** Logs in, shows the "me" tab once it holds the profile and answers the home screen. */
    Activity me(String phone) throws Exception {
        home = startLoggedIn(phone);
        home.findViewById(R.id.home_tab_wode).performClick();
        await(() -> !"姓名".equals(text(home, R.id.tv_name)));
        return home;
    }

    /** The wallet, opened from the "me" tab. */
    Activity wallet(String phone) throws Exception {
        return open(me(phone), R.id.rel_wallet);
    }

    /** Taps the view and starts the screen the app asks for. */
    static Activity open(Activity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        return Host.next(20000);
    }

    /** The user comes back to the screen: it is paused and resumed as Android does. */
    static void returnTo(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** What each row of the list shows (headers and footers left out): its texts, joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        if (list.getAdapter() == null) {
            return rows;
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
