/*
 * Tests the coin store, opened from the find tab's rel_5 row, against the fake server; its users,
 * orders and addresses tables are read back to check what the app sent. A purchase runs from a
 * store tab's list to the goods detail, then buy_at_once. That leads to the address form when no
 * address is saved, or straight to the order screen, where exchange_ok opens the order detail.
 * Screens the app starts are taken from Host.next, and finished screens' results are handed back
 * with receiveResult. DOCTOR starts with 300 coins and no address, BUYER with 120 coins, one
 * address and one order.
 */
package com.belvaren.ttsd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.AllGoodOrderActivity;
import com.belvaren.ttsd.ui.EditAddressInfoActivity;
import com.belvaren.ttsd.ui.GoodsDetailsActivity;
import com.belvaren.ttsd.ui.GoodsOrderActivity;
import com.belvaren.ttsd.ui.OrderDetailActivity;
import com.belvaren.ttsd.ui.TangBiOldActivity;
import com.belvaren.ttsd.ui.TangBiStoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class ShopTest extends AppTest {
    /** Seed doctor 张伟: 120 coins, one address and one shipped order. */
    private static final String BUYER = "13800000003";

    @Test
    public void eachTabListsItsCategoryPageByPage() throws Exception {
        // The store is ready once the balance and the first category label are shown.
        FragmentActivity store = store(DOCTOR);
        await(() -> "我的糖币:300".equals(text(store, R.id.used_tangbi)) && "大礼包".equals(text(store, R.id.tv_sort_1)));
        assertEquals("医疗器械", text(store, R.id.tv_sort_2));
        // Each category tab is its own fragment, in tab order. The device tab's first page holds
        // 10 goods, and the other tabs hold 2 each.
        await(() -> count(tab(store, 0)) == 2 && count(tab(store, 1)) == 10 && count(tab(store, 2)) == 2 && count(tab(store, 3)) == 2);
        assertEquals("控糖大礼包", title(tab(store, 0), 0));
        assertEquals("保温杯", title(tab(store, 2), 0));
        assertEquals("糖尿病饮食指南", title(tab(store, 3), 0));

        // Selecting the device category, then scrolling to its end, loads a second page, so 10
        // rows grow to 12.
        store.findViewById(R.id.tv_sort_2).performClick();
        ListView devices = tab(store, 1);
        scrollToEnd(devices);
        await(() -> count(devices) == 12);
        assertEquals("分药盒", title(devices, 11));
        // A second scroll past the last page only toasts that there is no more data, and the count
        // stays at 12.
        scrollToEnd(devices);
        await(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(devices));

        // The first goods of the device tab costs 200 coins.
        Activity detail = goods(store, 1, 0);
        assertTrue(detail instanceof GoodsDetailsActivity);
        assertEquals("血糖仪", text(detail, R.id.goods_title));
        assertEquals("200", text(detail, R.id.tangbi_num));
    }

    @Test
    public void anOrderWithANewAddressIsPaidInCoinsAndListed() throws Exception {
        FragmentActivity store = store(DOCTOR);
        Activity detail = goods(store, 0, 0);
        // DOCTOR has no saved address, so buying goes to the address form first, with a toast
        // asking for one.
        detail.findViewById(R.id.buy_at_once).performClick();
        Activity form = Host.next(20000);
        assertTrue(form instanceof EditAddressInfoActivity);
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());
        type(form, R.id.receive_man, "李明");
        type(form, R.id.phone_number, "13800000001");
        type(form, R.id.detail_address, "长安街1号");
        form.findViewById(R.id.save_address).performClick();
        // Name, phone and street alone are refused until a region is picked.
        assertEquals("请选择地区！", ShadowToast.getTextOfLatestToast());
        pickFirstRegion(form);
        assertEquals("北京市 市辖区 东城区", text(form, R.id.select_area));
        form.findViewById(R.id.save_address).performClick();

        // Saving the new address stores it for user 1 on the server and moves on to the order
        // screen.
        Activity order = Host.next(20000);
        assertTrue(order instanceof GoodsOrderActivity);
        JSONObject address = server.state().find("addresses", "user_id", "1");
        assertEquals("北京市 市辖区 东城区", address.getString("area"));
        assertEquals("长安街1号", text(order, R.id.address_info));
        order.findViewById(R.id.edit_address).performClick();
        Activity change = Host.next(20000);
        assertEquals("长安街1号", text(change, R.id.detail_address));
        type(change, R.id.detail_address, "长安街3号");
        change.findViewById(R.id.save_address).performClick();
        await(change::isFinishing);
        // The changed address comes back as the form's result, which updates the order screen's
        // address.
        shadowOf(order).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("长安街3号", text(order, R.id.address_info));
        // One gift pack costs 280 coins.
        assertEquals("280", text(order, R.id.consume_num));
        order.findViewById(R.id.exchange_ok).performClick();

        Activity done = Host.next(20000);
        assertTrue(done instanceof OrderDetailActivity);
        assertEquals("控糖大礼包", text(done, R.id.order_goods_title));
        assertEquals("280", text(done, R.id.consume_num));
        JSONObject saved = server.state().find("orders", "user_id", "1");
        // The order number shown is the oid the server gave the new order.
        assertEquals(saved.getString("oid"), text(done, R.id.order_num));
        assertEquals("长安街3号", saved.getString("address"));
        // 300 coins minus 280 leaves 20 on the server.
        assertEquals("20", server.state().find("users", "id", "1").getString("tangbi"));

        store.findViewById(R.id.region_right).performClick();
        Activity orders = Host.next(20000);
        assertTrue(orders instanceof AllGoodOrderActivity);
        ListView list = (ListView) orders.findViewById(R.id.order_list);
        await(() -> count(list) == 1);
        assertEquals("控糖大礼包", title(list, 0));
        // Coming back to the store shows the lowered balance.
        returnTo(store);
        await(() -> "我的糖币:20".equals(text(store, R.id.used_tangbi)));
    }

    @Test
    public void anOrderCostingMoreCoinsThanTheBalanceIsRefused() throws Exception {
        // BUYER's 120 coins fall short of the 280 the gift pack needs, so the order is refused
        // with the amount named.
        Activity order = orderScreen(goods(store(BUYER), 0, 0));
        order.findViewById(R.id.exchange_ok).performClick();
        await(() -> "糖币不足，兑换需要280糖币".equals(ShadowToast.getTextOfLatestToast()));
        // Reducing the quantity from 1 to 0 and then ordering is refused with a request to choose
        // a quantity.
        order.findViewById(R.id.reduce_action).performClick();
        assertEquals("0", text(order, R.id.exchange_num));
        order.findViewById(R.id.exchange_ok).performClick();
        await(() -> "请选择兑换数量".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal reached the server: the balance is unchanged, the seeded order is still
        // the only one, and no screen was started.
        assertEquals("120", server.state().find("users", "id", "3").getString("tangbi"));
        assertEquals(1, server.state().table("orders").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedOrderStopsTheLoadingAndAsksToCheckTheNetwork() throws Exception {
        Activity order = orderScreen(goods(store(BUYER), 3, 0));
        // Tab 3's goods cost 60 coins, which BUYER can afford, so the failure comes only from the
        // server's order call.
        server.route("docapi/order/generate_orders", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        order.findViewById(R.id.exchange_ok).performClick();
        // The loading dialog is hidden once the failed call returns, and a toast asks to check the
        // network.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddressFormRefusesEmptyFieldsAndStoresAChange() throws Exception {
        GoodsOrderActivity order = (GoodsOrderActivity) orderScreen(goods(store(BUYER), 3, 0));
        // The saved address is shown as the area followed directly by the street.
        assertEquals("浙江省 杭州市 西湖区文三路100号", text(order, R.id.address_info));
        order.findViewById(R.id.edit_address).performClick();
        Activity form = Host.next(20000);
        assertEquals("浙江省 杭州市 西湖区", text(form, R.id.select_area));
        // The name is checked before the phone, and each empty field has its own toast.
        type(form, R.id.receive_man, "");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.receive_man, "张伟");
        type(form, R.id.phone_number, "");
        form.findViewById(R.id.save_address).performClick();
        assertEquals("请填写电话号码！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.phone_number, "13900000003");
        type(form, R.id.detail_address, "天目山路8号");
        pickFirstRegion(form);
        form.findViewById(R.id.save_address).performClick();
        await(form::isFinishing);
        // The change lands on the existing address row 1.
        JSONObject address = server.state().find("addresses", "id", "1");
        assertEquals("13900000003", address.getString("phone"));
        assertEquals("北京市 市辖区 东城区", address.getString("area"));
        assertEquals("天目山路8号", address.getString("address"));

        shadowOf(order).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("13900000003", text(order, R.id.receiver_phone));
        assertEquals("天目山路8号", text(order, R.id.address_info));
    }

    @Test
    public void confirmingReceiptFinishesTheOrder() throws Exception {
        // BUYER's one seeded order is shipped, so its row offers to confirm receipt.
        Activity orders = myOrders(BUYER);
        ListView list = (ListView) orders.findViewById(R.id.order_list);
        assertEquals("确认收货", rowText(list, 0, R.id.exchange_over));
        list.performItemClick(row(list, 0), 0, 0);
        Activity old = Host.next(20000);
        assertTrue(old instanceof TangBiOldActivity);
        // The detail shows the courier and tracking number once they are loaded.
        await(() -> "顺丰速运".equals(text(old, R.id.express)));
        assertEquals("SF1000000001", text(old, R.id.express_number));
        assertEquals("确认收货", text(old, R.id.exchange_over));
        old.findViewById(R.id.exchange_over).performClick();
        await(() -> "已完成".equals(text(old, R.id.exchange_over)));
        assertFalse(old.findViewById(R.id.exchange_over).isEnabled());
        // Confirming sets ship_status to 3 on the server and disables the button.
        assertEquals("3", server.state().find("orders", "id", "1").getString("ship_status"));

        // Closing the detail and resuming the list redraws its row as finished.
        old.finish();
        returnTo(orders);
        await(() -> "已完成".equals(rowText(list, 0, R.id.exchange_over)));
    }

    @Test
    public void anOrderConfirmedInTheListStaysFinishedWhenItsRowIsDrawnAgain() throws Exception {
        ListView list = (ListView) myOrders(BUYER).findViewById(R.id.order_list);
        // Confirms straight from the row's own button.
        TextView confirm = (TextView) row(list, 0).findViewById(R.id.exchange_over);
        confirm.performClick();
        await(() -> "已完成".equals(confirm.getText().toString()));
        assertEquals("3", server.state().find("orders", "id", "1").getString("ship_status"));
        // row() builds a fresh view from the adapter's data, so the finished state must be held in
        // the data and not only in the tapped view.
        assertEquals("已完成", rowText(list, 0, R.id.exchange_over));
        assertFalse(row(list, 0).findViewById(R.id.exchange_over).isEnabled());
    }

    @Test
    public void reorderingOpensTheOrderScreenWithTheSameGoods() throws Exception {
        ListView list = (ListView) myOrders(BUYER).findViewById(R.id.order_list);
        // Ordering again from the row opens the order screen for the same goods at their 60 coins.
        row(list, 0).findViewById(R.id.exchange_again).performClick();
        Activity fromList = Host.next(20000);
        assertTrue(fromList instanceof GoodsOrderActivity);
        assertEquals("糖尿病饮食指南", text(fromList, R.id.order_goods_title));
        assertEquals("60", text(fromList, R.id.consume_num));

        list.performItemClick(row(list, 0), 0, 0);
        Activity old = Host.next(20000);
        await(() -> "糖尿病饮食指南".equals(text(old, R.id.order_goods_title)));
        // Ordering again from the order detail does the same, with a quantity of 1.
        old.findViewById(R.id.exchange_again).performClick();
        Activity fromDetail = Host.next(20000);
        assertTrue(fromDetail instanceof GoodsOrderActivity);
        assertEquals("糖尿病饮食指南", text(fromDetail, R.id.order_goods_title));
        assertEquals("1", text(fromDetail, R.id.exchange_num));
    }

    // ---- helpers ----

    private static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /** Logs in and opens the coin store from the find tab. */
    private FragmentActivity store(String phone) throws Exception {
        Activity home = startLoggedIn(phone);
        home.findViewById(R.id.home_tab_find).performClick();
        home.findViewById(R.id.rel_5).performClick();
        Activity store = Host.next(20000);
        assertTrue(store instanceof TangBiStoreActivity);
        return (FragmentActivity) store;
    }

    private static ListView tab(FragmentActivity store, int index) {
        // Fragments are taken in their manager's order, which the tests use as tab order, and each
        // fragment's view must already exist.
        return (ListView) store.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.goods_list);
    }

    /** Taps the goods of the tab once its list is loaded; answers the detail screen. */
    private static Activity goods(FragmentActivity store, int tab, int position) throws Exception {
        final ListView list = tab(store, tab);
        // Waits until the list has a row at the position before clicking it; the position also
        // serves as the row id.
        await(() -> count(list) > position);
        list.performItemClick(row(list, position), position, position);
        return Host.next(20000);
    }

    /** Buys the goods of the detail screen with the saved address; answers the order screen. */
    private static Activity orderScreen(Activity detail) throws Exception {
        detail.findViewById(R.id.buy_at_once).performClick();
        Activity order = Host.next(20000);
        assertTrue(order instanceof GoodsOrderActivity);
        return order;
    }

    /** Opens the user's orders from the store, once they are listed. */
    private Activity myOrders(String phone) throws Exception {
        FragmentActivity store = store(phone);
        store.findViewById(R.id.region_right).performClick();
        Activity orders = Host.next(20000);
        assertTrue(orders instanceof AllGoodOrderActivity);
        // Returns only once at least one order row is listed.
        await(() -> count((ListView) orders.findViewById(R.id.order_list)) > 0);
        return orders;
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Selects the last row and waits for layout to show it. It then calls the list's scroll
        // listener, read from its private field, with SCROLL_STATE_IDLE as when the user lets go.
        // The tests expect the next page or the no-more-data toast after that call.
        list.setSelection(count(list) - 1);
        await(() -> list.getLastVisiblePosition() == count(list) - 1);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Opens the region picker and confirms its first pick. */
    private static void pickFirstRegion(Activity form) {
        form.findViewById(R.id.select_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content root holds its layout, and the second child of its first group is
        // clicked to confirm the current pick.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    private static void returnTo(Activity activity) {
        // Activity keeps its Instrumentation in the private field mInstrumentation, which is read
        // by reflection to run the pause and resume callbacks.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    private static int count(ListView list) {
        // Zero until the adapter is set. Unlike rows() in PatientsTest, this does not unwrap a
        // header adapter, so header and footer rows count if the list has any.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return rowText(list, position, R.id.goods_title);
    }

    private static String rowText(ListView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
    }
}
