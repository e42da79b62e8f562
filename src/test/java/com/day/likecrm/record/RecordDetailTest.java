/*
 * Drives the two log-detail screens under Robolectric against the test server: each test seeds a
 * log through RecordTests, opens a screen with open(), acts on its views and then checks both the
 * screen and the rows in RecordTests.store(). Because open() returns only after the title is
 * filled, every test starts from a loaded log. comment() and reviews() carry the add-comment flow
 * and the saleslog_review lookup that the comment tests share. Edits of one's own log finish once
 * the test answers both the summary and the plan editor through RecordTests.page, after which the
 * screen closes itself.
 */
package com.day.likecrm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.record.activity.RecordOthersActivity;
import com.day.likecrm.record.view.MoreWindow;
import com.day.likecrm.util.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A log's detail: one's own (RecordDetailsActivity) and another's (RecordOthersActivity). */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts logged in to the test server.
        TestServer.login();
    }

    /**
     * Starts the screen with the log id, the daily log type and the given type extra, runs it
     * through setup() (create, start, resume) and returns only once the title ends with the
     * daily-log suffix. Callers therefore get a screen with its log loaded, not an empty layout.
     * Every caller in this file passes type 1 or 4.
     */
    private static <T extends Activity> T open(Class<T> screen, String logId, int type) {
        // The logType extra is fixed to daily, which matches the daily logs every test here seeds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("logId", logId).putExtra("logType", "daily").putExtra("type", type);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TextView title = activity.findViewById(R.id.top_title);
        // The title is filled only after the log arrives, so its text serves as the readiness
        // signal.
        TestServer.waitFor(() -> title.getText().toString().endsWith("的日报"));
        return activity;
    }

    /**
     * Casts the view to TextView; an id of some other kind of view throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the comment bar, types the content and taps send. With empty content the screen shows
     * a toast instead, as emptyCommentIsNotSent checks.
     */
    private static void comment(Activity screen, String content) {
        screen.findViewById(R.id.layout_add_comment).performClick();
        ((EditText) screen.findViewById(R.id.et_send_comment)).setText(content);
        screen.findViewById(R.id.iv_send_comment).performClick();
    }

    /**
     * Reads what the server kept, independent of what the screen shows.
     */
    private static List<Map<String, Object>> reviews(String logId) {
        return RecordTests.store().list("saleslog_review", Map.of("logId", logId));
    }

    @Test
    public void othersLogTakesCommentsAnswersAndALike() {
        String logId = RecordTests.receivedLog("daily", "RD1 日报");
        // A received log is opened as another's log with type 1.
        RecordOthersActivity screen = open(RecordOthersActivity.class, logId, 1);
        // Opening the log counts one read, so the read counter shows 1 before anything else is
        // done.
        TestServer.waitFor(() -> text(screen, R.id.tv_read).equals("阅读1"));

        comment(screen, "写得好 RD1");
        // The counter reaching 1 means the first comment was stored and the screen refreshed.
        TestServer.waitFor(() -> text(screen, R.id.tv_comment).equals("评论 1"));
        RecyclerView comments = screen.findViewById(R.id.comment_listview);
        TestServer.waitFor(() -> comments.getChildCount() == 1);
        // Tapping the first comment row turns the next send into an answer to it. The check on
        // reviewId below proves this.
        comments.getChildAt(0).findViewById(R.id.layout_item).performClick();
        ((EditText) screen.findViewById(R.id.et_send_comment)).setText("补充一下 RD1");
        screen.findViewById(R.id.iv_send_comment).performClick();
        // The answer also counts as a comment, so the counter goes to 2.
        TestServer.waitFor(() -> text(screen, R.id.tv_comment).equals("评论 2"));
        screen.findViewById(R.id.layout_add_like).performClick();
        TestServer.waitFor(() -> text(screen, R.id.tv_like).equals("点赞 1"));

        // Index 0 is taken as the first comment and index 1 as the answer, so the rows are
        // expected in the order they were added.
        List<Map<String, Object>> rows = reviews(logId);
        assertEquals("写得好 RD1", rows.get(0).get("content"));
        assertEquals("补充一下 RD1", rows.get(1).get("content"));
        // Both sides go through String.valueOf so the match does not depend on how the id and
        // reviewId columns are typed.
        assertEquals(String.valueOf(rows.get(0).get("id")), String.valueOf(rows.get(1).get("reviewId")));
        // A single likes row for this log id under sourceType 3 shows that one like was stored.
        assertEquals(1, RecordTests.store().list("likes", Map.of("sourceType", "3", "sourceId", logId)).size());
        // The second like is checked at once, with no wait: the screen refuses it with a toast.
        screen.findViewById(R.id.layout_add_like).performClick();
        assertEquals("已经赞过该日志", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentIsNotSent() {
        String logId = RecordTests.receivedLog("daily", "RD2 日报");
        // Type 4 is the value the received list hands to this screen.
        RecordOthersActivity screen = open(RecordOthersActivity.class, logId, 4);

        // An empty comment stops on the screen: the toast appears and no review row is written.
        comment(screen, "");

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(reviews(logId).isEmpty());
    }

    /** The last script the screen handed its summary editor. */
    private static String summaryShown(Activity screen) {
        // getView() is cast to the platform WebView so the Robolectric shadow can report the last
        // URL loaded into it.
        return shadowOf((android.webkit.WebView) ((X5WebView) screen.findViewById(R.id.webView)).getView()).getLastLoadedUrl();
    }

    @Test
    public void lastAndNextWalkTheReceivedLogsToTheFirst() {
        // The older log is seeded first and the newer one second; the walk below depends on that
        // order.
        String older = RecordTests.receivedLog("daily", "RD3 较早");
        String newer = RecordTests.receivedLog("daily", "RD3 较新");
        RecordOthersActivity screen = open(RecordOthersActivity.class, older, 4);
        assertTrue(summaryShown(screen).contains("较早"));

        // top_last steps to the newer log.
        screen.findViewById(R.id.top_last).performClick();
        TestServer.waitFor(() -> summaryShown(screen).contains("较新"));
        // isRead becomes "1" on the newer log's sendee row, so stepping to a log counts as reading
        // it.
        assertEquals("1", RecordTests.store().list("saleslog_sendee", Map.of("logId", newer)).get(0).get("isRead"));
        screen.findViewById(R.id.top_last).performClick();
        // From the newest log a second top_last has nowhere to go, so only the toast appears.
        TestServer.waitFor(() -> "已经是第一篇日志了".equals(ShadowToast.getTextOfLatestToast()));
        // top_next walks back to the older log.
        screen.findViewById(R.id.top_next).performClick();
        TestServer.waitFor(() -> summaryShown(screen).contains("较早"));
    }

    @Test
    public void ownLogIsEditedAndSentAgain() {
        // The log is seeded as the user's own; the last check looks for its sendee row with empId
        // 3.
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD4 原来的总结");
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        // The recipient field is filled once the log loads.
        assertEquals("王磊", text(screen, R.id.tv_person1));

        // The first top_btn click switches the screen into editing and relabels the button to
        // send; the second click sends.
        screen.findViewById(R.id.top_btn).performClick();
        assertEquals("发送", text(screen, R.id.top_btn));
        screen.findViewById(R.id.top_btn).performClick();
        // The test answers the summary editor first and the plan editor second through the
        // androidLogContent bridge's getContent. It then waits for the screen to finish.
        RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", "RD4 改过的总结");
        RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "RD4 改过的计划");
        // The activity finishing is the signal that the send went through.
        TestServer.waitFor(screen::isFinishing);

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> log = RecordTests.store().get("saleslog", logId);
        assertEquals("RD4 改过的总结", log.get("summary"));
        assertEquals("RD4 改过的计划", log.get("plan"));
        // Exactly one sendee row for employee 3 means sending again did not add the recipient a
        // second time.
        assertEquals(1, RecordTests.store().list("saleslog_sendee", Map.of("logId", logId, "empId", "3")).size());
    }

    @Test
    public void editorsAnsweringOnTheirOwnThreadSendTheEdit() throws Exception {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD10 原来的总结");
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        screen.findViewById(R.id.top_btn).performClick();
        screen.findViewById(R.id.top_btn).performClick();
        // A one-slot array lets the lambda pass an exception back to the test thread, since a
        // lambda cannot assign a local variable.
        Throwable[] failed = new Throwable[1];
        // the page calls the bridges on a thread of its own, not on the main one
        Thread page = new Thread(() -> {
            try {
                RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", "RD10 改过的总结");
                RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "RD10 改过的计划");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        // join() ensures both answers were given before anything is checked. A failure inside the
        // thread shows up through assertNull.
        page.join();
        assertNull(failed[0]);
        TestServer.waitFor(screen::isFinishing);
        assertEquals("RD10 改过的计划", RecordTests.store().get("saleslog", logId).get("plan"));
    }

    @Test
    public void draftIsSentFromItsDetail() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD7 草稿");
        // Setting isSend to 0 turns the seeded log into a draft.
        RecordTests.store().update("saleslog", logId, Map.of("isSend", "0"));
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        // A draft shows an update-time label instead of a send time.
        assertTrue(text(screen, R.id.tv_send_time).startsWith("更新时间"));

        screen.findViewById(R.id.top_btn).performClick();
        screen.findViewById(R.id.top_btn).performClick();
        RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", "RD7 定稿");
        RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "RD7 计划");
        TestServer.waitFor(screen::isFinishing);

        // isSend becomes "1" once the draft is sent from its detail screen.
        assertEquals("1", RecordTests.store().get("saleslog", logId).get("isSend"));
        assertEquals("RD7 定稿", RecordTests.store().get("saleslog", logId).get("summary"));
    }

    @Test
    public void backKeySavesTheEditedDraft() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD9 草稿");
        RecordTests.store().update("saleslog", logId, Map.of("isSend", "0"));
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);

        screen.findViewById(R.id.top_btn).performClick();
        // onKeyDown is called directly with a back-key event while editing, which brings up the
        // save question.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // "确定": save the draft
        X5WebView plan = screen.findViewById(R.id.webView1);
        // Before any content comes back, the plan editor's last load is the editorCallback script,
        // which shows that saving asked the editors for their content.
        assertEquals("javascript:editorCallback()", shadowOf((android.webkit.WebView) plan.getView()).getLastLoadedUrl());
        RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", "RD9 改过的草稿");
        RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "RD9 计划");
        TestServer.waitFor(screen::isFinishing);

        // The answered summary replaces the draft's old one.
        assertEquals("RD9 改过的草稿", RecordTests.store().get("saleslog", logId).get("summary"));
    }

    @Test
    public void figuresOfALogDeletedMeanwhileLeaveNoLoadingUp() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD11 日报");
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        // The same first top_btn click as in the edit tests comes before the log is removed on the
        // server.
        screen.findViewById(R.id.top_btn).performClick();
        RecordTests.store().delete("saleslog", logId); // deleted elsewhere in the meantime

        // radio_team shows a loading dialog and asks for figures of a log that no longer exists.
        screen.findViewById(R.id.radio_team).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog must still close once that request comes back without a log.
        TestServer.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void ownCommentIsDeletedByALongPress() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD8 日报");
        // This time the user's own log is opened with type 1.
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 1);
        comment(screen, "RD8 先说一句");
        RecyclerView comments = screen.findViewById(R.id.comment_listview);
        TestServer.waitFor(() -> comments.getChildCount() == 1);

        // A long press on one's own comment opens a popup, and its tv_copy_txt item removes the
        // comment. The counter dropping to 0 and the empty review list show this.
        comments.getChildAt(0).findViewById(R.id.layout_item).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy_txt).performClick();
        TestServer.waitFor(() -> text(screen, R.id.tv_comment).equals("评论0"));

        assertTrue(reviews(logId).isEmpty());
    }

    @Test
    public void ownLogIsDeletedAfterTheQuestion() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD5 要删的日报");
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        screen.findViewById(R.id.top_btn).performClick();

        screen.findViewById(R.id.record_detail_delBtn).performClick();
        // As in backKeySavesTheEditedDraft, tv_cancel is the confirming button of the question
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        TestServer.waitFor(screen::isFinishing);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(RecordTests.store().get("saleslog", logId));
        // Deleting the log also removes its sendee rows.
        assertTrue(RecordTests.store().list("saleslog_sendee", Map.of("logId", logId)).isEmpty());
    }

    @Test
    public void moreWindowHandsTheTappedItemOnAndCloses() {
        String logId = RecordTests.sentLog(1L, 3L, "daily", "RD6 日报");
        RecordDetailsActivity screen = open(RecordDetailsActivity.class, logId, 4);
        // The MoreWindow is built directly on the screen so its listener can be set by the test.
        MoreWindow more = new MoreWindow(screen);
        View[] tapped = new View[1];
        more.setItemClickListener(v -> tapped[0] = v);

        more.showMoreWindow(screen.findViewById(R.id.top_btn));
        // Idling the main looper for a second runs work posted while the window shows, and again
        // after the tap while it closes, before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more.getContentView().findViewById(R.id.tv_daily).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The listener receives the tapped view itself, and the window closes after handing it on.
        assertEquals(R.id.tv_daily, tapped[0].getId());
        assertFalse(more.isShowing());
    }
}
