/*
 * Exercises the industry news and lecture tabs and the lucky wheel against the test server. The
 * news test opens a detail, toggles its like twice and collects it, checking both the screen and
 * the server's tables. It then reaches the same list from the message tab. The lecture tests
 * register a media source with Robolectric's media player shadow, play a row inline and go full
 * screen. They also collect a lecture, once with the add-collect route working and once with it
 * throwing. The wheel test fakes the page's callback URL twice and expects a different prize
 * message on the second visit.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.ui.FullVideoActivity;
import com.belvaren.ttsd.ui.PrizeDrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** C3 and C4: industry news, the lectures and the lucky wheel's message. */
public class NewsVideoTest extends CircleTest {

    /**
     * The lecture's video address. It must match both the registered media info and the url of the
     * bean passed to full screen.
     */
    private static final String URL = "http://api.doctor-app.example/uploads/videos/2.mp4";

    @Test
    public void aNewsItemCanBeLikedAndCollected() throws Exception {
        Activity home = doctorTab();
        home.findViewById(R.id.doc_fragment3).performClick();
        final ListView news = list(home, R.id.doc_list3);
        await(() -> rows(news) == 10);
        // the second newest, "中国成人糖尿病患病率调查数据发布" (id 10), not liked yet
        news.performItemClick(row(news, 1), 1, 1);
        final Activity detail = Host.next(20000);
        assertEquals("10", detail.getIntent().getStringExtra("indus_id"));
        assertEquals("0", text(detail, R.id.detail_zan_num));

        detail.findViewById(R.id.rel_detail_zan).performClick();
        // The like is checked as the count going from 0 to 1 plus one praise record for id 10. The
        // second tap takes it back to 0.
        await(() -> "1".equals(text(detail, R.id.detail_zan_num)));
        assertTrue(toasted("点赞成功"));
        assertEquals(1, records("industry_praises", "indus_id", "10").size());
        detail.findViewById(R.id.rel_detail_zan).performClick();
        await(() -> "0".equals(text(detail, R.id.detail_zan_num)));
        assertTrue(toasted("已取消点赞"));

        detail.findViewById(R.id.iv_right).performClick();
        // Before collecting, the sheet offers the collect entry; after collecting, the same button
        // offers the cancel entry.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collection).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.more_collection).performClick();
        await(() -> toasted("收藏成功"));
        // A news collection is stored with re_type 0, where a lecture collection gets 2.
        assertEquals("0", records("collections", "resource_id", "10").get(0).getString("re_type"));
        detail.findViewById(R.id.iv_right).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collection_cancel).getVisibility());

        // the same news from the message tab's entry
        home.findViewById(R.id.home_tab_message).performClick();
        // The message tab's entry opens a separate screen whose list reuses the same id and also
        // starts with the newest news.
        final Activity all = open(home.findViewById(R.id.re_duitangbi));
        await(() -> rows(list(all, R.id.doc_list3)) == 10);
        assertTrue(texts(row(list(all, R.id.doc_list3), 0)).contains("人工智能眼底筛查在社区医院推广"));
    }

    @Test
    public void aLecturePlaysInItsRowAndFullScreen() throws Exception {
        Activity home = doctorTab();
        home.findViewById(R.id.doc_fragment4).performClick();
        final ListView videos = list(home, R.id.doc_list4);
        await(() -> rows(videos) == 10);
        View row = row(videos, 1);
        assertTrue(texts(row).contains("李明 市第一人民医院 胰岛素的正确注射"));
        // the device plays the lecture's video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Tapping play reveals the row's inline player, and its full-screen control is then found
        // by its label.
        row.findViewById(R.id.video_play).performClick();
        View player = row.findViewById(R.id.video);
        assertEquals(View.VISIBLE, player.getVisibility());
        labelled(player, "全屏").performClick();
        Activity full = Host.next(20000);
        assertTrue(full instanceof FullVideoActivity);
        // The full-screen screen gets the lecture as a serialized VideoBean that carries the same
        // address.
        assertEquals(URL, ((VideoBean) full.getIntent().getSerializableExtra("video")).getUrl());

        row.findViewById(R.id.video_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_collection).performClick();
        await(() -> toasted("收藏成功"));
        // Matching on resource_id 2 picks this lecture out of all the re_type 2 (lecture)
        // collections.
        assertTrue(records("collections", "re_type", "2").stream().anyMatch(c -> "2".equals(c.getString("resource_id"))));
    }

    @Test
    public void aFailedLectureCollectStopsTheLoading() throws Exception {
        Activity home = doctorTab();
        home.findViewById(R.id.doc_fragment4).performClick();
        final ListView videos = list(home, R.id.doc_list4);
        await(() -> rows(videos) == 10);
        // The replaced route throws instead of answering. The app is expected to close its dialog
        // and show its network toast.
        server.route("docapi/mine/add_collect", (request, api) -> { throw new IllegalStateException("系统繁忙"); });
        row(videos, 1).findViewById(R.id.video_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_collection).performClick();
        // The latest dialog must stop showing, so the failed request does not leave it on screen.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toasted("网络不可用"));
    }

    @Test
    public void theLuckyWheelShowsTheDrawsMessageOnce() throws Exception {
        Activity home = startLoggedIn(DOCTOR);
        // The first visit expects the prize text and the second the no-new-result text, so a
        // draw's message is shown once.
        for (String message : new String[]{"恭喜您在幸运大转盘中抽中50糖币！", "暂无新的抽奖结果"}) {
            Activity wheel = open(home.findViewById(R.id.luck_draw));
            assertEquals("幸运大转盘", text(wheel, R.id.center_text));
            WebView page = (WebView) wheel.findViewById(R.id.we_web);
            // the wheel's page tells the app that a draw is done
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ttsd://getMessages");
            // The custom-scheme URL given to the web view client is the page's signal, and the app
            // answers it by starting the prize screen.
            final Activity prize = Host.next(20000);
            assertTrue(prize instanceof PrizeDrawActivity);
            await(() -> message.equals(text(prize, R.id.tv_prize_draw_message)));
        }
    }

    /**
     * Depth-first search, children in order, for the first TextView whose text equals the label.
     * Returns null when nothing matches. contentEquals compares against any CharSequence the view
     * holds.
     */
    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
