package com.belvaren.ttsd.patients;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Patients and consultations, run from the home screen of the logged-in doctor 李明. */
abstract class PatientsTest extends AppTest {

    protected Activity home;

    /** Logs in as the doctor and opens the row of the "find" tab. */
    protected Activity openFromFind(int rowId) throws Exception {
        return openFromFind(DOCTOR, rowId);
    }

    protected Activity openFromFind(String phone, int rowId) throws Exception {
        home = startLoggedIn(phone);
        home.findViewById(R.id.home_tab_find).performClick();
        await(() -> home.findViewById(rowId) != null);
        return tap(home.findViewById(rowId));
    }

    /**
     * Opens the page of the patient 王芳 as the doctor does from her question: find tab, the
     * consultations, her question, her name.
     */
    protected Activity openPatientPage() throws Exception {
        Activity consultations = openFromFind(R.id.rel_2);
        final ListView all = (ListView) consultations.findViewById(R.id.consultation_list);
        await(() -> all.getAdapter() != null && rows(all).getCount() == 2);
        Activity detail = tap(row(all, 0).findViewById(R.id.item_click));
        final Activity page = tap(detail.findViewById(R.id.tv_name_detail));
        await(() -> "王芳".equals(text(page, R.id.tv_name)));
        return page;
    }

    /** Clicks the view and starts the screen the app asks for. */
    protected static Activity tap(View view) throws Exception {
        view.performClick();
        return Host.next(20000);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(Host.waitFor(condition, 20000));
    }

    /** The user comes back to the screen: it is paused and resumed as Android does. */
    protected static void returnTo(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** The list's own adapter, without the header and footer rows. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row of the list at the position, as the list shows it. */
    protected static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    protected static String text(Activity screen, int viewId) {
        return text(screen.getWindow().getDecorView(), viewId);
    }

    protected static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }
}
