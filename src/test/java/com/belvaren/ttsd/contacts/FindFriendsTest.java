/*
 * Covers searching for a user by number, sending a friend request, and accepting or deleting one.
 * The first test sends a request as the doctor and checks the friend_requests and pushes records.
 * It then logs in again as CHEN, agrees, and checks that friendships exist both ways and the
 * request is gone. openFindFriends opens the add-doctor screen and waits for its recommendation
 * list. search(...) then types an id and waits until that list holds exactly one data row.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.chat.fx.AddFriendsTwoActivity;
import com.belvaren.ttsd.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindFriendsTest extends ContactsTest {

    /**
     * CHEN's phone; friendship("4", "1") shows the account has user id 4.
     */
    private static final String CHEN = "13800000004";

    @Test
    public void aFriendRequestReachesTheStandInAndTheNewFriendAppearsInTheOtherUsersList() throws Exception {
        View row = search(openFindFriends(), "100004", "陈静");
        // The request button opens a dialog with a remark field, whose confirm sends the request.
        row.findViewById(R.id.tv_nosure).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content_addF)).setText("我是李明");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_addF).performClick();
        // The push record for CHEN is awaited before the request and push fields are read.
        await(() -> server.state().find("pushes", "phone", CHEN) != null);
        assertEquals(DOCTOR, server.state().find("friend_requests", "friend_phone", CHEN).getString("user_phone"));
        assertEquals("李明", server.state().find("pushes", "phone", CHEN).getString("nickname"));
        await(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the row shows the "sent" marker tv_dasure.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_dasure).getVisibility());

        // 陈静 logs in on this phone (after a log out as the settings screen does it), finds the
        // request among the new friends and agrees
        home = logInAgainAs(CHEN);
        // the request's notice reaches her as she logs in: the new-friends badges show
        await(() -> home.findViewById(R.id.ud_address_number).getVisibility() == View.VISIBLE);
        Activity address = tap(home.findViewById(R.id.list).findViewById(R.id.addresslist_im));
        assertEquals(View.VISIBLE, address.findViewById(R.id.tv_unread).getVisibility());
        Activity newFriends = tap(address.findViewById(R.id.re_newfriends));
        View sender = row((ListView) newFriends.findViewById(R.id.listview), "李明");
        assertTrue(shows(newFriends, "新的朋友") && shows(newFriends, "我是李明"));
        TextView agree = (TextView) sender.findViewById(R.id.new_friend_agree);
        agree.performClick();
        // Agreeing turns the button's label to "已添加". It writes friendships both ways and removes
        // the request.
        await(() -> "已添加".contentEquals(agree.getText()));
        assertNotNull(friendship("4", "1"));
        assertNotNull(friendship("1", "4"));
        assertNull(server.state().find("friend_requests", "friend_phone", CHEN));
        // The address book is resumed to reload, so the new friend is listed and its unread badge
        // is GONE.
        resume(address);
        row((ListView) address.findViewById(R.id.list_friend), "李明");
        assertEquals(View.GONE, address.findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void searchingAnswersUnknownIdsFriendsOneselfAndPatientsWhoAreNoVips() throws Exception {
        // Copies seed user 2 as id 6 and sets vip to "0"; addUser gives it the number "10" + "6" =
        // "106".
        addUser("2", "6", "13800000006", "刘洋").put("vip", "0");
        Activity find = openFindFriends();
        ((EditText) find.findViewById(R.id.et_search)).setText("999999");
        find.findViewById(R.id.re_search).performClick();
        await(() -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()));

        // a friend's row says so instead of offering the request
        View friend = search(find, "100003", "张伟");
        // For an existing friend the row shows tv_sure and hides the request button.
        assertEquals(View.VISIBLE, friend.findViewById(R.id.tv_sure).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.tv_nosure).getVisibility());

        // asking oneself is refused before it reaches the stand-in, so is a patient who is no VIP
        search(find, DOCTOR, "李明").findViewById(R.id.tv_nosure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_addF).performClick();
        // Asking oneself opens an FXAlertDialog screen whose message travels in the "msg" extra.
        Activity alert = Host.next(20000);
        assertTrue(alert instanceof FXAlertDialog);
        assertEquals("不能添加自己", alert.getIntent().getStringExtra("msg"));
        // For a non-VIP patient, the request button raises a toast at once and opens no dialog.
        search(find, "106", "刘洋").findViewById(R.id.tv_nosure).performClick();
        assertEquals("对方不是VIP不能其为添加好友", ShadowToast.getTextOfLatestToast());
        // Neither refusal created a request record.
        assertTrue(server.state().table("friend_requests").isEmpty());
    }

    @Test
    public void aDeletedRequestLeavesTheNewFriendsList() throws Exception {
        // Seeds a pending request from CHEN to the doctor straight into the server state.
        server.state().add("friend_requests", JSON.parseObject("{'id':'1','user_phone':'" + CHEN
                + "','user_type':'0','friend_phone':'" + DOCTOR + "','friend_type':'0','remark':'请求加你为好友'}"));
        Activity newFriends = tap(openAddressList().findViewById(R.id.re_newfriends));
        row((ListView) newFriends.findViewById(R.id.listview), "陈静").findViewById(R.id.new_friend_delete).performClick();
        await(() -> !shows(newFriends, "陈静"));
        assertTrue(server.state().table("friend_requests").isEmpty());
        // Deleting the request does not create a friendship.
        assertNull(friendship("1", "4"));
    }

    /** The "add doctor" screen, from the address book's add menu. */
    private Activity openFindFriends() throws Exception {
        openAddressList().findViewById(R.id.img_right).performClick();
        Activity find = tap(popup(R.id.add_doctor));
        assertTrue(find instanceof AddFriendsTwoActivity);
        row((ListView) find.findViewById(R.id.listview_tuijian), "王芳");
        return find;
    }

    /** The one row the search answers. */
    private static View search(Activity find, String id, String name) throws Exception {
        ((EditText) find.findViewById(R.id.et_search)).setText(id);
        find.findViewById(R.id.re_search).performClick();
        ListView list = (ListView) find.findViewById(R.id.listview_tuijian);
        // Counts adapter rows without headers and footers, so one matching user gives 1.
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        return row(list, name);
    }
}
