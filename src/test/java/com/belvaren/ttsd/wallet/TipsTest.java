/*
 * Covers tipping a case's author: paying a set amount from the wallet, failed Alipay and WeChat
 * payments, and the rules for choosing or typing an amount. Every test reaches the tip screen
 * through tipZhangsCase, which opens user 3's case from the doctor tab. Each then checks the pay
 * screen, both users' balances and the case's tip list.
 */
package com.belvaren.ttsd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.DaShangActivity;
import com.belvaren.ttsd.ui.PayActivity;
import com.belvaren.ttsd.ui.ZiDingYiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TipsTest extends WalletBase {
    @Test
    public void aTipPaidFromTheBalanceGoesToTheAuthorAndIsListed() throws Exception {
        Activity tip = tipZhangsCase();
        assertEquals("张伟", text(tip, R.id.dashang_name));
        // radio_2 picks the 5 yuan tip that the pay screen then shows.
        tip.findViewById(R.id.radio_2).performClick();
        final Activity pay = open(tip, R.id.dashang_pay);
        assertTrue(pay instanceof PayActivity);
        assertEquals("收款方: 张伟医生", text(pay, R.id.pay_name));
        assertEquals("5", text(pay, R.id.pay_price));
        assertEquals("128.50", text(pay, R.id.tv_yue));
        pay.findViewById(R.id.pay_btn).performClick();
        // 128.50 - 5 = 123.50, awaited because the payment completes asynchronously.
        await(() -> "123.50".equals(text(pay, R.id.tv_yue)));
        assertEquals("123.50", server.state().find("users", "id", "1").getString("balance"));
        // The author, user 3, receives the full 5.00, and a wallet record of 5.00 is written for
        // him.
        assertEquals("5.00", server.state().find("users", "id", "3").getString("balance"));
        assertEquals("5.00", server.state().find("wallet_records", "user_id", "3").getString("money"));

        pay.finish();
        // tipZhangsCase opens the case anew, so the tip list is loaded after the payment.
        ListView tips = (ListView) tipZhangsCase().findViewById(R.id.dashang_list);
        await(() -> rows(tips).size() == 1);
        assertEquals("李明 市第一人民医院 5", rows(tips).get(0));
    }

    @Test
    public void aTipThatIsNotPaidChangesNoBalance() throws Exception {
        Activity tip = tipZhangsCase();
        tip.findViewById(R.id.radio_4).performClick();
        Activity pay = open(tip, R.id.dashang_pay);
        pay.findViewById(R.id.rel_alipay).performClick();
        // Choosing Alipay clears the wallet's selection mark.
        assertEquals(View.GONE, pay.findViewById(R.id.iv_wallet_selected).getVisibility());
        pay.findViewById(R.id.pay_btn).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.rel_wechat).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        await(() -> "微信支付不可用，支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Both failed tries leave unpaid orders, and no balance moves: the author's stays 0 and
        // the tip list stays empty.
        assertEquals(2, server.state().findAll("pay_orders", "paid", "0").size());
        assertEquals("128.50", server.state().find("users", "id", "1").getString("balance"));
        assertEquals("0", server.state().find("users", "id", "3").getString("balance"));
        pay.finish();
        assertEquals(0, rows((ListView) tipZhangsCase().findViewById(R.id.dashang_list)).size());
    }

    @Test
    public void anAmountMustBeChosenAndACustomOneIsAtMostTen() throws Exception {
        Activity tip = tipZhangsCase();
        // With no amount chosen, the pay button only shows a toast.
        tip.findViewById(R.id.dashang_pay).performClick();
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast());
        // radio_5 opens the custom amount screen and finishes the tip screen.
        Activity custom = open(tip, R.id.radio_5);
        assertTrue(custom instanceof ZiDingYiActivity && tip.isFinishing());
        assertEquals("张伟", text(custom, R.id.zidingyi_name));
        custom.findViewById(R.id.dizingyi_pay).performClick();
        assertEquals("请输入您的赞赏金额", ShadowToast.getTextOfLatestToast());
        EditText price = (EditText) custom.findViewById(R.id.zidingyi_price);
        price.setText("11");
        custom.findViewById(R.id.dizingyi_pay).performClick();
        // 11 is over the 10 yuan cap; 3 is then accepted and carried to the pay screen.
        assertEquals("赞赏金额不能超过10元", ShadowToast.getTextOfLatestToast());
        price.setText("3");
        Activity pay = open(custom, R.id.dizingyi_pay);
        assertTrue(pay instanceof PayActivity);
        assertEquals("3", text(pay, R.id.pay_price));
    }

    /** The tip screen of 张伟's case, opened from the case exchange list of the doctor tab. */
    private Activity tipZhangsCase() throws Exception {
        // Login and the switch to the doctor tab happen once per test; later calls reuse home.
        if (home == null) {
            home = startLoggedIn(DOCTOR);
            home.findViewById(R.id.home_tab_doctor).performClick();
        }
        // The list fills after loading, so the wait asks for at least one row.
        await(() -> home.findViewById(R.id.doc_list1) != null && rows((ListView) home.findViewById(R.id.doc_list1)).size() > 0);
        ListView cases = (ListView) home.findViewById(R.id.doc_list1);
        for (int i = 0; i < cases.getAdapter().getCount(); i++) {
            Object item = cases.getAdapter().getItem(i);
            // The case is picked by its author id 3 in the adapter's data rather than by the row's
            // text.
            if (item instanceof IllCommunicationBean && "3".equals(((IllCommunicationBean) item).getDoc_id())) {
                // getView builds a fresh row for the item; clicking its lin_communication opens
                // the case screen, which Host.next then returns.
                cases.getAdapter().getView(i, null, cases).findViewById(R.id.lin_communication).performClick();
                break;
            }
        }
        // ll_dashang on the case screen opens the tip screen.
        Activity tip = open(Host.next(20000), R.id.ll_dashang);
        assertTrue(tip instanceof DaShangActivity);
        return tip;
    }
}
