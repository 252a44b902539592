/*
 * Checks a patient's health record screen and the three lists it opens, for medicines, tests and
 * visits. The record screen shows her profile, a body type derived from height and weight, and the
 * latest entry of each kind. Each list screen fills medicine_list with entries and their image
 * grids. Further tests cover a failed load, the body-mass-index bound and paging the medicine list
 * through the RefreshLayout's scroll callbacks.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.widget.RefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** D2: a patient's health record and its medication, test and visit lists. */
public class HealthRecordTest extends PatientsTest {

    @Test
    public void aPatientsRecordOpensHerMedicineTestAndVisitListsWithTheirImages() throws Exception {
        final Activity record = tap(openPatientPage().findViewById(R.id.jiangkangdangan));
        // Height arriving as 165CM marks the record as loaded.
        await(() -> "165CM".equals(text(record, R.id.health_tv_height)));
        assertEquals("王芳的健康档案", text(record, R.id.center_text));
        assertEquals("女", text(record, R.id.health_tv_sex));
        assertEquals("62KG", text(record, R.id.health_tv_weight));
        // 62 kg at 1.65 m gives a body mass index of 62 / 2.7225, about 22.8, which is shown as
        // normal.
        assertEquals("正常", text(record, R.id.health_tv_tixing));
        assertEquals("浙江省杭州市", text(record, R.id.health_tv_city));
        assertEquals("2型", text(record, R.id.health_tv_ill_1));
        assertEquals("周围神经病变", text(record, R.id.health_tv_ill_2));
        // the latest record of each kind
        assertEquals("阿卡波糖 50mg 随餐", text(record, R.id.health_medicine_caption));
        // The latest medicine entry has no images, so its image strip is hidden.
        assertEquals(View.GONE, record.findViewById(R.id.ll_medicine_iv).getVisibility());
        assertEquals("糖化血红蛋白 7.8%", text(record, R.id.health_test_caption));
        assertEquals("内分泌科复诊，调整用药", text(record, R.id.health_recored_caption));

        // Each tap opens a list screen, and list waits for the expected row count, here 2
        // medicines.
        ListView medicines = list(tap(record.findViewById(R.id.rel_medicine)), 2);
        assertEquals("阿卡波糖 50mg 随餐", text(row(medicines, 0), R.id.medicine_content));
        // A row without images hides its grid, while the second row shows its 2.
        assertEquals(View.GONE, row(medicines, 0).findViewById(R.id.gv_images).getVisibility());
        assertEquals("二甲双胍 0.5g 每日三次", text(row(medicines, 1), R.id.medicine_content));
        assertEquals(2, images(row(medicines, 1)));

        ListView tests = list(tap(record.findViewById(R.id.rel_test)), 1);
        assertEquals("糖化血红蛋白 7.8%", text(row(tests, 0), R.id.medicine_content));
        assertEquals(1, images(row(tests, 0)));

        ListView visits = list(tap(record.findViewById(R.id.rel_record)), 1);
        assertEquals("内分泌科复诊，调整用药", text(row(visits, 0), R.id.medicine_content));
        assertEquals(1, images(row(visits, 0)));
    }

    @Test
    public void aRecordThatFailsToLoadStopsTheLoading() throws Exception {
        // The throwing handler makes the record request fail. The loading dialog must close, and a
        // generic network toast appears instead of the exception text.
        server.route("appapi/health/health_info", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        tap(openPatientPage().findViewById(R.id.jiangkangdangan));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBodyMassIndexJustUnder24ShowsANormalBodyType() throws Exception {
        // The record row is edited on the server before the screen opens.
        JSONObject info = server.state().find("health_info", "user_id", "2");
        // 177 cm and 75 kg give 75 / 3.1329, about 23.94, just under the bound of 24, so the type
        // stays normal.
        info.put("height", "177");
        info.put("weight", "75");
        final Activity record = tap(openPatientPage().findViewById(R.id.jiangkangdangan));
        await(() -> "177CM".equals(text(record, R.id.health_tv_height)));
        assertEquals("75KG", text(record, R.id.health_tv_weight));
        assertEquals("正常", text(record, R.id.health_tv_tixing));
    }

    @Test
    public void loadingMoreAddsTheNextPageOnceAndStopsAtTheEnd() throws Exception {
        // Adds ten medicine entries for the patient, ids 101 to 110 with rising times, on top of
        // the fixture's 2, for 12 in all.
        for (int i = 1; i <= 10; i++) {
            JSONObject record = new JSONObject();
            record.put("id", String.valueOf(100 + i));
            record.put("user_id", "2");
            record.put("type", "1");
            record.put("content", "胰岛素 " + i + " 单位");
            record.put("img", "");
            record.put("create_time", String.valueOf(1700000000 + i));
            server.state().add("health_examine", record);
        }
        Activity record = tap(openPatientPage().findViewById(R.id.jiangkangdangan));
        final Activity medicine = tap(record.findViewById(R.id.rel_medicine));
        // The first page shows 10 of the 12 rows.
        final ListView list = list(medicine, 10);
        final RefreshLayout swipe = (RefreshLayout) medicine.findViewById(R.id.medicine_swipe);
        // the user scrolls to the end of the list: the rest comes once
        scrollToEnd(swipe, list);
        // The second page adds the remaining 2; waiting for loading to end as well makes sure the
        // count is final.
        await(() -> !swipe.isLoading && rows(list).getCount() == 12);
        Set<String> contents = new HashSet<String>();
        for (int i = 0; i < 12; i++) {
            contents.add(text(row(list, i), R.id.medicine_content));
        }
        // Twelve distinct contents prove that no page was added twice.
        assertEquals(12, contents.size());
        // past the end the server has no more: the list stays and loads no further
        scrollToEnd(swipe, list);
        // Past the end, the load finishes without new rows.
        await(() -> !swipe.isLoading);
        scrollToEnd(swipe, list);
        // The third scroll is checked at once, without waiting, so it must not have started a
        // load.
        assertFalse(swipe.isLoading);
        assertEquals(12, rows(list).getCount());
    }

    private static void scrollToEnd(RefreshLayout swipe, ListView list) {
        // Reports a touch scroll first, then a scroll in which the visible items run from 0
        // through getCount(), so the last row is in view.
        swipe.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        swipe.onScroll(list, 0, list.getCount(), list.getCount());
    }

    /** The screen's record list, once it shows that many rows. */
    private static ListView list(Activity screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.medicine_list);
        await(() -> rows(list).getCount() == count);
        return list;
    }

    private static int images(View row) {
        // Counts the images through the grid's adapter, whether or not the grid is visible.
        return ((GridView) row.findViewById(R.id.gv_images)).getAdapter().getCount();
    }
}
