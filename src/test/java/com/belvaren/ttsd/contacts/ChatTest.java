/*
 * Drives one-to-one chat, lecture sharing, mass messages and reading after a new login. Each test
 * checks the chat manager's conversations through texts(phone), which lists message texts oldest
 * first as List.toString. Chats and pickers are reached through the address-book helpers of the
 * base class. Going back is simulated by finishing a screen and calling resume on the one below
 * it. A picker's result is handed over with returnResult.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.fx.ChatActivity;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.SendGroupListMessageActivity;
import com.belvaren.ttsd.ui.VideoListActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChatTest extends ContactsTest {

    /**
     * The phone that keys the conversation with the contact shown as 张伟; texts(ZHANG) reads that
     * conversation.
     */
    private static final String ZHANG = "13800000003";

    @Test
    public void aTextSentInChatShowsInTheChatAndInTheMessageList() throws Exception {
        Activity chat = chatWithZhang();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("明天门诊见");
        chat.findViewById(R.id.chat_send).performClick();
        // row waits until the sent text appears in the chat list and fails the await if it never
        // does.
        row((ListView) chat.findViewById(R.id.chat_list), "明天门诊见");
        // One sent message prints as a one-element list.
        assertEquals("[明天门诊见]", texts(ZHANG));
        // The last message's sender is the logged-in doctor.
        assertEquals(DOCTOR, EMChatManager.getInstance().getConversation(ZHANG).getLastMessage().getFrom());

        // back on the message tab the conversation leads the list, and a tap reopens it
        chat.finish();
        // The chat screen was finished by hand, so the message tab is paused and resumed to
        // refresh as it would on return.
        resume(home);
        View conversation = row((ListView) home.findViewById(R.id.list), "张主任");
        assertTrue(shows(home, "明天门诊见"));
        Activity again = tap(conversation);
        // Tapping the conversation row opens a ChatActivity titled with the contact's name.
        assertTrue(again instanceof ChatActivity && shows(again, "张主任"));
        row((ListView) again.findViewById(R.id.chat_list), "明天门诊见");
        // the message tab's carousel holds the stand-in's ads in place of its placeholder
        assertEquals(View.GONE, home.findViewById(R.id.lunbo_bac).getVisibility());
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        Activity chat = chatWithZhang();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        // Whitespace-only input raises the toast and adds nothing, so the conversation prints as
        // "[]".
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", texts(ZHANG));
    }

    @Test
    public void aLectureIsSentToTheChatItWasPickedFrom() throws Exception {
        Activity chat = chatWithZhang();
        Activity lectures = tap(chat.findViewById(R.id.chat_lecture));
        assertTrue(lectures instanceof VideoListActivity && shows(lectures, "选择讲座"));
        tapItem((ListView) lectures.findViewById(R.id.list_video), "糖尿病饮食的五个要点");
        // Picking a lecture opens a dialog; its send button sends the lecture and finishes the
        // list screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.video_send).performClick();
        await(lectures::isFinishing);
        // The lecture arrives as a text message with the label "讲座". The lecture's kind and video
        // URL ride on the attributes mType and chari_url.
        assertEquals("[讲座]", texts(ZHANG));
        EMMessage lecture = EMChatManager.getInstance().getConversation(ZHANG).getLastMessage();
        assertEquals("CHAIR", lecture.getStringAttribute("mType", ""));
        assertEquals("http://api.doctor-app.example/uploads/videos/1.mp4", lecture.getStringAttribute("chari_url", ""));
        // The chat is resumed so it reloads and shows the lecture row as label plus title.
        resume(chat);
        row((ListView) chat.findViewById(R.id.chat_list), "[讲座] 糖尿病饮食的五个要点");
    }

    @Test
    public void aMassMessageReachesEachChosenContactsConversation() throws Exception {
        Activity mass = openMassMessage();
        Activity pick = tap(mass.findViewById(R.id.addresslist_friend_check));
        ListView list = (ListView) pick.findViewById(R.id.list);
        tapItem(list, "王芳");
        tapItem(list, "仁和医院");
        // The confirm button counts the picked rows, so two taps give "确定(2)".
        assertTrue(shows(pick, "确定(2)"));
        pick.findViewById(R.id.tv_checked).performClick();
        // Passes the picker's result back to the mass-message screen, as onActivityResult would on
        // return.
        returnResult(mass, pick);

        ((EditText) mass.findViewById(R.id.grouplist_edit)).setText("周六上午义诊");
        mass.findViewById(R.id.text_right).performClick();
        assertTrue(mass.isFinishing());
        assertEquals("[周六上午义诊]", texts("13800000002"));
        assertEquals("[周六上午义诊]", texts("13800000005"));
        // 13800000003 was not picked, so its conversation stays empty.
        assertEquals("[]", texts("13800000003"));
    }

    @Test
    public void withNoPickTheTextAndTheLinkGoToEveryFriend() throws Exception {
        Activity mass = openMassMessage();
        ((EditText) mass.findViewById(R.id.grouplist_edit)).setText("门诊时间调整");
        ((EditText) mass.findViewById(R.id.grouplist_edit_http)).setText("http://example.org/notice");
        mass.findViewById(R.id.text_right).performClick();
        // With no pick, each of the three friends receives two messages, the text and then the
        // link, in that order.
        for (String phone : new String[]{"13800000002", "13800000003", "13800000005"}) {
            assertEquals("[门诊时间调整, http://example.org/notice]", texts(phone));
        }
    }

    @Test
    public void sentTextsReachTheirRecipientWhoReadsThemAfterLoggingIn() throws Exception {
        Activity address = openAddressList();
        Activity chat = tap(open(address, "张主任", "张伟").findViewById(R.id.send_message_d));
        send(chat, "周三下午会诊");
        send(chat, "请准时");
        Activity groups = tap(address.findViewById(R.id.re_chatroom));
        tapItem((ListView) groups.findViewById(R.id.groupListView), "内分泌医生群");
        // tapItem returns no screen, so the group chat it starts is taken from Host.next.
        send(Host.next(20000), "本周病例讨论");

        // 张伟 logs in on this phone after a log out as the settings screen does it
        home = logInAgainAs(ZHANG);
        ListView list = (ListView) home.findViewById(R.id.list);
        View fromLi = row(list, "李明");
        // The sender's row shows the last text and the unread count 2 for the two messages.
        assertTrue(hasText(fromLi, "请准时") && hasText(fromLi, "2"));
        assertTrue(hasText(row(list, "内分泌医生群"), "本周病例讨论"));
        // both shown as received: under the sender's name, not as the reader's own
        Activity read = tap(fromLi);
        for (String text : new String[]{"周三下午会诊", "请准时"}) {
            assertTrue(hasText(row((ListView) read.findViewById(R.id.chat_list), text), "李明"));
        }
        read.finish();
        resume(home);
        // After the conversation has been read and closed, its unread badge becomes GONE.
        await(() -> row(list, "李明").findViewById(R.id.conversation_unread).getVisibility() == View.GONE);
    }

    /**
     * Types, sends, and waits until the text shows as a row, so the next send starts from a
     * settled chat.
     */
    private static void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        row((ListView) chat.findViewById(R.id.chat_list), text);
    }

    /** The chat with 张伟, opened from his page in the address book. */
    private Activity chatWithZhang() throws Exception {
        Activity page = open(openAddressList(), "张主任", "张伟");
        Activity chat = tap(page.findViewById(R.id.send_message_d));
        assertTrue(chat instanceof ChatActivity && shows(chat, "张伟"));
        return chat;
    }

    /** The screen from the address book's add menu, once the contacts are reloaded. */
    private Activity openMassMessage() throws Exception {
        Activity address = openAddressList();
        await(() -> shows(address, "王芳"));
        address.findViewById(R.id.img_right).performClick();
        Activity mass = tap(popup(R.id.send_groupmessage));
        assertTrue(mass instanceof SendGroupListMessageActivity && shows(mass, "群发消息"));
        return mass;
    }

    /** The texts of the conversation with the phone, oldest first. */
    private static String texts(String phone) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(phone);
        List<String> texts = new ArrayList<String>();
        // Each message body is read as a TextMessageBody, so texts suits conversations holding
        // only text messages.
        for (EMMessage message : conversation.getAllMessages()) {
            texts.add(((TextMessageBody) message.getBody()).getMessage());
        }
        return texts.toString();
    }
}
