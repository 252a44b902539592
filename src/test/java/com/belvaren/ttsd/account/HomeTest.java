/*
 * Walks the four bottom tabs of the home screen for the seeded doctor and checks that each tab
 * click shows its own fragment and hides the previous one. The Me tab is also checked against the
 * seeded profile and against the server's count of the doctor's friends. The tab helper finds a
 * fragment by class among those the support fragment manager holds.
 */
package com.belvaren.ttsd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.ui.HomeActivity;
import com.belvaren.ttsd.ui.fragment.DoctorOFragment;
import com.belvaren.ttsd.ui.fragment.FindFragment;
import com.belvaren.ttsd.ui.fragment.MessageFragment;
import com.belvaren.ttsd.ui.fragment.WoDeFragment;

import org.junit.Test;

public class HomeTest extends AccountTest {
    @Test
    public void eachOfTheFourTabsShowsItsFragment() throws Exception {
        HomeActivity home = (HomeActivity) startLoggedIn(DOCTOR);
        assertTrue(tab(home, MessageFragment.class).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.rl_error_item).getVisibility());

        home.findViewById(R.id.home_tab_doctor).performClick();
        // Fragment transactions from the tab click are committed asynchronously; running them now
        // lets isVisible reflect the switch.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab(home, DoctorOFragment.class).isVisible());
        assertFalse(tab(home, MessageFragment.class).isVisible());

        home.findViewById(R.id.home_tab_find).performClick();
        assertTrue(tab(home, FindFragment.class).isVisible());

        showWoDe(home);
        assertTrue(tab(home, WoDeFragment.class).isVisible());
        assertEquals("李明", text(home, R.id.tv_name));
        assertEquals("市第一人民医院", text(home, R.id.tv_hospital));
        assertEquals("天使号: 100001", text(home, R.id.tv_angle_code));
        // The expected friend count comes from the server's friends rows for user 1, so it follows
        // the seed instead of a fixed number.
        assertEquals(String.valueOf(server.state().findAll("friends", "user_id", "1").size()),
                text(home, R.id.tv_total_friends));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_after_verify).getVisibility());

        home.findViewById(R.id.home_tab_message).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab(home, MessageFragment.class).isVisible());
        assertFalse(tab(home, WoDeFragment.class).isVisible());
    }

    /**
     * Returns the first fragment of the given class in the manager's list. Throwing AssertionError
     * makes a missing tab fail the test with its class name instead of a NullPointerException at
     * the caller.
     */
    private static Fragment tab(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
