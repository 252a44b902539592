/*
 * Drives the doctor's patient-invite screens through the UI and checks what reaches the test
 * server. It covers the SMS invite typed on the on-screen keypad, its refusals and failures, a
 * number picked from the phone book, and the share, QR and doctor-invite pages. Each test starts
 * from openInvitePatient, which logs the doctor in, keeps the home screen in the inherited home
 * field and opens the invite screen. Later steps tap on from the screens that tap returns. Server
 * results are read from server.state() or replaced for one test with server.route.
 */
package com.belvaren.ttsd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.ui.ErWeiMaInvitatiomActivity;
import com.belvaren.ttsd.ui.InvitationPatientActivity;
import com.belvaren.ttsd.ui.InviteDocActivity;
import com.belvaren.ttsd.ui.SendDuanXinActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class InviteTest extends ContactsTest {

    /**
     * Keypad button ids indexed by digit, so KEYS[d] is the button for digit d; for example '7' -
     * '0' is 7, which clicks R.id.key_7.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    @Test
    public void anSmsInviteSendsTheTypedNumberWithTheDoctorsName() throws Exception {
        Activity sms = tap(openInvitePatient().findViewById(R.id.duanxin_invitation));
        assertTrue(sms instanceof SendDuanXinActivity);
        type(sms, "13900000099");
        sms.findViewById(R.id.text_right).performClick();
        // The send is answered asynchronously, so the test waits for the success toast before it
        // looks the stored invite up by the typed phone.
        await(() -> ShadowToast.showedToast("发送成功"));
        JSONObject sent = server.state().find("sms_invites", "phone", "13900000099");
        assertEquals("李明", sent.getString("name"));
        // number carries the doctor's code, the same 100001 that the doctor-invite page shows, and
        // type is sent as 2.
        assertEquals("100001", sent.getString("number"));
        assertEquals("2", sent.getString("type"));
    }

    @Test
    public void aRefusedOrFailedSmsInviteStopsTheLoadingAndSaysWhy() throws Exception {
        Activity sms = tap(openInvitePatient().findViewById(R.id.duanxin_invitation));
        type(sms, "13900000099");
        // Replaces this endpoint's handler so the server answers with failure code 1; the toast
        // must repeat the server's message word for word.
        server.route("docapi/msg/to_doctor", (request, api) -> ApiServer.fail(1, "该号码今日已邀请"));
        sms.findViewById(R.id.text_right).performClick();
        // The loading dialog must be dismissed on the failure path too, not only after a success.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该号码今日已邀请", ShadowToast.getTextOfLatestToast());
        // A handler that throws gives the app a failed request instead of an answer, and the user
        // sees a generic network-error toast rather than the exception's message.
        server.route("docapi/msg/to_doctor", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        sms.findViewById(R.id.text_right).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongNumbersAreRefusedAndAPhoneContactPickedFromTheBookFillsTheNumber() throws Exception {
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The first number holds a space and a dash; picking that contact must yield 13900000011
        // with both stripped.
        contacts.setResults(new Object[][]{{"赵敏", "139 0000-0011"}, {"110报警", "110"}, {"Anna", "13900000022"}});
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every query of Phone.CONTENT_URI now returns these three rows, and the contacts
        // permission is granted so the book screen can read them.
        shadowOf(resolver).setCursor(Phone.CONTENT_URI, contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity sms = tap(openInvitePatient().findViewById(R.id.duanxin_invitation));
        // Sending with nothing typed is refused with the empty-phone toast.
        sms.findViewById(R.id.text_right).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a wrong number; key_del then drops the last 9, leaving
        // 139000000, and typing 99 makes the eleven digits 13900000099.
        type(sms, "1390000009");
        sms.findViewById(R.id.text_right).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.key_del).performClick();
        type(sms, "99");
        assertEquals("13900000099", ((EditText) sms.findViewById(R.id.phone_edit)).getText().toString());
        // Both attempts were refused on the screen, so no invite row was stored.
        assertTrue(server.state().table("sms_invites").isEmpty());

        // the book's pick replaces what was typed
        Activity book = tap(sms.findViewById(R.id.key_book));
        assertTrue(shows(book, "手机联系人"));
        ListView list = (ListView) book.findViewById(R.id.list_book);
        // sorted under their letters, "#" first, as the side index lists them
        assertEquals(list.getPositionForView(row(list, "110报警")) + 1, list.getPositionForView(row(list, "Anna")));
        row(list, "赵敏").performClick();
        // Hands the book's result back to the SMS screen, which writes the picked number into the
        // phone field.
        returnResult(sms, book);
        assertEquals("13900000011", ((EditText) sms.findViewById(R.id.phone_edit)).getText().toString());
    }

    @Test
    public void theWeChatQrAndDoctorInvitesCarryTheDoctorsCardAndCode() throws Exception {
        Activity invite = openInvitePatient();
        invite.findViewById(R.id.wx_invitation).performClick();
        // The share button reports success with an immediate toast, so no wait is needed here.
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        Activity qr = tap(invite.findViewById(R.id.er_invitation));
        assertTrue(qr instanceof ErWeiMaInvitatiomActivity);
        assertTrue(shows(qr, "李明") && shows(qr, "主治医师") && shows(qr, "市第一人民医院"));
        // The invite-doctor row sits on another home tab whose view exists only after that tab is
        // selected, so the test waits until the row can be found.
        home.findViewById(R.id.home_tab_wode).performClick();
        await(() -> home.findViewById(R.id.rel_invite_doc) != null);
        Activity inviteDoc = tap(home.findViewById(R.id.rel_invite_doc));
        assertTrue(inviteDoc instanceof InviteDocActivity);
        assertTrue(shows(inviteDoc, "邀请医生") && shows(inviteDoc, "100001"));
    }

    /** "Ask a doctor" on the message tab's header invites patients. */
    private Activity openInvitePatient() throws Exception {
        // Assigns the inherited home field, which the QR test later uses to switch tabs.
        home = startLoggedIn(DOCTOR);
        // The ask-a-doctor row is searched for within the list view, where the header holds it.
        Activity invite = tap(home.findViewById(R.id.list).findViewById(R.id.re_wenyisheng));
        assertTrue(invite instanceof InvitationPatientActivity && shows(invite, "邀请患者"));
        return invite;
    }

    private static void type(Activity sms, String digits) {
        // Clicks one keypad button per character. Only digits map into KEYS, and any other
        // character gives an index outside 0..9 and an ArrayIndexOutOfBoundsException.
        for (char digit : digits.toCharArray()) {
            sms.findViewById(KEYS[digit - '0']).performClick();
        }
    }
}
