/*
 * Covers group chats end to end: creating, renaming, do-not-disturb, dismissing and leaving,
 * refusals, the QR code, and adding a member. openGroups reaches the group list through the
 * address book. settings(...) opens a chat's settings and waits until the member count is no
 * longer "(0)". leave(...) taps the exit button, returns its result to the chat, and expects the
 * chat to finish. Results are checked in the server's groups, group_members and dnd tables and in
 * the group list after resume.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.fx.ChatActivity;
import com.belvaren.ttsd.chat.fx.ChatRoomActivity;
import com.belvaren.ttsd.chat.fx.ChatRoomSettingActivity;
import com.belvaren.ttsd.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GroupsTest extends ContactsTest {

    @Test
    public void creatingRenamingMutingAndLeavingGroupsChangeWhatTheGroupListShows() throws Exception {
        Activity groups = openGroups();
        ListView list = (ListView) groups.findViewById(R.id.groupListView);

        Activity create = tap(groups.findViewById(R.id.iv_add));
        tapItem((ListView) create.findViewById(R.id.list), "王芳");
        tapItem((ListView) create.findViewById(R.id.list), "仁和医院");
        assertTrue(shows(create, "确定(2)"));
        Activity chat = tap(create.findViewById(R.id.tv_checked));
        // The new group is named by joining the creator's and the picked members' names with "、".
        assertTrue(chat instanceof ChatActivity && shows(chat, "李明、王芳、仁和医院"));
        JSONObject group = server.state().find("groups", "group_name", "李明、王芳、仁和医院");
        assertEquals(DOCTOR, group.getString("admin"));
        // The creator and the two picks make three member records.
        assertEquals(3, server.state().findAll("group_members", "group_id", group.getString("id")).size());
        resume(groups);
        row(list, "李明、王芳、仁和医院");

        Activity settings = settings(chat);
        Activity rename = tap(settings.findViewById(R.id.re_change_groupname));
        assertTrue(shows(rename, "修改群名称"));
        ((EditText) rename.findViewById(R.id.ed_beizhu)).setText("控糖小组");
        rename.findViewById(R.id.text_right).performClick();
        await(rename::isFinishing);
        // group is the record read before the rename; the assertion expects it to carry the new
        // name.
        assertEquals("控糖小组", group.getString("group_name"));
        returnResult(settings, rename);
        assertTrue(shows(settings, "控糖小组"));
        resume(groups);
        row(list, "控糖小组");

        // do not disturb, kept by the stand-in for the user: on, off and on again
        View on = settings.findViewById(R.id.iv_switch_chattotop);
        for (int visibility : new int[]{View.VISIBLE, View.INVISIBLE, View.VISIBLE}) {
            // View.VISIBLE is 0 and View.INVISIBLE is 4, so INVISIBLE − visibility is the opposite
            // state. Before a click that should show the mark, 4 is expected; before one that
            // should hide it, 0.
            assertEquals(View.INVISIBLE - visibility, on.getVisibility());
            settings.findViewById(R.id.rl_switch_chattotop).performClick();
            await(() -> on.getVisibility() == visibility);
            // A dnd record for user 1 and the group exists only while the switch is on.
            assertEquals(visibility == View.VISIBLE, record("dnd", "user_id", "1", "huanxin_id", group.getString("huanxin_id")) != null);
        }

        // the owner dismisses the group; a member leaves another one
        leave(chat, settings, "解散群组");
        assertNull(server.state().find("groups", "id", group.getString("id")));
        assertTrue(server.state().table("dnd").isEmpty());
        resume(groups);
        await(() -> !shows(groups, "控糖小组"));

        // tapItem returns no screen, so the opened chat is taken from Host.next.
        tapItem(list, "内分泌医生群");
        Activity other = Host.next(20000);
        leave(other, settings(other), "退出群组");
        // A member's exit removes only that user's membership in group 2.
        assertNull(record("group_members", "group_id", "2", "user_id", "1"));
        resume(groups);
        await(() -> !shows(groups, "内分泌医生群"));
        // leaving the last group empties the list
        tapItem(list, "糖友交流群");
        Activity last = Host.next(20000);
        leave(last, settings(last), "解散群组");
        resume(groups);
        // With no group rows left, the adapter holds only the header views.
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount());
    }

    @Test
    public void groupsRefuseNoFriendsAndBlankNamesAndShowTheirQrCode() throws Exception {
        Activity groups = openGroups();
        Activity create = tap(groups.findViewById(R.id.iv_add));
        // Confirming with no friend ticked raises a toast and creates nothing.
        create.findViewById(R.id.tv_checked).performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        create.finish();

        tapItem((ListView) groups.findViewById(R.id.groupListView), "糖友交流群");
        Activity settings = settings(Host.next(20000));
        Activity rename = tap(settings.findViewById(R.id.re_change_groupname));
        ((EditText) rename.findViewById(R.id.ed_beizhu)).setText(" ");
        rename.findViewById(R.id.text_right).performClick();
        await(() -> "群名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rename.isFinishing());
        assertEquals("糖友交流群", server.state().find("groups", "id", "1").getString("group_name"));
        rename.finish();

        Activity qr = tap(settings.findViewById(R.id.re_change_groupewm));
        assertTrue(shows(qr, "群二维码图片") && shows(qr, "糖友交流群"));
        qr.finish();
    }

    @Test
    public void aNewMemberIsCountedUnderTheGroupsNewNameAndItsTileOpensTheMembersPage() throws Exception {
        tapItem((ListView) openGroups().findViewById(R.id.groupListView), "糖友交流群");
        Activity settings = settings(Host.next(20000));
        // The settings show the member count "(2)" before any member is added.
        assertTrue(shows(settings, "(2)"));
        // no group nickname saved yet: the row shows the user's own name
        assertEquals("李明", ((TextView) settings.findViewById(R.id.tv_groupnc)).getText().toString());
        Activity rename = tap(settings.findViewById(R.id.re_change_groupname));
        ((EditText) rename.findViewById(R.id.ed_beizhu)).setText("控糖小组");
        rename.findViewById(R.id.text_right).performClick();
        await(rename::isFinishing);
        returnResult(settings, rename);
        // the owner's last tile adds friends; members are ticked and locked
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // For the owner the last tile is the add tile, so its avatar opens the member picker.
        Activity add = tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_avatar));
        assertTrue(shows(add, "添加群成员"));
        View wang = row((ListView) add.findViewById(R.id.list), "王芳");
        // Existing members appear ticked with a disabled checkbox, so they cannot be picked again.
        assertFalse(((CheckBox) wang.findViewById(R.id.checkbox)).isEnabled());
        tapItem((ListView) add.findViewById(R.id.list), "张主任");
        add.findViewById(R.id.tv_checked).performClick();
        await(add::isFinishing);
        // User 3 is now a member of group 1.
        assertTrue(record("group_members", "group_id", "1", "user_id", "3") != null);
        // The settings screen is read through the static instance field of
        // ChatRoomSettingActivity.
        Activity shown = ChatRoomSettingActivity.instance;
        await(() -> shows(shown, "(3)"));
        assertTrue(shows(shown, "控糖小组"));
        GridView tiles = (GridView) shown.findViewById(R.id.gridview);
        // The third tile, index 2, is the new member; tapping it opens that member's page.
        Activity page = tap(tiles.getChildAt(2).findViewById(R.id.iv_avatar));
        await(() -> shows(page, "张伟"));
    }

    private Activity openGroups() throws Exception {
        Activity address = openAddressList();
        await(() -> shows(address, "王芳"));
        Activity groups = tap(address.findViewById(R.id.re_chatroom));
        assertTrue(groups instanceof ChatRoomActivity);
        row((ListView) groups.findViewById(R.id.groupListView), "内分泌医生群");
        return groups;
    }

    /** The group chat's settings, once its members are shown. */
    private static Activity settings(Activity chat) throws Exception {
        Activity settings = tap(chat.findViewById(R.id.chat_group_setting));
        assertTrue(settings instanceof ChatRoomSettingActivity);
        await(() -> !shows(settings, "(0)"));
        return settings;
    }

    /** Taps the exit button (its text tells owner from member) and closes the chat as it asks. */
    private static void leave(Activity chat, Activity settings, String button) throws Exception {
        assertTrue(shows(settings, button));
        settings.findViewById(R.id.btn_exit_grp).performClick();
        await(settings::isFinishing);
        returnResult(chat, settings);
        assertTrue(chat.isFinishing());
    }
}
