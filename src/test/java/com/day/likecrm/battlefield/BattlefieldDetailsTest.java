/*
 * Robolectric tests of a battlefield report's detail screen. Each test inserts a report with a
 * unique title through Feed, opens the feed screen, taps the report's picture, and builds the
 * detail from the Intent the feed started. The tests then use likes, comments, replies, deletion
 * and sharing, and check both the screen and the rows in the server store. The feed screen's
 * controller is kept in a field so tearDown can destroy it, and the delete test also reads the
 * feed afterwards.
 */
package com.day.likecrm.battlefield;

import static com.day.likecrm.battlefield.Feed.count;
import static com.day.likecrm.battlefield.Feed.item;
import static com.day.likecrm.battlefield.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.battlefield.activity.BattlefieldDetailsActivity;
import com.day.likecrm.battlefield.activity.BattlefieldMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import crmserver.Store;

/** A report's detail: likes, comments and replies, deleting, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class BattlefieldDetailsTest {

    /**
     * The test server's store, used to check what the screen wrote or removed.
     */
    private Store store;
    /**
     * Set by open and destroyed in tearDown; it stays null only when open never ran.
     */
    private ActivityController<BattlefieldMainActivity> feedScreen;

    @Before
    public void setUp() {
        Feed.start();
        store = TestServer.start().store;
    }

    @After
    public void tearDown() {
        if (feedScreen != null) {
            feedScreen.destroy();
        }
    }

    /** Opens the report's detail as a tap on its picture in the feed does, and lets it load. */
    private BattlefieldDetailsActivity open(String title) {
        // The detail is reached only through the feed, so its Intent carries whatever extras the
        // feed puts on it.
        feedScreen = Robolectric.buildActivity(BattlefieldMainActivity.class).setup();
        BattlefieldMainActivity feed = feedScreen.get();
        Feed.find(feed.findViewById(R.id.recycler_view), title).findViewById(R.id.iv_image_show).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        BattlefieldDetailsActivity detail = Robolectric.buildActivity(BattlefieldDetailsActivity.class, intent).setup().get();
        // The detail counts as loaded once its title bar shows the report's title.
        TestServer.waitFor(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.top_title)));
        return detail;
    }

    private static void comment(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_add_text)).setText(text);
        detail.findViewById(R.id.tv_finish).performClick();
    }

    private static RecyclerView comments(Activity detail) {
        return detail.findViewById(R.id.recycler_view_comment);
    }

    @Test
    public void likesAndCommentsOnAReport() {
        // System.nanoTime makes the title unique, so Feed.find matches only this test's report in
        // the shared store.
        String title = "详情捷报" + System.nanoTime();
        String id = Feed.report(title, 2L, "2002-02-01 08:00:00");
        BattlefieldDetailsActivity detail = open(title);
        assertEquals("评论0", text(detail.getWindow().getDecorView(), R.id.tv_comment));

        // The first tap on layout_like raises the count to 1 and stores one likes row with
        // sourceType "2" for the report. A second tap only shows a toast that the report was
        // already liked.
        detail.findViewById(R.id.layout_like).performClick();
        TestServer.waitFor(() -> "点赞1".equals(text(detail.getWindow().getDecorView(), R.id.tv_like)));
        assertEquals(1, store.list("likes", Map.of("sourceType", "2", "sourceId", id)).size());
        // Tapping the like count shows the list of likers, which holds only the logged-in user.
        detail.findViewById(R.id.tv_like).performClick();
        RecyclerView likes = detail.findViewById(R.id.recycler_view_like);
        TestServer.waitFor(() -> count(likes) == 1);
        assertEquals("张伟", text(item(likes, 0), R.id.tv_name));
        detail.findViewById(R.id.layout_like).performClick();
        assertEquals("您已赞过该战报", ShadowToast.getTextOfLatestToast());

        // Comments are sent one at a time, each waited for. The newest shows first, at position 0,
        // and the label follows the total.
        detail.findViewById(R.id.tv_comment).performClick();
        comment(detail, "第一条评论");
        TestServer.waitFor(() -> count(comments(detail)) == 1);
        comment(detail, "第二条评论");
        TestServer.waitFor(() -> count(comments(detail)) == 2);
        assertEquals("评论2", text(detail.getWindow().getDecorView(), R.id.tv_comment));
        assertEquals("第二条评论", text(item(comments(detail), 0), R.id.tv_reply_comment_content));
        // Report comments are held in the store with commentType "1" and the report's id as
        // commentSourceId.
        assertEquals(2, store.list("comment", Map.of("commentType", "1", "commentSourceId", id)).size());
    }

    @Test
    public void emptyCommentIsRefused() {
        String title = "空评论捷报" + System.nanoTime();
        String id = Feed.report(title, 2L, "2002-02-02 08:00:00");
        BattlefieldDetailsActivity detail = open(title);
        comment(detail, "");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        // An empty comment gets a toast and never reaches the store.
        assertTrue(store.list("comment", Map.of("commentSourceId", id)).isEmpty());
    }

    @Test
    public void aTapOnACommentRepliesToItsAuthorAndOwnCommentsCanBeDeleted() {
        String title = "回复捷报" + System.nanoTime();
        String id = Feed.report(title, 2L, "2002-02-03 08:00:00");
        // A comment by employee 2 with no replyEmpId, inserted before the screen opens so it loads
        // with the detail.
        store.insert("comment", Map.of("corpId", 1L, "commentType", "1", "commentSourceId", id,
                "commentContent", "李娜的评论", "empId", 2L, "replyEmpId", "", "createDate", "2020-02-03 09:00:00"));
        BattlefieldDetailsActivity detail = open(title);
        TestServer.waitFor(() -> count(comments(detail)) == 1);
        // Tapping a comment turns the input into a reply to its author, seen in the hint. The
        // reply row then stores that author's id, "2", as replyEmpId.
        item(comments(detail), 0).findViewById(R.id.layout_item).performClick();
        assertEquals("回复李娜", ((EditText) detail.findViewById(R.id.et_add_text)).getHint().toString());
        comment(detail, "张伟的回复");
        TestServer.waitFor(() -> count(comments(detail)) == 2);
        View reply = item(comments(detail), 0);
        assertEquals("回复李娜:", text(reply, R.id.tv_reply_comment));
        Map<String, Object> row = store.first("comment", "commentContent", "张伟的回复");
        assertEquals("2", row.get("replyEmpId"));

        // A long press on one's own comment opens a popup, and its tv_copy_txt entry deletes the
        // comment here. Afterwards the row is gone from the store and one comment remains.
        reply.findViewById(R.id.layout_item).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_copy_txt).performClick();
        TestServer.waitFor(() -> count(comments(detail)) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(store.get("comment", row.get("id")));
    }

    @Test
    public void theOwnerDeletesTheReportAndTheFeedForgetsIt() {
        String title = "删除捷报" + System.nanoTime();
        // Dated ahead of every other report: it is on the feed's first page, which the feed reloads.
        String id = Feed.report(title, 1L, "2999-01-01 08:00:00");
        BattlefieldDetailsActivity detail = open(title);
        // The delete action is shown for this report, the one created with 1L instead of the 2L
        // used in the other tests.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.top_select).getVisibility());
        detail.findViewById(R.id.top_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(store.get("report", id));
        RecyclerView list = feedScreen.get().findViewById(R.id.recycler_view);
        // The feed drops the report once it reloads its first page; Feed.position returns below
        // zero when the title is absent.
        TestServer.waitFor(() -> Feed.position(list, title) < 0);
    }

    @Test
    public void shareOffersTheTargetsAndClosesOnAChoice() {
        String title = "分享捷报" + System.nanoTime();
        Feed.report(title, 2L, "2002-02-05 08:00:00");
        BattlefieldDetailsActivity detail = open(title);
        // Choosing a share target closes the popup but leaves the detail open.
        detail.findViewById(R.id.layout_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.iv_weixin).performClick();
        assertFalse(share.isShowing());
        assertFalse(detail.isFinishing());
    }
}
