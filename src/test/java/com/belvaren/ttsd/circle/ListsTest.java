/*
 * Checks paging in the doctor tab's four section lists, ten rows a page, and the retry after a
 * refused page load. For each tab the test waits for the first page and scrolls to the end to load
 * the rest. It scrolls again to reach the no-more footer, then calls the pull-to-refresh listener
 * and expects one page back. Scrolls are simulated by calling the RefreshLayout's scroll callbacks
 * directly. The second test wraps the server's stored route so that only the first request fails.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.server.Route;
import com.belvaren.ttsd.widget.RefreshLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** C1, C3, C4: the four tabs of the doctor tab, 10 a page. */
public class ListsTest extends CircleTest {

    @Test
    public void eachTabListsItsOwnSectionPageByPage() throws Exception {
        Activity home = doctorTab();
        int[] tabs = {R.id.doc_fragment1, R.id.doc_fragment2, R.id.doc_fragment3, R.id.doc_fragment4};
        int[] lists = {R.id.doc_list1, R.id.doc_list2, R.id.doc_list3, R.id.doc_list4};
        int[] layouts = {R.id.doc_refresh1, R.id.doc_refresh2, R.id.doc_refresh3, R.id.doc_refresh4};
        // the newest of each section (the videos in the order they were added) and its size
        String[] first = {"长期血糖控制不佳", "糖尿病周围神经病变", "人工智能眼底筛查", "糖尿病饮食的五个要点"};
        // These are the section sizes. One load-more adds the remaining 2 or 1 rows, so the first
        // tab goes from 10 to 12.
        final int[] sizes = {12, 11, 11, 12};
        for (int i = 0; i < 4; i++) {
            home.findViewById(tabs[i]).performClick();
            final ListView list = list(home, lists[i]);
            RefreshLayout layout = (RefreshLayout) home.findViewById(layouts[i]);
            await(() -> rows(list) == 10);
            assertTrue(list.isShown());
            assertTrue(texts(row(list, 0)).contains(first[i]));

            scrollToEnd(layout, list);
            final int size = sizes[i];
            await(() -> rows(list) == size);
            scrollToEnd(layout, list);
            // After the scroll at full size, the last item is expected to show the no-more text.
            await(() -> footer(list).contains("没有更多了"));

            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
            // The refresh listener is read from the layout's private field and called directly. It
            // reloads from the first page, so the list drops back to ten rows.
            await(() -> rows(list) == 10);
        }
    }

    @Test
    public void aLoadMoreTheServerRefusedIsAskedAgain() throws Exception {
        Activity home = doctorTab();
        home.findViewById(R.id.doc_fragment2).performClick();
        final ListView list = list(home, R.id.doc_list2);
        RefreshLayout layout = (RefreshLayout) home.findViewById(R.id.doc_refresh2);
        // the server is busy for one ask, then answers as before
        final Route referrals = ReflectionHelpers.<Map<String, Route>>getField(server, "routes").get("docapi/communicate/case_interact");
        // The stored route is kept before it is replaced. The one-element array is a counter the
        // lambda can change, so the first request (asks 0) gets the failure and every later one
        // goes to the stored route.
        final int[] asks = {0};
        server.route("docapi/communicate/case_interact", (request, api) ->
                asks[0]++ == 0 ? ApiServer.fail(1, "系统繁忙") : referrals.answer(request, api));
        scrollToEnd(layout, list);
        await(() -> toasted("系统繁忙"));
        // The same page is asked for again and is now answered, adding the one extra referral: 10
        // + 1 = 11.
        scrollToEnd(layout, list);
        await(() -> rows(list) == 11);
    }

    /** The user scrolls the list to its last row. */
    private static void scrollToEnd(RefreshLayout layout, ListView list) {
        // total also counts headers and footers.
        int total = list.getAdapter().getCount();
        layout.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // With first visible at total - 3 and 3 visible items, first + visible equals total, which
        // puts the view at the list's last row.
        layout.onScroll(list, total - 3, 3, total);
    }

    private static String footer(ListView list) {
        // Reads the adapter's last item, where the test expects the footer and its loading text.
        return texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
    }
}
