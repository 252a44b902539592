package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.ui.fragment.DoctorOFragment;
import com.belvaren.ttsd.ui.fragment.FindFragment;
import com.belvaren.ttsd.ui.fragment.MessageFragment;
import com.belvaren.ttsd.ui.fragment.WoDeFragment;
import com.belvaren.ttsd.utils.ToastUtils;

/**
 * The main screen: a bottom bar of four tabs (messages, doctor circle, find, me). The first tab is
 * added at start, the others when first chosen; switching hides the shown tab and shows the chosen
 * one, so each keeps its state.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Whether the chat account was signed in on another device (MessageFragment then skips its
     * refresh and saves the flag). The chat stand-in reports no such event, so both flags stay
     * false.
     */
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    private MessageFragment messageFragment;
    private FindFragment findFragment;
    private Fragment[] fragments;
    private TextView[] tabs;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = new TextView[]{(TextView) findViewById(R.id.home_tab_message), (TextView) findViewById(R.id.home_tab_doctor),
                (TextView) findViewById(R.id.home_tab_find), (TextView) findViewById(R.id.home_tab_wode)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        messageFragment = (MessageFragment) findTab(0, new MessageFragment());
        findFragment = (FindFragment) findTab(2, new FindFragment());
        fragments = new Fragment[]{messageFragment, findTab(1, new DoctorOFragment()), findFragment, findTab(3, new WoDeFragment())};
        FragmentTransaction startFt = getSupportFragmentManager().beginTransaction();
        for (int i = 1; i < fragments.length; i++) {
            if (fragments[i].isAdded()) {
                startFt.hide(fragments[i]);
            }
        }
        if (!messageFragment.isAdded()) {
            startFt.add(R.id.home_fragments, messageFragment, "home_tab_0");
        }
        startFt.show(messageFragment).commit();
        selectTab(0);

        // The first profile setup (DefaultSet) passes what the user was awarded for it.
        String award = getIntent().getStringExtra("award");
        if (!TextUtils.isEmpty(award)) {
            ToastUtils.showToast("恭喜获得" + award + "糖币");
        }
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    private Fragment findTab(int index, Fragment fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("home_tab_" + index);
        return restored != null ? restored : fresh;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens opened from a tab clear their badge counters, so the shown tab redraws its badges.
        if (currentIndex == 0) {
            messageFragment.refsh();
        } else if (currentIndex == 2) {
            findFragment.refesh();
        }
    }

    @Override
    public void onClick(View v) {
        int index;
        switch (v.getId()) {
            case R.id.home_tab_message:
                index = 0;
                break;
            case R.id.home_tab_doctor:
                index = 1;
                break;
            case R.id.home_tab_find:
                index = 2;
                break;
            default:
                index = 3;
                break;
        }
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[currentIndex]);
        if (!fragments[index].isAdded()) {
            ft.add(R.id.home_fragments, fragments[index], "home_tab_" + index);
        }
        ft.show(fragments[index]).commit();
        // MessageFragment redraws its badges when shown (onHiddenChanged); FindFragment is told
        // here, once its views exist.
        if (index == 2) {
            getSupportFragmentManager().executePendingTransactions();
            findFragment.refesh();
        }
        selectTab(index);
    }

    private void selectTab(int index) {
        for (TextView tab : tabs) {
            tab.setTextColor(Color.parseColor("#999999"));
        }
        tabs[index].setTextColor(Color.parseColor("#3788ED"));
        currentIndex = index;
    }
}
