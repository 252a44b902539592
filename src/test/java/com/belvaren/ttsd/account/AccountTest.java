package com.belvaren.ttsd.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.fragment.WoDeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/** Account tests: the "me" tab of a logged-in doctor and the screens it opens. */
abstract class AccountTest extends AppTest {

    static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /**
     * Shows the "me" tab and waits until it shows the profile from the stand-in and both of its
     * profile requests (created, resumed) are answered, so that none lands after a later logout.
     */
    static void showWoDe(final Activity home) throws Exception {
        home.findViewById(R.id.home_tab_wode).performClick();
        final Dispatcher calls = TTSDApplication.getInstance().getMyOkHttp().getOkHttpClient().dispatcher();
        await(() -> {
            if (calls.runningCallsCount() > 0) {
                return false;
            }
            for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (tab instanceof WoDeFragment && ReflectionHelpers.getField(tab, "infoBean") != null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the view and starts the screen the app asks for. */
    static Activity open(Activity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        return Host.next(20000);
    }

    /** The next intent the app started (a system screen such as the album, camera or crop). */
    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    static void giveBack(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The user comes back to the screen: it is paused and resumed as Android does. */
    static void returnTo(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
