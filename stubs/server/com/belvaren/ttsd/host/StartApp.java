package com.belvaren.ttsd.host;

import android.app.Activity;

import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.welcome.PhoneLoninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (`mvn -B -Pstart test`): runs the app in its host, Robolectric, as Android would. It
 * starts the API stand-in, starts the manifest's launcher activity, runs the main looper through
 * the splash and prints each screen it reaches. With -Dttsd.phone=NUMBER it types that number on
 * the phone login, asks for a code, types the code the stand-in printed and logs in; then it
 * starts the app a second time. The last screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = Host.startServer();
        Activity screen = follow(Host.launch());
        String phone = System.getProperty("ttsd.phone");
        if (phone != null && screen instanceof PhoneLoninActivity) {
            follow(Host.login(server, screen, phone));
            System.out.println("== second start");
            Host.restart();
            screen = follow(Host.launch());
        }
        Host.shot(screen, new File("target/start.png"));
        server.stop();
    }

    /** Prints the screen and each one the app goes on to; answers the last. */
    private Activity follow(Activity screen) throws Exception {
        System.out.println(Host.describe(screen));
        for (Activity next = Host.next(5000); next != null; next = Host.next(5000)) {
            screen = next;
            System.out.println(Host.describe(screen));
        }
        return screen;
    }
}
