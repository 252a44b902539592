/*
 * Checks the address book's order under pinyin header letters, the side letter index and the VIP
 * sublist. The first test seeds 21 users and friendships in the server state before opening the
 * list. It then reads the adapter's User items through contacts(list) to check letters and order.
 * The second test checks that the VIP screen lists only the patient among the seeded contacts.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.widget.Sidebar;
import com.belvaren.ttsd.ui.VipAddressListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactListTest extends ContactsTest {

    /**
     * Twenty-one nicknames, one starting with a digit so it sorts under "#".
     */
    private static final String[] MORE_FRIENDS = {"9号病友", "周迅", "安心", "白雪", "蔡明", "邓丽", "范冰", "高峰",
            "何炅", "金星", "孔蓉", "刘涛", "马丽", "牛莉", "潘虹", "秦岚", "宋丹", "唐嫣", "吴京", "徐峥", "杨幂"};

    @Test
    public void contactsComeSortedUnderTheirPinyinLettersAndTheSideIndexJumpsToALetter() throws Exception {
        for (int i = 0; i < MORE_FRIENDS.length; i++) {
            // Each user copies seed user "3" with id 100+i and phone "139000001"+(10+i); for i = 0
            // that is id 100 and phone 13900000110.
            addUser("3", String.valueOf(100 + i), "139000001" + (10 + i), MORE_FRIENDS[i]);
            // Makes the doctor, user 1, a friend of each new id.
            server.state().add("friends", JSON.parseObject("{'user_id':'1','friend_nickname':'','friend_type':'0'}"))
                    .put("friend_id", String.valueOf(100 + i));
        }
        Activity address = openAddressList();
        ListView list = (ListView) address.findViewById(R.id.list_friend);
        // The 21 added friends plus the 3 seeded contacts make 24.
        await(() -> contacts(list).size() == 24);

        // letter by letter, "#" first; under one letter in the order of the contact cache
        StringBuilder letters = new StringBuilder();
        List<String> nicks = new ArrayList<String>();
        for (User user : contacts(list)) {
            letters.append(user.getHeader());
            nicks.add(user.getHeader() + user.getNick());
        }
        // One header letter per contact in list order; "WW" and "ZZ" mean two contacts each under
        // W and Z.
        assertEquals("#ABCDFGHJKLMNPQRSTWWXYZZ", letters.toString());
        assertTrue(nicks.containsAll(Arrays.asList("#9号病友", "R仁和医院", "W王芳", "W吴京", "Z张主任", "Z周迅")));
        assertTrue(shows(address, "#") && shows(address, "A") && shows(address, "安心"));

        // touching "M" on the side index scrolls the list to 马丽, the first under M (touched
        // again while the list reloaded from the stand-in comes back to the top)
        Sidebar sidebar = (Sidebar) address.findViewById(R.id.sidebar);
        // getFirstVisiblePosition counts header views, so the header count is added to 马丽's index
        // among the contacts.
        int first = list.getHeaderViewsCount() + nicks.indexOf("M马丽");
        await(() -> {
            // The sidebar is split into 27 equal bands, "#" then A to Z. M is index 13, so y =
            // height / 27 × 13.5 is the middle of its band.
            float y = sidebar.getHeight() / 27f * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('M') + 0.5f);
            long now = SystemClock.uptimeMillis();
            sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, y, 0));
            // The touch is sent again on each poll until the list rests at 马丽.
            return list.getFirstVisiblePosition() == first;
        });
        // The first contact under A has scrolled out of view.
        assertFalse(shows(address, "安心"));
    }

    @Test
    public void theVipListHoldsThePatientsAmongTheContacts() throws Exception {
        Activity address = openAddressList();
        await(() -> shows(address, "王芳"));
        Activity vip = tap(address.findViewById(R.id.re_vip));
        assertTrue(vip instanceof VipAddressListActivity);
        assertTrue(shows(vip, "VIP会员") && shows(vip, "王芳") && shows(vip, "1位VIP会员"));
        // Neither the doctor contact nor the hospital is listed as a VIP.
        assertFalse(shows(vip, "张主任") || shows(vip, "仁和医院"));
    }

    /**
     * Keeps only the adapter items that are User objects and skips any other item type.
     */
    private static List<User> contacts(ListView list) {
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof User) {
                users.add((User) list.getAdapter().getItem(i));
            }
        }
        return users;
    }
}
