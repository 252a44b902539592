/*
 * Tests the doctor's wallet: its balance, the four record tabs, a withdrawal to a bound Alipay
 * account, the checks that refuse a withdrawal, and changing the bound account. Flows start from
 * the "me" tab through WalletBase, and each checks screen text, toasts and the server's users,
 * alipay_accounts and wallet_records tables. bindAccount writes an account straight into server
 * state before a screen opens. returnTo is called after a child screen closes, so the screen below
 * reloads what changed.
 */
package com.belvaren.ttsd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.ui.BindAlipayActivity;
import com.belvaren.ttsd.ui.EditeAlipayActivity;
import com.belvaren.ttsd.ui.WithdrawalsActivity;
import com.belvaren.ttsd.ui.fragment.GetCashFragment;
import com.belvaren.ttsd.ui.fragment.IncomeFragment;
import com.belvaren.ttsd.ui.fragment.PayDocFragment;
import com.belvaren.ttsd.ui.fragment.RechargeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WalletTest extends WalletBase {
    @Test
    public void theWalletShowsTheBalanceAndEachTabListsItsOwnRecords() throws Exception {
        Activity wallet = wallet(DOCTOR);
        assertEquals("128.50", text(wallet, R.id.tv_balance));
        FragmentActivity records = (FragmentActivity) open(wallet, R.id.tv_record);
        // The four tabs load their lists separately, so all counts are awaited together: 1
        // recharge, 2 income, 1 payment, 1 withdrawal.
        await(() -> tabRows(records, RechargeFragment.class).size() == 1 && tabRows(records, IncomeFragment.class).size() == 2
                && tabRows(records, PayDocFragment.class).size() == 1 && tabRows(records, GetCashFragment.class).size() == 1);
        List<String> income = tabRows(records, IncomeFragment.class);
        // The first income row is income of 30.00 dated 2017; the second ends with 20.00.
        assertTrue(income.get(0), income.get(0).startsWith("收入") && income.get(0).contains("30.00元 2017年"));
        assertTrue(income.get(1), income.get(1).endsWith("20.00元"));
        assertTrue(tabRows(records, RechargeFragment.class).get(0).contains("100.00元 2016年"));
        assertTrue(tabRows(records, PayDocFragment.class).get(0).contains("10.00元"));
        assertTrue(tabRows(records, GetCashFragment.class).get(0).startsWith("提现"));

        // The recharge tab is the one shown first.
        assertTrue(tab(records, RechargeFragment.class).isVisible());
        records.findViewById(R.id.income_doc_text).performClick();
        // Fragment transactions are committed later on the main thread, so they are run here
        // before visibility is checked.
        records.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab(records, IncomeFragment.class).isVisible());
        assertTrue(tab(records, RechargeFragment.class).isHidden());
    }

    @Test
    public void aWithdrawalToTheBoundAccountLowersTheBalanceAndIsListed() throws Exception {
        Activity wallet = wallet(DOCTOR);
        final Activity withdrawals = open(wallet, R.id.rel_withdrawals);
        assertTrue(withdrawals instanceof WithdrawalsActivity);
        assertEquals("当前账号余额128.50元", text(withdrawals, R.id.tv_balance_withdrawals));
        // The account label stays empty while no Alipay account is bound.
        await(() -> text(withdrawals, R.id.tv_account).isEmpty());

        // With no account bound, rel_account leads to the bind screen; with one bound it leads to
        // the edit screen, as the last test shows.
        Activity bind = open(withdrawals, R.id.rel_account);
        assertTrue(bind instanceof BindAlipayActivity);
        ((EditText) bind.findViewById(R.id.bind_count)).setText("liming@example.com");
        ((EditText) bind.findViewById(R.id.bind_name)).setText("李明");
        bind.findViewById(R.id.tv_right).performClick();
        // Saving finishes the bind screen once the server has stored the account.
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李明", server.state().find("alipay_accounts", "user_id", "1").getString("alipay_name"));
        // Resuming the withdrawal screen makes it show the newly bound account.
        returnTo(withdrawals);
        await(() -> "liming@example.com".equals(text(withdrawals, R.id.tv_account)));

        // tv_all_withdrawals fills in the whole balance, 128.50.
        withdrawals.findViewById(R.id.tv_all_withdrawals).performClick();
        assertEquals("128.50", text(withdrawals, R.id.et_money_withdrawals));
        ((EditText) withdrawals.findViewById(R.id.et_money_withdrawals)).setText("28.50");
        withdrawals.findViewById(R.id.btn_withdrawals).performClick();
        JSONObject user = server.state().find("users", "id", "1");
        // The wait polls the users record fetched once, so it expects the server to change that
        // record in place: 128.50 - 28.50 = 100.00.
        await(() -> "100.00".equals(user.getString("balance")));

        // back on the "me" tab the profile is fetched again, and the wallet opened anew shows it
        withdrawals.finish();
        wallet.finish();
        // The wait is on InfoResolver's stored profile for user 1, so the wallet is opened again
        // only after the refetched balance is there.
        returnTo(home);
        await(() -> "100.00".equals(InfoResolver.getInstance(home).queryInfo("1").getBalance()));
        wallet = open(home, R.id.rel_wallet);
        assertEquals("100.00", text(wallet, R.id.tv_balance));
        FragmentActivity records = (FragmentActivity) open(wallet, R.id.tv_record);
        // The withdrawal tab now holds the earlier record and the new one, with the 28.50
        // withdrawal listed first.
        await(() -> tabRows(records, GetCashFragment.class).size() == 2);
        assertTrue(tabRows(records, GetCashFragment.class).get(0).contains("28.50元"));
    }

    @Test
    public void anUnverifiedDoctorIsAskedToVerifyBeforeWithdrawing() throws Exception {
        // 13800000004 is an unverified doctor, whose wallet opens but whose withdrawal does not.
        Activity wallet = wallet("13800000004");
        wallet.findViewById(R.id.rel_withdrawals).performClick();
        // No screen starts within 200; a dialog holding verify_sure is shown instead.
        assertNull(Host.next(200));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.verify_sure));
    }

    @Test
    public void emptyZeroLeadingExcessiveAndUnboundWithdrawalsAreRefused() throws Exception {
        Activity withdrawals = open(wallet(DOCTOR), R.id.rel_withdrawals);
        EditText money = (EditText) withdrawals.findViewById(R.id.et_money_withdrawals);
        withdrawals.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        money.setText("0.5");
        withdrawals.findViewById(R.id.btn_withdrawals).performClick();
        // "0.5" is refused as a bad format, and its toast is checked at once, with no wait.
        assertEquals("请输入正确格式的金额", ShadowToast.getTextOfLatestToast());
        money.setText("50");
        withdrawals.findViewById(R.id.btn_withdrawals).performClick();
        // 50 passes the format check, and the refusal for the missing account comes later, so its
        // toast is awaited.
        await(() -> "请先绑定支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        // The account is bound straight in server state, without reopening the screen.
        bindAccount("1", "liming@example.com", "李明");
        money.setText("500");
        withdrawals.findViewById(R.id.btn_withdrawals).performClick();
        // 500 is more than the 128.50 balance and is refused.
        await(() -> "提现金额不能大于余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("128.50", server.state().find("users", "id", "1").getString("balance"));
        // One wallet record of type 4 remains, so none of the refused tries wrote one.
        assertEquals(1, server.state().findAll("wallet_records", "type", "4").size());
    }

    @Test
    public void theBoundAlipayAccountIsChangedAndShown() throws Exception {
        // Binding before the screens open makes rel_account lead to the edit screen.
        final JSONObject account = bindAccount("1", "liming@example.com", "李明");
        final Activity withdrawals = open(wallet(DOCTOR), R.id.rel_withdrawals);
        await(() -> "liming@example.com".equals(text(withdrawals, R.id.tv_account)));
        final Activity edit = open(withdrawals, R.id.rel_account);
        assertTrue(edit instanceof EditeAlipayActivity);
        await(() -> "liming@example.com".equals(text(edit, R.id.tv_account)));
        assertEquals("李明", text(edit, R.id.tv_name));

        EditText newAccount = (EditText) edit.findViewById(R.id.et_account);
        newAccount.setText("liming@example.com");
        ((EditText) edit.findViewById(R.id.et_name)).setText("李明");
        edit.findViewById(R.id.tv_right).performClick();
        // A new account equal to the current one is refused with a toast.
        assertEquals("请输入新的账户", ShadowToast.getTextOfLatestToast());
        newAccount.setText("13800000001");
        edit.findViewById(R.id.tv_right).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The record returned by bindAccount is read again, so the change is expected in that
        // stored object.
        assertEquals("13800000001", account.getString("alipay_account"));
        returnTo(withdrawals);
        await(() -> "13800000001".equals(text(withdrawals, R.id.tv_account)));
    }

    private JSONObject bindAccount(String userId, String account, String name) {
        JSONObject record = new JSONObject();
        record.put("user_id", userId);
        record.put("alipay_account", account);
        record.put("alipay_name", name);
        // Returns the record as add answers it, so the caller can check later changes to it.
        return server.state().add("alipay_accounts", record);
    }

    private static Fragment tab(FragmentActivity records, Class<? extends Fragment> type) {
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // Fails the test with the fragment's class name when no tab of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> tabRows(FragmentActivity records, Class<? extends Fragment> type) {
        // Each tab's list is found as trade_doc_list in its view, which exists only once the
        // fragment has been created.
        return rows((ListView) tab(records, type).getView().findViewById(R.id.trade_doc_list));
    }
}
