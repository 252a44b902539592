/*
 * Checks the coin screens reached from the doctor's "me" tab: buying coins from the wallet
 * balance, filtering the coin detail list, and recharges that fail through Alipay or WeChat. Each
 * test reads the balance and coin count on screen, then the server's users and pay_orders records,
 * so a change shows on both sides or on neither.
 */
package com.belvaren.ttsd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.ui.MyTangBiActivity;
import com.belvaren.ttsd.ui.TangBiDetailedActivity;
import com.belvaren.ttsd.ui.TangBiRechangeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CoinsTest extends WalletBase {
    @Test
    public void aRechargeFromTheBalanceBuysCoinsAndIsListedInTheDetail() throws Exception {
        Activity coins = open(me(DOCTOR), R.id.rel_tangbi);
        assertTrue(coins instanceof MyTangBiActivity);
        // The doctor starts with 300 coins and a balance of 128.50.
        assertEquals("300", text(coins, R.id.tv_tangbi_num));
        final Activity recharge = open(coins, R.id.bu_chongzhi);
        assertTrue(recharge instanceof TangBiRechangeActivity);
        assertEquals("128.50", text(recharge, R.id.tv_yue));
        // tangbi_num_2 picks the 50 yuan entry, which the balance covers, so the wallet stays the
        // selected way to pay.
        recharge.findViewById(R.id.tangbi_num_2).performClick();
        assertEquals("50元", text(recharge, R.id.tangbi_num));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_wallet_selected).getVisibility());
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The balance is awaited because payment is asynchronous: 128.50 - 50 = 78.50.
        await(() -> "78.50".equals(text(recharge, R.id.tv_yue)));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.state().find("users", "id", "1");
        // 50 yuan buys 5000 coins, so 300 + 5000 = 5300.
        assertEquals("5300", user.getString("tangbi"));

        recharge.finish();
        Activity detail = open(coins, R.id.region_right);
        ListView list = (ListView) detail.findViewById(R.id.list_tangbi_detailed);
        // The detail gains a third row for the recharge, listed first as income of 5000.
        await(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("收入") && rows(list).get(0).endsWith("+5000糖币"));
    }

    @Test
    public void theDetailFilterListsIncomeOrSpendingOnly() throws Exception {
        final Activity detail = open(open(me(DOCTOR), R.id.rel_tangbi), R.id.region_right);
        assertTrue(detail instanceof TangBiDetailedActivity);
        ListView list = (ListView) detail.findViewById(R.id.list_tangbi_detailed);
        // Before any recharge the list holds two rows: spending of 200 first, then income of 500.
        await(() -> rows(list).size() == 2);
        List<String> all = rows(list);
        assertTrue(all.get(0), all.get(0).startsWith("支出") && all.get(0).endsWith("-200糖币"));
        assertTrue(all.get(1), all.get(1).endsWith("+500糖币"));

        // Each filter choice reloads the list, so the row counts are awaited rather than checked
        // at once.
        filter(detail, 1);
        assertEquals("收入", text(detail, R.id.tv_title_detaileed));
        await(() -> rows(list).size() == 1 && rows(list).get(0).endsWith("+500糖币"));
        filter(detail, 2);
        await(() -> rows(list).size() == 1 && rows(list).get(0).endsWith("-200糖币"));
        filter(detail, 0);
        await(() -> rows(list).size() == 2);
    }

    @Test
    public void aRechargeThatIsNotPaidChangesNoBalance() throws Exception {
        final Activity recharge = open(open(me(DOCTOR), R.id.rel_tangbi), R.id.bu_chongzhi);
        // 500 yuan is more than the balance: the wallet cannot pay, Alipay is chosen
        recharge.findViewById(R.id.tangbi_num_5).performClick();
        assertEquals("余额不足", text(recharge, R.id.tv_wallets));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.iv_alipay_selected).getVisibility());
        // The Alipay attempt ends in the failure toast.
        recharge.findViewById(R.id.btn_recharge).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Switching to WeChat gives its own failure toast.
        recharge.findViewById(R.id.rel_wechat).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        await(() -> "微信支付不可用，支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Each failed attempt still leaves an order: two orders for user 1, the second for 500,
        // both with paid 0.
        List<JSONObject> orders = server.state().findAll("pay_orders", "user_id", "1");
        assertEquals(2, orders.size());
        assertEquals("500", orders.get(1).getString("value"));
        assertEquals("00", orders.get(0).getString("paid") + orders.get(1).getString("paid"));
        JSONObject user = server.state().find("users", "id", "1");
        // Neither the balance of 128.50 nor the 300 coins change.
        assertEquals("128.50", user.getString("balance"));
        assertEquals("300", user.getString("tangbi"));
    }

    /** Opens the filter and picks its entry: 0 all, 1 income, 2 spending. */
    private static void filter(Activity detail, int position) {
        // tangbi_detailed_list opens the dialog, and its fenlei_list is then taken from the latest
        // dialog.
        detail.findViewById(R.id.tangbi_detailed_list).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fenlei_list);
        // No row view is needed, so null is passed and the position doubles as the item id.
        choices.performItemClick(null, position, position);
    }
}
