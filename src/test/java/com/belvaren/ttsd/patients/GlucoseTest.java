/*
 * Checks a patient's blood-glucose screen opened from her page. It covers the summary figures, the
 * eight-day table, the curve tab fed from the same readings and the longer list screen. Other
 * tests cover the screen rebuilt from its own intent and saved state, an answer without data and a
 * patient with no readings. Timed effects are driven by advancing the main looper's clock.
 * Host.waitFor with a condition that never holds serves as a pause before checking that nothing
 * more arrived.
 */
package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.ui.GlyemicShuJuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** D3: a patient's blood glucose: summary, table, curve and the long list. */
public class GlucoseTest extends PatientsTest {

    @Test
    public void theSummaryTableAndCurveShowThePatientsReadings() throws Exception {
        final Activity glucose = tap(openPatientPage().findViewById(R.id.xuetangshuju));
        // The average reading 7.0 marks the summary as loaded; the other figures come from the
        // same answer.
        await(() -> "7.0".equals(text(glucose, R.id.tv_pjz)));
        assertEquals("王芳的血糖数据", text(glucose, R.id.title_xt));
        assertEquals("6.0 %", text(glucose, R.id.tv_mnth));
        assertEquals("6.4", text(glucose, R.id.tv_cqpjz));
        assertEquals("9.4", text(glucose, R.id.tv_chpjz));
        assertEquals("总数 15次", text(glucose, R.id.bu_zs));
        assertEquals("偏高 2次", text(glucose, R.id.bu_pg));
        assertEquals("偏低 1次", text(glucose, R.id.bu_pd));
        // the control index counts up, then the curve tab opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("80", text(glucose, R.id.tv_zhishu));

        // the table: the latest 8 days with readings under the header row
        final ListView table = (ListView) glucose.findViewById(R.id.lv_xuetang_id);
        // One header row plus 8 days gives 9, so position 1 is the latest day.
        await(() -> table.getAdapter().getCount() == 9);
        View latest = table.getAdapter().getView(1, null, table);
        assertEquals("2024-03-09", text(latest, R.id.tv1_xuetang_item));
        // An empty cell means that day has no reading in that slot.
        assertEquals("", text(latest, R.id.tv2_xuetang_item));
        assertEquals("5.8", text(latest, R.id.tv3_xuetang_item));
        assertEquals("8.1", text(latest, R.id.tv4_xuetang_item));

        // the curve: the same days' 13 readings, oldest first
        assertTrue(glucose.findViewById(R.id.re_quxianjilu).isEnabled());
        // The curve tab is enabled here because readings exist; the test without readings finds it
        // disabled.
        glucose.findViewById(R.id.re_quxianjilu).performClick();
        final ViewGroup chart = (ViewGroup) glucose.findViewById(R.id.fl_quxian_chart);
        await(() -> chart.isShown());
        // The chart view keeps its points in a private values field, read by reflection; the wait
        // covers that list being filled after the tab shows.
        final List<Float> values = ReflectionHelpers.getField(chart.getChildAt(0), "values");
        await(() -> values.size() == 13);
        assertEquals(6.9f, values.get(0), 0.001f);
        // The last point, 8.1, is the latest day's value in the table's fourth column.
        assertEquals(8.1f, values.get(12), 0.001f);

        // the long list: every day of the last 90 with readings
        final ListView all = (ListView) tap(glucose.findViewById(R.id.biaoge_shuju_n)).findViewById(R.id.lv_xuetang_id_num);
        // This list has ten rows against the table's nine, and its last row, position 9, holds the
        // oldest day.
        await(() -> all.getAdapter().getCount() == 10);
        assertEquals("2024-03-01", text(all.getAdapter().getView(9, null, all), R.id.tv1_xuetang_item));
        assertEquals("11.2", text(all.getAdapter().getView(9, null, all), R.id.tv4_xuetang_item));
    }

    @Test
    public void theGlucoseScreenRecreatedByAndroidShowsTheSamePatientsTable() throws Exception {
        Activity glucose = tap(openPatientPage().findViewById(R.id.xuetangshuju));
        // Builds the screen again from the same intent and calls recreate, which destroys it and
        // builds it anew from its saved state; the patient must still come through.
        Activity again = Robolectric.buildActivity(GlyemicShuJuActivity.class, glucose.getIntent()).setup().recreate().get();
        final ListView table = (ListView) again.findViewById(R.id.lv_xuetang_id);
        await(() -> table.getAdapter().getCount() == 9);
    }

    @Test
    public void aReadingsAnswerWithoutDataLeavesTheTableEmpty() throws Exception {
        // Answers the readings request with success but null data.
        server.route("appapi/Glucose/glucose", (request, api) -> ApiServer.ok("ok", null));
        Activity glucose = tap(openPatientPage().findViewById(R.id.xuetangshuju));
        await(() -> "7.0".equals(text(glucose, R.id.tv_pjz)));
        ListView table = (ListView) glucose.findViewById(R.id.lv_xuetang_id);
        Host.waitFor(() -> false, 300);
        // Only the header row is left.
        assertEquals(1, table.getAdapter().getCount());
    }

    @Test
    public void aPatientWithoutReadingsGetsNoSummaryAndNoCurve() throws Exception {
        // With the glucose table emptied, the server has no readings for this patient.
        server.state().table("glucose").clear();
        Activity glucose = tap(openPatientPage().findViewById(R.id.xuetangshuju));
        await(() -> ShadowToast.showedToast("暂无血糖数据"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the same 1100 ms, the curve tab is still disabled.
        assertFalse(glucose.findViewById(R.id.re_quxianjilu).isEnabled());
        ListView table = (ListView) glucose.findViewById(R.id.lv_xuetang_id);
        Host.waitFor(() -> false, 300);
        assertEquals(1, table.getAdapter().getCount());
    }
}
