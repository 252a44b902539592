/*
 * Covers a case from the doctor tab's list: its detail with pictures and comments, quoting,
 * deleting own comments, collecting and uncollecting, a refused note, and reporting its author.
 * Most tests start from detail, which opens the case in row 1 and, through comments, waits for
 * both comment loads to settle. Results are checked on screen, in toasts and in server records.
 * Comment and collection changes are followed to the doctor page, which the doctor icon opens.
 */
package com.belvaren.ttsd.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.server.ApiServer;
import com.belvaren.ttsd.widget.BigImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C1 and C6: a case's detail, its comments, collecting it and reporting its author. */
public class CaseTest extends CircleTest {

    /** The second newest case, by 陈静 (user 4), with one picture and no comments. */
    private static final String CASE = "11";

    /**
     * Set by detail or by a test so that the doctor page can be opened from it.
     */
    private Activity home;

    /**
     * Opens row 1 of the case list, checks that the detail was started for the expected case id,
     * then waits for its comments to finish loading.
     */
    private Activity detail() throws Exception {
        home = doctorTab();
        final Activity detail = open(row(list(home, R.id.doc_list1), 1).findViewById(R.id.lin_communication));
        assertEquals(CASE, detail.getIntent().getStringExtra("id"));
        comments(detail);
        return detail;
    }

    @Test
    public void aCommentOnACaseShowsInItsDetailAndInMyComments() throws Exception {
        Activity detail = detail();
        assertTrue(Host.describe(detail).contains("糖尿病视网膜病变筛查"));
        GridView pictures = (GridView) detail.findViewById(R.id.gv_images);
        // The grid's item click is given a freshly built first cell; the picture viewer it opens
        // receives the case's image paths as a string array.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Activity picture = Host.next(20000);
        assertTrue(picture instanceof BigImageActivity);
        assertEquals("/uploads/cases/11_1.jpg", picture.getIntent().getStringArrayExtra("images")[0]);

        ((EditText) detail.findViewById(R.id.ill_et_comment)).setText("建议加做OCT检查");
        detail.findViewById(R.id.send_comment).performClick();
        final ListView comments = list(detail, R.id.comment_list);
        // The comment appears once the list reloads; its row shows the commenter's name, hospital
        // and text together.
        await(() -> rows(comments) == 1);
        assertTrue(texts(row(comments, 0)).contains("李明 市第一人民医院 建议加做OCT检查"));
        assertTrue(toasted("评论成功"));
        // The server holds exactly one comment for the case, matched by dynamic_id.
        assertEquals(1, records("case_comments", "dynamic_id", CASE).size());

        // Back leaves the detail; the doctor page then lists this doctor's comments, with the new
        // one first of three.
        detail.findViewById(R.id.iv_left).performClick();
        Activity doc = open(home.findViewById(R.id.doc_icon));
        doc.findViewById(R.id.rel_comment).performClick();
        final ListView mine = list(doc, R.id.comment_list);
        await(() -> rows(mine) == 3);
        assertTrue(texts(row(mine, 0)).contains("建议加做OCT检查"));
        assertTrue(texts(row(mine, 0)).contains("糖尿病视网膜病变筛查"));
    }

    @Test
    public void quotingTheCaseOrACommentShowsTheQuote() throws Exception {
        final Activity detail = detail();
        final ListView comments = list(detail, R.id.comment_list);
        // Quoting the case opens a separate editor. After it finishes, the detail reloads on
        // return, and the comment carries the case's author and title as its quote.
        Activity quoteCase = open(detail.findViewById(R.id.iv_comment));
        ((EditText) quoteCase.findViewById(R.id.et_ill_comment)).setText("同意转眼科");
        quoteCase.findViewById(R.id.tv_ill_comment_send).performClick();
        await(quoteCase::isFinishing);
        returnTo(detail);
        await(() -> rows(comments) == 1);
        assertTrue(texts(row(comments, 0)).contains("同意转眼科"));
        assertTrue(texts(row(comments, 0)).contains("引自: 陈静 糖尿病视网膜病变筛查"));

        // Quoting a comment from its row works the same way; the new comment comes second and
        // quotes the first.
        Activity quoteComment = open(row(comments, 0).findViewById(R.id.iv_comment_yinyong));
        ((EditText) quoteComment.findViewById(R.id.et_yinyong)).setText("补充：三个月复查");
        quoteComment.findViewById(R.id.tv_yinyong_send).performClick();
        await(quoteComment::isFinishing);
        returnTo(detail);
        await(() -> rows(comments) == 2);
        assertTrue(texts(row(comments, 1)).contains("补充：三个月复查"));
        assertTrue(texts(row(comments, 1)).contains("引自: 李明 同意转眼科"));
    }

    @Test
    public void emptyCommentsAreRefused() throws Exception {
        Activity detail = detail();
        // With no text and no picture, the detail refuses at once.
        detail.findViewById(R.id.send_comment).performClick();
        assertTrue(toasted("请输入评论内容或添加图片"));
        Activity quoteCase = open(detail.findViewById(R.id.iv_comment));
        ((EditText) quoteCase.findViewById(R.id.et_ill_comment)).setText("  ");
        quoteCase.findViewById(R.id.tv_ill_comment_send).performClick();
        assertTrue(toasted("请输入评论内容"));
        assertFalse(quoteCase.isFinishing());
        // Waits a fixed 300 ms, since the condition is never true, so any stray request has time
        // to land before the table is checked.
        Host.waitFor(() -> false, 300);
        assertTrue(records("case_comments", "dynamic_id", CASE).isEmpty());
    }

    @Test
    public void onlyOwnCommentsCanBeDeleted() throws Exception {
        home = doctorTab();
        // case 4 (row 8): a comment by 李明
        Activity detail = open(row(list(home, R.id.doc_list1), 8).findViewById(R.id.lin_communication));
        final ListView comments = comments(detail);
        assertEquals(1, rows(comments));
        // The long-click listener is called directly with position and id 1 on row 0's view; the
        // sheet it opens offers deletion.
        comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 0), 1, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.comment_delete).performClick();
        await(() -> rows(comments) == 0);
        assertTrue(toasted("删除成功"));
        // The comment must leave both the list and the server table for case 4.
        assertTrue(records("case_comments", "dynamic_id", "4").isEmpty());
    }

    @Test
    public void collectingAndUncollectingACaseChangesMyCollections() throws Exception {
        Activity detail = detail();
        // Collecting puts the case at the top of the collections, four rows in all; uncollecting
        // brings the count back to three.
        collect(detail, "收藏成功");
        ListView collections = collections();
        assertEquals(4, rows(collections));
        assertTrue(texts(row(collections, 0)).contains("糖尿病视网膜病变筛查"));

        collect(detail, "取消收藏");
        collections = collections();
        assertEquals(3, rows(collections));
        assertFalse(texts(row(collections, 0)).contains("糖尿病视网膜病变筛查"));

        // a long press on a collected case takes it out as well (the seed's case 7)
        final ListView list = collections;
        row(list, 0).findViewById(R.id.lin_communication).performLongClick();
        // Confirming in the sheet removes row 0 from the list and its record, resource 7, from the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.del_collicon).performClick();
        await(() -> rows(list) == 2);
        assertTrue(records("collections", "resource_id", "7").isEmpty());
    }

    @Test
    public void aRefusedNoteOfTheCaseStopsTheSpinnerAndSaysWhy() throws Exception {
        // The server refuses every note that is added; its message must show as a toast and the
        // loading dialog must close.
        server.route("docapi/dongtai/add", (request, api) -> ApiServer.fail(1, "系统繁忙"));
        Activity detail = detail();
        detail.findViewById(R.id.iv_right).performClick();
        // From the more menu, a second dialog's button sends the note.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_kongtang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_share_jz).performClick();
        await(() -> toasted("系统繁忙") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportingTheAuthorNeedsAReason() throws Exception {
        Activity detail = detail();
        detail.findViewById(R.id.iv_right).performClick();
        Activity report = open(ShadowDialog.getLatestDialog().findViewById(R.id.more_jubao));
        // Sending with no reason chosen is refused; picking the second reason row stores that
        // cause against the reported author, user 4.
        report.findViewById(R.id.jubao_btn).performClick();
        assertTrue(toasted("请选择举报原因"));
        report.findViewById(R.id.jubao_rel_2).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("冒充医生");
        report.findViewById(R.id.jubao_btn).performClick();
        await(report::isFinishing);
        assertTrue(toasted("举报成功"));
        assertEquals("欺诈诈骗", records("accusations", "accuse_id", "4").get(0).getString("cause"));
    }

    /**
     * The case's comments once both their loads are in: the one on create (under the loading
     * dialog) and the one on resume (which sizes the list).
     */
    private static ListView comments(Activity detail) throws Exception {
        final ListView list = list(detail, R.id.comment_list);
        // A height of 0 or more means the resume load has set an explicit list height, since
        // MATCH_PARENT and WRAP_CONTENT are negative.
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getLayoutParams().height >= 0);
        return list;
    }

    /**
     * Opens the more menu, picks collection and waits for the given toast; the same item collects
     * or uncollects, depending on the current state.
     */
    private void collect(Activity detail, String message) throws Exception {
        detail.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_collection).performClick();
        await(() -> toasted(message));
    }

    /** My doctor page's collections, as the doctor's avatar opens it. */
    private ListView collections() throws Exception {
        Activity doc = open(home.findViewById(R.id.doc_icon));
        final ListView list = list(doc, R.id.collection_list);
        // Waits until the page has loaded at least one collection row.
        await(() -> rows(list) > 0);
        return list;
    }
}
