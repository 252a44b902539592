package com.belvaren.ttsd;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.others.TopUser;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.testin.agent.crash.CrashReporter;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application: the shared HTTP client, the chat account (user name and password), the
 * contacts and pinned conversations in memory, and the open activities.
 */
public class TTSDApplication extends Application {

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    private static TTSDApplication instance;

    private MyOkHttp myOkHttp;
    private Map<String, User> contactList;
    private Map<String, TopUser> topUserList = new HashMap<String, TopUser>();
    private List<Activity> activityList = new LinkedList<Activity>();

    public static TTSDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter crashReporter = CrashReporter.getInstance(this);
        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
        // pictures come through the API's client, so they follow the ttsd.api setting too
        OkHttpClient client = getMyOkHttp().getOkHttpClient();
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, client)
                .experiment().setNativeCodeDisabled(true).build());
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build());
        // the chat service signs the account of the last login in again at each start
        String userName = getUserName();
        String password = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_PWD, null);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            EMChatManager.getInstance().login(userName, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMChatManager.getInstance().loadAllConversations();
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    /**
     * The client all API calls and pictures go through. When the system property ttsd.api holds
     * a base url (e.g. http://127.0.0.1:8080), every request goes to its scheme, host and port,
     * keeping path and query. The setting is read at each request, as it may come after the start.
     */
    public synchronized MyOkHttp getMyOkHttp() {
        if (myOkHttp == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String api = System.getProperty("ttsd.api");
                    if (TextUtils.isEmpty(api)) {
                        return chain.proceed(request);
                    }
                    HttpUrl base = HttpUrl.get(api);
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme())
                            .host(base.host())
                            .port(base.port())
                            .build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
            myOkHttp = new MyOkHttp(builder.build());
        }
        return myOkHttp;
    }

    /**
     * The contacts keyed by user name; loaded from the device the first time.
     */
    public Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = new UserDao(this).getContactList();
        }
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * The conversations pinned to the top, keyed by user name or group id.
     */
    public Map<String, TopUser> getTopUserList() {
        return topUserList;
    }

    /**
     * The chat account's user name, kept across restarts.
     */
    public String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_USERNAME, null);
    }

    public void setUserName(String userName) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_USERNAME, userName).apply();
    }

    public void setPassword(String password) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_PWD, password).apply();
    }

    /**
     * Signs out of chat (the callback may be null), forgets the password and empties the
     * contacts and pinned conversations, in memory and on the device.
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
        setPassword(null);
        contactList = new HashMap<String, User>();
        new UserDao(this).saveContactList(new ArrayList<User>());
        topUserList.clear();
    }

    /**
     * Keeps the activity in the application's stack of opened activities.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Takes the destroyed activity off that stack.
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
