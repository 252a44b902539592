/*
 * Abstract base for welcome screens that adds nothing to BaseActivity's creation, plus two
 * callback interfaces for welcome and default-setting screens.
 */
package com.belvaren.ttsd.welcome;

import android.os.Bundle;
import android.view.View;

import com.belvaren.ttsd.chat.activity.BaseActivity;

public abstract class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface WelcomeAction {
        public void startAlpha(View root);

        public boolean isFirstEnter();

        public boolean isLogin();

        public boolean isName();
    }


    /**
     * Setting screens pass nickname, sex and the third value through getNickAndCode.
     */
    public interface DefaultSetting {
        public void getNickAndCode(String nick, String sex, String add);

        public void setUserImg();
    }
}
