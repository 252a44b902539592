package com.belvaren.ttsd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part, as Android would do it for the app under Robolectric: starts the API stand-in
 * and points the app at it (the ttsd.api setting), runs the main looper, starts each activity the
 * app asks for, and reads a screen's texts or draws it into a PNG. Used by the start and the tests.
 */
public class Host {

    public static ApiServer startServer() throws IOException {
        // the chat service starts anew with the API stand-in, which tells it the groups' members
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.easemob.chat.EMChatManager.class, "accounts").clear();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.easemob.chat.EMGroupManager.class, "members").clear();
        ApiServer server = new ApiServer();
        server.start();
        System.setProperty("ttsd.api", server.getBaseUrl());
        NoticeService.serve(server);
        return server;
    }

    /**
     * Ends the app's process as Android would between two starts: the singletons and static state
     * the app and its stand-ins keep are dropped, so the next start begins anew (files and
     * preferences are the host's to keep or wipe, the chat service's side stays).
     */
    public static void endProcess() {
        String[][] fields = {
                {"com.belvaren.ttsd.provider.InfoDbHelper", "instance"},
                {"com.belvaren.ttsd.provider.InfoResolver", "instance"},
                {"com.belvaren.ttsd.chat.others.LocalUserInfo", "instance"},
                {"com.belvaren.ttsd.chat.db.DbOpenHelper", "instance"},
                {"com.belvaren.ttsd.chat.fx.ChatActivity", "activityInstance"},
                {"com.belvaren.ttsd.chat.fx.ChatRoomSettingActivity", "instance"},
                {"com.belvaren.ttsd.framwork.ActivityHelper", "activityHelper"},
                {"com.belvaren.ttsd.utils.LodingDialog", "lodingDialog"},
                {"com.testin.agent.crash.CrashReporter", "instance"},
                {"com.easemob.chat.EMChatManager", "instance"},
                {"com.easemob.chat.EMGroupManager", "instance"},
                {"com.easemob.chat.EMContactManager", "instance"},
        };
        for (String[] field : fields) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        com.belvaren.ttsd.photo.utils.Bimp.tempSelectBitmap.clear();
        com.belvaren.ttsd.photo.utils.Bimp.max = 0;
        com.belvaren.ttsd.photo.utils.PublicWay.num = 0;
        com.belvaren.ttsd.photo.utils.PublicWay.activityList.clear();
        com.belvaren.ttsd.utils.SocialFriendList.goodArray.clear();
        com.belvaren.ttsd.utils.SocialFriendList.commentArray.clear();
        com.belvaren.ttsd.utils.SocialFriendList.bitmaps.clear();
    }

    /** Ends the app's process and starts a new one: its Application is created again. */
    public static void restart() {
        endProcess();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Runs the main looper, its clock going on as time passes (so frames are drawn and posted
     * work runs), until the condition holds or the time is up; answers the condition.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            NoticeService.deliver();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the app asked for next, waiting for the ask; null when none came. */
    public static Activity next(long millis) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        }, millis);
        return intent[0] == null ? null : start(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher activity of the manifest, started as the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Logs in on the phone login screen as a user does: types the phone, asks for a code, types the
     * code the stand-in texted and taps login. Answers the screen the app goes on to.
     */
    public static Activity login(final ApiServer server, Activity screen, final String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_num_input)).setText(phone);
        screen.findViewById(R.id.get_auth_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().find("sms", "phone", phone) != null;
            }
        }, 20000);
        ((EditText) screen.findViewById(R.id.password_imput)).setText(server.state().find("sms", "phone", phone).getString("code"));
        screen.findViewById(R.id.login).performClick();
        return next(20000);
    }

    /** Starts the app and logs in from the phone login it reaches; answers the screen after it. */
    public static Activity startLoggedIn(ApiServer server, String phone) throws Exception {
        launch();
        return login(server, next(20000), phone);
    }

    /** The screen's class and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append(":");
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.append(" [").append(text).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG (needs Robolectric's native graphics mode). */
    public static void shot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
