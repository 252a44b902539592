/*
 * Exercises the red packet flow against the test server: dividing coins into a group packet,
 * sending a one-to-one packet, taking another user's packet once, and refusing a bad count or too
 * few coins. Each test logs in the doctor and moves through screens with open and tapRow, which
 * tap a view or a list row and take the next started activity from Host. It then checks the screen
 * text, the toasts and the server's tables. Packets from another user are written into the server
 * state and pushed into the chat conversation before the chat opens, so the chat list shows them
 * when it first appears.
 */
package com.belvaren.ttsd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.fx.ChatActivity;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.BonusAboutActivity;
import com.belvaren.ttsd.ui.BonusActivity;
import com.belvaren.ttsd.ui.BonusChatActivity;
import com.belvaren.ttsd.ui.BonusDetailsActivity;
import com.belvaren.ttsd.ui.BonusGroupDetailsActivity;
import com.belvaren.ttsd.ui.MyBonusDetails;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

public class BonusTest extends WalletBase {
    /**
     * Sender number for the messages built by deliver; the constructor takes it together with the
     * message type.
     */
    private static final String ZHANG = "13800000003";

    @Test
    public void aPacketDividedInAGroupShowsInItsDetailsAndInMyPackets() throws Exception {
        Activity chat = groupChat("糖友交流群");
        final Activity bonus = open(chat, R.id.chat_bonus);
        assertTrue(bonus instanceof BonusActivity);
        ((EditText) bonus.findViewById(R.id.bonus_jine)).setText("100");
        ((EditText) bonus.findViewById(R.id.bonus_num_num)).setText("2");
        // With 100 entered and 2 shares the label shows 100, the amount as typed, as the total.
        assertEquals("共100糖币", text(bonus, R.id.bonus_num));
        bonus.findViewById(R.id.send_bonus).performClick();
        // Sending finishes the screen only after the server answers, so the wait comes before the
        // balance check: the doctor starts with 300 coins and 300 - 100 = 200 are left.
        await(bonus::isFinishing);
        assertEquals("200", server.state().find("users", "id", "1").getString("tangbi"));

        // The chat goes through pause and resume, as on return from the packet screen, before its
        // list is searched for the new packet row.
        returnTo(chat);
        Activity details = tapRow(chat, "[红包] 李明的红包");
        assertTrue(details instanceof BonusGroupDetailsActivity);
        assertEquals("李明的红包", text(details, R.id.bonus_detail_name_group));
        // "0/2" reads as none of the 2 shares taken yet, with 100 coins in all.
        assertEquals("0/2个红包共100个糖币", text(details, R.id.bonus_title_group));
        final Activity mine = open(details, R.id.bonus_detail_who);
        assertTrue(mine instanceof MyBonusDetails);
        // The counts load after the screen opens, so the test waits for the sent total of 2 before
        // it checks the other labels.
        await(() -> "共发出2个红包".equals(text(mine, R.id.send_bonus)));
        assertEquals("300", text(mine, R.id.tv_mybonus_nums));
        assertEquals("共收到0个红包", text(mine, R.id.re_bonus));
    }

    @Test
    public void aOneToOnePacketIsAtMost800AndWaitsForTheOtherSide() throws Exception {
        // home is set here rather than through groupChat because this test reaches a friend's
        // page, not a group.
        home = startLoggedIn(DOCTOR);
        Activity address = open(home.findViewById(R.id.list), R.id.addresslist_im);
        Activity page = tapRow((ListView) address.findViewById(R.id.list_friend), "张主任");
        // Waiting keeps the send button from being tapped before it becomes enabled.
        await(() -> page.findViewById(R.id.send_message_d).isEnabled());
        Activity chat = open(page, R.id.send_message_d);
        assertTrue(chat instanceof ChatActivity);
        final Activity bonus = open(chat, R.id.chat_bonus);
        assertTrue(bonus instanceof BonusChatActivity);
        EditText amount = (EditText) bonus.findViewById(R.id.bonus_jine_chat);
        // An empty amount is refused by a toast before any limit check.
        bonus.findViewById(R.id.send_bonus_chat).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // 801 is one past the 800 limit, so the error view shows instead of a toast.
        amount.setText("801");
        bonus.findViewById(R.id.send_bonus_chat).performClick();
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.error_bonus_chat).getVisibility());
        amount.setText("20");
        bonus.findViewById(R.id.send_bonus_chat).performClick();
        await(bonus::isFinishing);
        // The new packet is taken as the last row of the bounties table; a one-to-one packet is
        // expected as type 1, 20 coins, count 1.
        JSONObject packet = server.state().table("bounties").getJSONObject(server.state().table("bounties").size() - 1);
        assertEquals("1|20|1", packet.getString("type") + "|" + packet.getString("total_value") + "|" + packet.getString("total_count"));

        returnTo(chat);
        Activity details = tapRow(chat, "[红包] 李明的红包");
        assertTrue(details instanceof BonusDetailsActivity);
        // Until the other side takes it, the details text reports the 20 coins as waiting.
        assertEquals("红包共有20个糖币, 等待对方来领取", text(details, R.id.tv_runs));
    }

    @Test
    public void aPacketFromSomeoneElseIsTakenOnceAndAnEmptyOneIsRefused() throws Exception {
        home = startLoggedIn(DOCTOR);
        // Two group packets from user 3: one of 50 coins in 2 shares, and one of 10 coins in a
        // single share.
        String open = packet("50", "2");
        String empty = packet("10", "1");
        // A receipt by user 4 for all 10 coins of the single-share packet leaves that packet fully
        // taken before the chat opens.
        JSONObject taken = new JSONObject();
        taken.put("give_id", empty);
        taken.put("user_id", "4");
        taken.put("value", "10");
        taken.put("create_time", "1700000000");
        server.state().add("bounty_receives", taken);
        // The messages are added in this order, so the open packet is the first matching row and
        // the empty one the second.
        deliver(open);
        deliver(empty);

        Activity chat = groupChat("内分泌医生群");
        Activity details = tapRow(chat, "[红包] 张伟的红包");
        assertTrue(details instanceof BonusDetailsActivity);
        // Opening the packet must leave exactly one receipt for it; its value is the doctor's
        // share, which the details screen shows.
        List<JSONObject> shares = server.state().findAll("bounty_receives", "give_id", open);
        assertEquals(1, shares.size());
        String share = shares.get(0).getString("value");
        assertEquals(share, text(details, R.id.tv_bonus_d_num));
        // "1/2" reads as one of the 2 shares taken from the 50 coins.
        assertEquals("1/2个红包共50个糖币", text(details, R.id.bonus_title));
        assertEquals("恭喜发财，大吉大利", text(details, R.id.tv_ttt));
        // The doctor, user 1, starts with 300 coins and gains the share: a share of 30 would give
        // 330.
        assertEquals(String.valueOf(300 + Integer.parseInt(share)), server.state().find("users", "id", "1").getString("tangbi"));

        // Tapping the same packet again still opens its details but adds no second receipt.
        details.finish();
        assertTrue(tapRow(chat, "[红包] 张伟的红包") instanceof BonusDetailsActivity);
        assertEquals(1, server.state().findAll("bounty_receives", "give_id", open).size());
        // Index 1 picks the second matching row, the fully taken packet; tapping it starts no
        // screen and shows a toast instead.
        assertNull(tapRow((ListView) chat.findViewById(R.id.chat_list), "[红包] 张伟的红包", 1));
        assertEquals("红包已被领完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupPacketNeedsACountOfAtMostFiftyAndEnoughCoins() throws Exception {
        Activity bonus = open(groupChat("糖友交流群"), R.id.chat_bonus);
        EditText count = (EditText) bonus.findViewById(R.id.bonus_num_num);
        ((EditText) bonus.findViewById(R.id.bonus_jine)).setText("1000");
        // With the count empty, sending is refused by a toast.
        bonus.findViewById(R.id.send_bonus).performClick();
        assertEquals("红包的数量不能为空", ShadowToast.getTextOfLatestToast());
        // 51 is one over the 50 limit, so the error view shows.
        count.setText("51");
        bonus.findViewById(R.id.send_bonus).performClick();
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.error_bonus).getVisibility());
        count.setText("5");
        bonus.findViewById(R.id.send_bonus).performClick();
        // A count of 5 passes the field checks, but 1000 coins is more than the doctor's 300, so
        // the refusal comes back from the server and its toast is awaited.
        await(() -> "糖币不足".equals(ShadowToast.getTextOfLatestToast()));
        // The bounties table keeps its one row and the balance stays 300, so the refused packet
        // left nothing behind.
        assertEquals(1, server.state().table("bounties").size());
        assertEquals("300", server.state().find("users", "id", "1").getString("tangbi"));
        assertTrue(open(bonus, R.id.img_right) instanceof BonusAboutActivity);
    }

    /** The group's chat, opened from the group list of the address book. */
    private Activity groupChat(String group) throws Exception {
        // home is kept between calls, so a test that already logged in reuses it instead of
        // starting another session.
        if (home == null) {
            home = startLoggedIn(DOCTOR);
        }
        Activity address = open(home.findViewById(R.id.list), R.id.addresslist_im);
        // re_chatroom on the address book opens the group list, and the chat is then opened by
        // tapping the row that shows the group's name.
        Activity groups = open(address.findViewById(R.id.list_friend), R.id.re_chatroom);
        Activity chat = tapRow((ListView) groups.findViewById(R.id.groupListView), group);
        assertTrue(chat instanceof ChatActivity);
        return chat;
    }

    /** A group packet from 张伟 of the coins in the shares, as he divided it; answers its id. */
    private String packet(String coins, String shares) {
        JSONObject packet = new JSONObject();
        // nextId gives the packet an id that does not clash with rows already in the table.
        packet.put("id", server.state().nextId("bounties"));
        packet.put("user_id", "3");
        // Type 0 marks a group packet, as against type 1 for the one-to-one packet checked in
        // another test.
        packet.put("type", "0");
        packet.put("total_value", coins);
        packet.put("total_count", shares);
        packet.put("message", "恭喜发财，大吉大利");
        packet.put("create_time", "1700000000");
        server.state().add("bounties", packet);
        // The id is returned as a string because the receipt rows and the message both refer to it
        // in that form.
        return packet.getString("id");
    }

    /** The chat service brings 张伟's message about the packet into the group 内分泌医生群. */
    private static void deliver(String packetId) {
        // EMMessage is built through reflection from its type and sender; the settings that follow
        // make it a group text message.
        EMMessage message = ReflectionHelpers.callConstructor(EMMessage.class,
                ClassParameter.from(EMMessage.Type.class, EMMessage.Type.TXT), ClassParameter.from(String.class, ZHANG));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody("张伟的红包"));
        // The receiver and the conversation are both g1002, so the message lands in the group the
        // test opens.
        message.setReceipt("g1002");
        message.setAttribute("usernick", "张伟");
        // These attributes carry the packet id and type 0 alongside the text that the chat row
        // shows.
        message.setAttribute("mType", "RED_PACKET");
        message.setAttribute("bonus_give_id", packetId);
        message.setAttribute("bonus_type", "0");
        // The message is put straight into the local conversation, as the chat service does when a
        // message arrives.
        EMChatManager.getInstance().getConversation("g1002").addMessage(message);
    }

    private static Activity open(View parent, int viewId) throws Exception {
        // Unlike the Activity overload, this one waits for the view, since views inside a list may
        // appear only after loading; the wait fails the test after 20000.
        await(() -> parent.findViewById(viewId) != null);
        parent.findViewById(viewId).performClick();
        // Host.next answers the next screen the app starts, waiting up to 20000, or null if none
        // starts.
        return Host.next(20000);
    }

    private static Activity tapRow(Activity chat, String text) throws Exception {
        return tapRow((ListView) chat.findViewById(R.id.chat_list), text, 0);
    }

    private static Activity tapRow(ListView list, String text) throws Exception {
        return tapRow(list, text, 0);
    }

    /** Taps the index-th row of the list that shows the text and starts the screen asked for. */
    private static Activity tapRow(ListView list, String text, int index) throws Exception {
        final View[] row = new View[1];
        // The one-element array lets the lambda hand back the row it found, since a lambda cannot
        // assign a local variable.
        await(() -> (row[0] = child(list, text, index)) != null);
        // The position is taken before the click for the item click fallback.
        int position = list.getPositionForView(row[0]);
        // performClick returns false when the row has no click listener of its own; the list's
        // item click is then driven with the row's position and id.
        if (!row[0].performClick()) {
            list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        }
        return Host.next(20000);
    }

    /**
     * Only rows currently laid out as children are searched, so a row scrolled out of view is not
     * found.
     */
    private static View child(ListView list, String text, int index) {
        int found = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // found++ compares the count from before the increment: for index 1, the first match
            // raises found to 1 and the second match returns.
            if (shows(list.getChildAt(i), text) && found++ == index) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // contentEquals needs the whole text to match, so a view showing more than the text
            // does not count.
            return text.contentEquals(((TextView) view).getText());
        }
        // Groups are searched depth first, and the first matching descendant ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
