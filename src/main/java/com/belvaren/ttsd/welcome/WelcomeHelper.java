/*
 * Decides where the app goes after the launch screen, using LoginManager flags for first launch
 * and login state. intoNext waits startTime milliseconds on a background thread, then, on the UI
 * thread, starts either the phone login screen or HomeActivity and finishes the launch activity. A
 * first launch is recorded before the login screen opens. The context must be a StartActivity,
 * because navigation casts it to run on the UI thread and finish.
 */
package com.belvaren.ttsd.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.belvaren.ttsd.framwork.ActivityHelper;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.ui.HomeActivity;

public class WelcomeHelper extends Presenter implements StartActivity.WelcomeAction {

    private static final String TAG = "WelcomeHelper.class";

    /**
     * Delay in milliseconds before intoNext navigates; it adds to any time already spent on
     * network checks.
     */
    private int startTime = 3000;
    private LoginManager loginManager = LoginManager.getInstance();
    private Context context;
    public WelcomeHelper(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void startAlpha(View rootView) {
        // Fades from 30% to full opacity over 1500 ms; a null view is skipped silently.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(1500);
        if (rootView != null) {
            rootView.startAnimation(aa);
        }
    }

    @Override
    public boolean isLogin() {
        return loginManager.isLogin(context);
    }

    @Override
    public boolean isName() {
        return loginManager.isFirstName(context);
    }

    @Override
    public boolean isFirstEnter() {
        return loginManager.isFirstEnter(context);
    }


    /**
     * 0：欢迎界面,如果用户首次启动程序则记录并进入登录界面
     * 1：如果用户登录过，则隐藏登录界面而进入主界面，反之引导用户去登录。
     */

    public void intoNext() {
        // Sleeping on a separate thread keeps the UI thread free during the delay; navigation is
        // posted back with runOnUiThread because starting activities needs it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(startTime);
                final StartActivity activity = (StartActivity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First launch takes priority over the login check, so a first launch
                        // always lands on the login screen.
                        if (isFirstEnter()) {
                            firstEnter();
                        } else {
                            if (isLogin()) {

                                Log.i(TAG, "\u5df2\u767b\u5f55\uff01");

                                comeToMain();
                                return;
                            } else {
                                Log.i(TAG, "\u672a\u767b\u5f55\uff01");
                                comeToLogin();
                                return;
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 手机登录界面
     */
    private void comeToLogin() {
        Log.i(TAG, "\u672a\u767b\u5f55\uff0c\u8df3\u5230\u767b\u5f55\u754c\u9762\uff01");
        // Finishing the launch activity keeps back navigation from returning to it.
        context.startActivity(new Intent(context, PhoneLoninActivity.class));
        ((StartActivity) context).finish();
    }

    /**
     * 首页
     */
    private void comeToMain() {
        context.startActivity(new Intent(context, HomeActivity.class));
        ((StartActivity) context).finish();
    }

    /**
     * 首次启动：记录后进入手机登录界面
     */
    private void firstEnter() {
        // Records the first launch through the currently tracked activity before navigating, so
        // the next launch takes the login check instead.
        loginManager.firstEnter(ActivityHelper.getInstance().getActivity());
        context.startActivity(new Intent(context, PhoneLoninActivity.class));
        ((StartActivity) context).finish();
    }


}
