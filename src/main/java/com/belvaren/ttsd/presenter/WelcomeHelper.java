/*
 * Splash-screen logic for StartActivity. startAlpha fades a view in. intoNext waits on a
 * background thread and then routes to phone login or to HomeActivity, based on first-entry and
 * login state, and finishes the splash screen. The Context passed in must be the StartActivity,
 * because every route casts it to StartActivity and calls finish.
 */
package com.belvaren.ttsd.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.belvaren.ttsd.framwork.ActivityHelper;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.HomeActivity;
import com.belvaren.ttsd.welcome.PhoneLoninActivity;
import com.belvaren.ttsd.welcome.StartActivity;

public class WelcomeHelper extends Presenter implements StartActivity.WelcomeAction {
    private static final String TAG="WelcomeHelper.class";

    /**
     * Delay in milliseconds before routing: 3000 ms is 3 seconds.
     */
    private int startTime=3000;
    private LoginManager loginManager= LoginManager.getInstance();
    /**
     * Shadows the inherited context field; the constructor sets both to the same object.
     */
    private Context context;

    public WelcomeHelper(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void startAlpha(View view) {
        // Alpha goes from 0.3 to 1.0 over 1500 ms, so the fade ends halfway through the 3000 ms
        // wait.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    @Override
    public boolean isLogin(){
       return loginManager.isLogin(context);
    }

    @Override
    public boolean isName(){
        return loginManager.isFirstName(context);
    }

    @Override
    public boolean isFirstEnter(){
        return loginManager.isFirstEnter(context);
    }

    /**
     * 定时进入下一个页面
     */
    public void intoNext(){
        // The sleep runs on a new thread so the main thread keeps drawing; the startActivity and
        // finish calls then happen from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(startTime);
                // The first-entry check wins: on a first launch the app goes to phone login even
                // if a user is already logged in.
                if (isFirstEnter()){
                    firstEnter();
                }else {
                    if (isLogin()){
                        Log.i(TAG,"已登录！");
                        comeToMain();
                    }else {
                        Log.i(TAG,"未登录！");
                        comeToLogin();
                    }
                }
            }
        }).start();
    }

    private void comeToLogin(){
        Log.i(TAG,"未登录，跳到登录界面！");
        Intent intent = new Intent(context,PhoneLoninActivity.class);
        context.startActivity(intent);
        ((StartActivity)context).finish();
    }

    private void comeToMain(){
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
        ((StartActivity)context).finish();
    }

    private void firstEnter(){
          // The first entry is recorded through the activity held by ActivityHelper, not through
          // this context, before the login screen starts.
          loginManager.firstEnter(ActivityHelper.getInstance().getActivity());
        Intent intent = new Intent(context,PhoneLoninActivity.class);
        context.startActivity(intent);
        ((StartActivity)context).finish();
    }


}
