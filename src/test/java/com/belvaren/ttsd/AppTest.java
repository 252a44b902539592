package com.belvaren.ttsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A test of the app run from its start against a fresh API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seed users of stubs/server/data.json. */
    protected static final String DOCTOR = "13800000001";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        Host.endProcess();
    }

    /** Starts the app and logs in with the phone; answers the screen after the login. */
    protected Activity startLoggedIn(String phone) throws Exception {
        return Host.startLoggedIn(server, phone);
    }

    /**
     * Logs out as the settings screen does, ends the app's process and logs in again on this
     * device with another phone; answers the screen after the login.
     */
    protected Activity logInAgainAs(String phone) throws Exception {
        TTSDApplication.getInstance().logout(null);
        LoginManager.getInstance().loginOut(TTSDApplication.getInstance());
        Host.endProcess();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for before are gone with the process
        }
        return startLoggedIn(phone);
    }
}
