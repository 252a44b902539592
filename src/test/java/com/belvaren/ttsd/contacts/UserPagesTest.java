/*
 * Exercises the pages a doctor opens from the contact list. These cover a friend's remark and
 * sharing that friend's card, the page class chosen for each kind of contact, and reporting and
 * deleting a friend. Each test opens the address list, opens a contact's page from it and acts
 * through the page's pop-up menu. It then checks the server's friendship and accusation rows, the
 * chat library's last message and the application's contact cache. Friendships are looked up by a
 * pair of user ids, with 1 being the logged-in doctor.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.fx.HosUserInforActivity;
import com.belvaren.ttsd.chat.fx.UserInfoActivity;
import com.belvaren.ttsd.ui.BeiZhuActivity;
import com.belvaren.ttsd.ui.FriendListShareActivity;
import com.belvaren.ttsd.ui.ReportActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserPagesTest extends ContactsTest {

    @Test
    public void aRemarkSetInBeiZhuShowsInTheContactListAndTheCardGoesToAFriend() throws Exception {
        Activity address = openAddressList();
        // The first name is the label the list shows and the second is the contact's own name;
        // once a remark is set, the list label becomes the remark.
        Activity page = open(address, "张主任", "张伟");
        page.findViewById(R.id.im_next_d).performClick();
        Activity beizhu = tap(popup(R.id.friend_beizhu_xinxi));
        assertTrue(beizhu instanceof BeiZhuActivity && shows(beizhu, "设置备注"));
        ((EditText) beizhu.findViewById(R.id.ed_beizhu)).setText("张老师");
        beizhu.findViewById(R.id.text_right).performClick();
        // Waits both for the remark to be saved on the doctor's side of the friendship and for the
        // remark screen to close, since either may happen first.
        await(() -> "张老师".equals(friendship("1", "3").getString("friend_nickname")) && beizhu.isFinishing());
        // Delivers the remark screen's result to the page, which then updates its remark field.
        returnResult(page, beizhu);
        assertEquals("张老师", ((TextView) page.findViewById(R.id.tv_beizhu_d)).getText().toString());

        // the same menu sends his card to another friend
        page.findViewById(R.id.im_next_d).performClick();
        Activity share = tap(popup(R.id.friend_card_xinxi));
        assertTrue(share instanceof FriendListShareActivity && shows(share, "选择好友"));
        tapItem((ListView) share.findViewById(R.id.friend_list_v), "王芳");
        // Confirms the share in the dialog; the share screen closes once the card has been sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_share_jz).performClick();
        await(share::isFinishing);
        // The card lands as the last message in the conversation with the chosen friend's account.
        EMMessage card = EMChatManager.getInstance().getConversation("13800000002").getLastMessage();
        assertEquals("张伟的名片", ((TextMessageBody) card.getBody()).getMessage());
        assertEquals("CARD", card.getStringAttribute("mType", ""));
        assertEquals("13800000003", card.getStringAttribute("phone", ""));
        // usernick holds the sender's name, the doctor's, while phone names the contact whose card
        // was shared.
        assertEquals("李明", card.getStringAttribute("usernick", ""));

        page.finish();
        // Resuming the list reloads it, so the shared contact now appears under his remark and no
        // longer under his old label.
        resume(address);
        row((ListView) address.findViewById(R.id.list_friend), "张老师");
        assertFalse(shows(address, "张主任"));
    }

    @Test
    public void eachContactOpensThePageOfItsKind() throws Exception {
        Activity address = openAddressList();
        Activity patient = open(address, "王芳", "王芳");
        assertTrue(patient instanceof UserInfoActivity);
        assertTrue(shows(patient, "糖尿病类型: 2型") && shows(patient, "浙江省杭州市") && shows(patient, "发消息"));
        Activity doctor = open(address, "张主任", "张伟");
        assertTrue(doctor instanceof DoctorUserInforActivity);
        assertTrue(shows(doctor, "天使号: 100003") && shows(doctor, "副主任医师") && shows(doctor, "发消息"));
        Activity hospital = open(address, "仁和医院", "仁和医院");
        assertTrue(hospital instanceof HosUserInforActivity);
        // A hospital contact gets its own page class, which shows its archive label and the
        // figures from the fixture.
        assertTrue(shows(hospital, "建档") && shows(hospital, "36") && shows(hospital, "500"));
    }

    @Test
    public void aPatientsPageShowsTheRemarkTheDoctorGaveHer() throws Exception {
        // Edits the server's friendship row before the list opens, so the first load already
        // carries the remark.
        friendship("1", "2").put("friend_nickname", "王阿姨");
        Activity page = open(openAddressList(), "王阿姨", "王芳");
        assertEquals("王阿姨", ((TextView) page.findViewById(R.id.tv_beizhu)).getText().toString());
    }

    @Test
    public void theFriendMenuReportsAndDeletesAFriend() throws Exception {
        Activity address = openAddressList();
        Activity page = open(address, "王芳", "王芳");
        // The patient page's menu button is iv_detail, unlike the doctor page's im_next_d.
        page.findViewById(R.id.iv_detail).performClick();
        Activity report = tap(popup(R.id.friend_jubao_xinxi));
        assertTrue(report instanceof ReportActivity);
        report.findViewById(R.id.text_right).performClick();
        // With no reason ticked, the report is refused with a toast.
        assertEquals("您还没有选择任何信息", ShadowToast.getTextOfLatestToast());
        ((CheckBox) report.findViewById(R.id.checkbox2)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.checkbox4)).setChecked(true);
        report.findViewById(R.id.text_right).performClick();
        await(report::isFinishing);
        JSONObject accusation = server.state().find("accusations", "accuse_id", "2");
        // The ticked reasons are joined with a comma in box order, so box 2 comes before box 4.
        assertEquals("欺诈骗钱,广告骚扰", accusation.getString("cause"));
        // user_id is the reporter, the doctor, and accuse_id is the reported patient.
        assertEquals("1", accusation.getString("user_id"));

        page.findViewById(R.id.iv_detail).performClick();
        popup(R.id.friend_del_xinxi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_friend_sure).performClick();
        await(page::isFinishing);
        // Deletion removes the friendship in both directions and the locally cached contact under
        // the patient's account.
        assertNull(friendship("1", "2"));
        assertNull(friendship("2", "1"));
        assertFalse(TTSDApplication.getInstance().getContactList().containsKey("13800000002"));
    }
}
