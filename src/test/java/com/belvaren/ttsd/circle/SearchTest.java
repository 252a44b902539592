/*
 * Exercises the doctor's search screen over four kinds of results. Each test opens the screen from
 * the doctor tab and stores it in the shared field. It then searches through the private helper
 * and checks which tabs, lists and rows are shown. The helper counts a search as handled only once
 * the screen has emptied its input box.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;

import org.junit.Test;

/** C5: the search over cases, referrals, news and lectures. */
public class SearchTest extends CircleTest {

    /**
     * The results screen of the running test; search(String) reads it, so each test assigns it
     * before the first search.
     */
    private Activity search;

    private void search(String words) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(words);
        search.findViewById(R.id.tv_search).performClick();
        // Waits until the screen clears the input box and uses that as the mark that the click was
        // taken. A later assertion then reads results of this search and not the state before it.
        await(() -> ((EditText) search.findViewById(R.id.et_search)).length() == 0);
    }

    @Test
    public void aSearchFindsEachKindByAWordInItsTitle() throws Exception {
        Activity home = doctorTab();
        search = open(home.findViewById(R.id.doc_search));
        search("胰岛素");
        assertTrue(search.findViewById(R.id.search_sorts).isShown());
        // the combined tab shows two of each kind; its "more" turns to the kind's tab with all
        int[] kinds = {R.id.list_ill, R.id.list_texu, R.id.list_hydt, R.id.list_video};
        // The four arrays are aligned by index. For example, index 0 pairs list_ill on the
        // combined tab with search_more_ill, the tab search_ill and the full list doc_list1.
        int[] mores = {R.id.search_more_ill, R.id.search_more_texu, R.id.search_more_hydt, R.id.search_more_video};
        int[] tabs = {R.id.search_ill, R.id.search_texu, R.id.search_hangye, R.id.search_video};
        int[] lists = {R.id.doc_list1, R.id.doc_list2, R.id.doc_list3, R.id.doc_list4};
        // Expected full-list row counts per kind, in the same order. Index 0 expects 3 rows in
        // doc_list1, while its combined list holds 2.
        int[] found = {3, 3, 2, 2};
        for (int i = 0; i < kinds.length; i++) {
            // Returns to the combined tab first, since the previous round left the previous kind's
            // own tab in front.
            search.findViewById(R.id.search_zonghe).performClick();
            final ListView combined = list(search, kinds[i]);
            await(combined::isShown);
            assertEquals(2, rows(combined));
            search.findViewById(mores[i]).performClick();
            final ListView all = list(search, lists[i]);
            await(all::isShown);
            assertFalse(combined.isShown());
            // The tab the "more" link turned to is drawn in the highlight color #3788ED.
            assertEquals(Color.parseColor("#3788ED"), ((TextView) search.findViewById(tabs[i])).getCurrentTextColor());
            assertEquals(found[i], rows(all));
            for (int row = 0; row < found[i]; row++) {
                assertTrue(texts(row(all, row)).contains("胰岛素"));
            }
        }
        // After the loop, doc_list1 is the full list of the first kind; its first row carries the
        // expected case title.
        assertTrue(texts(row(list(search, R.id.doc_list1), 0)).contains("糖尿病酮症酸中毒抢救一例"));
    }

    @Test
    public void aNewSearchReplacesThePreviousResultsOnTheFirstTab() throws Exception {
        search = open(doctorTab().findViewById(R.id.doc_search));
        search("胰岛素");
        ListView first = list(search, R.id.list_hydt);
        search.findViewById(R.id.search_video).performClick();
        // The second search runs while the video tab is selected. The assertions below expect the
        // combined tab highlighted again and the video tab back to #222222.
        search("血糖");
        ListView combined = list(search, R.id.list_hydt);
        await(combined::isShown);
        assertFalse(first.isShown());
        assertEquals(Color.parseColor("#3788ED"), ((TextView) search.findViewById(R.id.search_zonghe)).getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), ((TextView) search.findViewById(R.id.search_video)).getCurrentTextColor());
    }

    @Test
    public void theResultsScreenRecreatedByAndroidComesBackWithoutACrash() throws Exception {
        search = open(doctorTab().findViewById(R.id.doc_search));
        search("胰岛素");
        await(list(search, R.id.list_ill)::isShown);
        // The test passes if recreating and awaiting destruction of the old instance raise
        // nothing.
        search.recreate();
        await(search::isDestroyed);
    }

    @Test
    public void emptyWordsAreRefusedAndNoResultShowsNoTabs() throws Exception {
        Activity home = doctorTab();
        search = open(home.findViewById(R.id.doc_search));
        // Clicking search with an empty box must only raise the prompt toast.
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(toasted("请输入搜索内容"));
        // These words are expected to match nothing, so both the sort bar and the fragment area
        // stay GONE.
        search("骨折");
        assertEquals(View.GONE, search.findViewById(R.id.search_sorts).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_fragments).getVisibility());
    }
}
