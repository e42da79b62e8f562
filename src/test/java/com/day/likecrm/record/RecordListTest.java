/*
 * Drives RecordMainActivity's received and sent lists and RecordFilterActivity under Robolectric
 * against the test server. rows() and indexOf() read the ReceivedLog rows held by the
 * RecordNewAdapter of the fragment_receive_listView1 view. open() clicks a row and returns the
 * Intent the list asked to start without running that screen. Results from the detail and filter
 * screens go back through receiveResult: RESULT_CANCELED is expected to mark the row read in
 * place, while RESULT_OK reloads from the first page. Paging is checked with first pages of 10
 * rows, using scrollToEnd to lay the list out at its end.
 */
package com.day.likecrm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.record.activity.RecordFilterActivity;
import com.day.likecrm.record.activity.RecordMainActivity;
import com.day.likecrm.record.activity.RecordOthersActivity;
import com.day.likecrm.record.adpate.RecordNewAdapter;
import com.day.likecrm.record.entity.ReceivedLog;
import com.day.likecrm.record.entity.RecordDraftBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The log lists: received and sent (RecordMainActivity's two fragments) and the filter. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts logged in to the test server.
        TestServer.login();
    }

    private static XRecyclerView listView(Activity main) {
        // Both the received tab and the sent tab are read through this one id.
        return main.findViewById(R.id.fragment_receive_listView1);
    }

    private static List<ReceivedLog> rows(Activity main) {
        // getReceivedLogList may be null before the first page arrives. An empty list is returned
        // instead, so polling callers can call size() without a NullPointerException.
        List<ReceivedLog> rows = ((RecordNewAdapter) listView(main).getAdapter()).getReceivedLogList();
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Does a linear search by summary and returns the first match, or -1 while the row is not
     * loaded. This is why the waits compare its result with 0.
     */
    private static int indexOf(Activity main, String summary) {
        List<ReceivedLog> rows = rows(main);
        for (int i = 0; i < rows.size(); i++) {
            if (summary.equals(rows.get(i).getSummary())) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the row of the log and returns the Intent of the screen it opens. */
    private static Intent open(Activity main, String summary) {
        int at = indexOf(main, summary);
        // The log must be loaded and laid out. For -1 or an off-screen position the view holder is
        // null, and this line throws NullPointerException.
        listView(main).findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.view_layout).performClick();
        // getNextStartedActivity returns the Intent the click asked for and consumes it; the next
        // screen is not created.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void receivedLogsListNewestFirstAndOpenAsTheWritersLog() {
        // The daily log is seeded before the weekly one, so newest-first ordering puts the weekly
        // log above the daily one.
        RecordTests.receivedLog("daily", "RL1 日报");
        RecordTests.receivedLog("weekly", "RL1 周报");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        TestServer.waitFor(() -> indexOf(main, "RL1 日报") >= 0);

        assertTrue(indexOf(main, "RL1 周报") < indexOf(main, "RL1 日报"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.record_main_receive_readImg).getVisibility());
        Intent intent = open(main, "RL1 日报");
        // A received log opens as another's log, with type 4 passed on.
        assertEquals(RecordOthersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("type", 0));
        // The log screen is built from the very Intent the list produced, so the test follows the
        // real hand-off.
        RecordOthersActivity log = Robolectric.buildActivity(RecordOthersActivity.class, intent).setup().get();
        TextView title = log.findViewById(R.id.top_title);
        TestServer.waitFor(() -> "李娜的日报".equals(title.getText().toString()));
        String logId = intent.getStringExtra("logId");
        // Opening the log marks its sendee row read on the server.
        assertEquals("1", RecordTests.store().list("saleslog_sendee", Map.of("logId", logId)).get(0).get("isRead"));

        // back without a change: the row is marked read in place
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // The row is read again from the adapter without any reload; its isRead must already be
        // "1".
        assertEquals("1", rows(main).get(indexOf(main, "RL1 日报")).getIsRead());
    }

    @Test
    public void sentListHoldsOwnLogsAndDraftsAndOpensTheirDetail() {
        RecordTests.sentLog(1L, 3L, "daily", "RL2 已发送");
        String draft = RecordTests.sentLog(1L, 3L, "monthly", "RL2 草稿");
        // isSend 0 turns the monthly log into a draft.
        RecordTests.store().update("saleslog", draft, Map.of("isSend", "0"));
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        // record_main_sendTv switches to the sent tab.
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> indexOf(main, "RL2 已发送") >= 0 && indexOf(main, "RL2 草稿") >= 0);

        assertEquals("0", rows(main).get(indexOf(main, "RL2 草稿")).getIsSend());
        assertEquals("1", rows(main).get(indexOf(main, "RL2 已发送")).getIsSend());
        Intent intent = open(main, "RL2 草稿");
        // Drafts, like sent logs, open in RecordDetailsActivity with their server log id.
        assertEquals(RecordDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(draft, intent.getStringExtra("logId"));
    }

    @Test
    public void sentListReloadedWithLocalDraftsShowsEachRowOnce() {
        RecordTests.sentLog(1L, 3L, "daily", "RL4 已发送");
        // A draft kept on the device through Dao, not on the server. User id "1" matches the empId
        // of the own logs.
        RecordDraftBean local = new RecordDraftBean();
        local.setLogType("weekly");
        local.setSummary("RL4 本地草稿");
        local.setCreateDate("2024-05-03 10:00:00");
        local.setUserId("1");
        Dao.getInstance(RuntimeEnvironment.getApplication()).addRecordDraft(local);
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> indexOf(main, "RL4 已发送") >= 0 && indexOf(main, "RL4 本地草稿") >= 0);
        // The list object and its size are kept so the wait below can tell that a new load took
        // place.
        List<ReceivedLog> before = rows(main);
        int count = before.size();

        // back from the detail with a change: the list loads again from its first page
        shadowOf(main).receiveResult(open(main, "RL4 已发送"), Activity.RESULT_OK, null);
        // A new list object or a changed size shows that the result led to a reload.
        TestServer.waitFor(() -> rows(main) != before || rows(main).size() != count);
        // The same count after the reload shows the local draft and the sent log are each listed
        // once, not appended again.
        assertEquals(count, rows(main).size());
    }

    /** The user's own logs are only the sent ones made here, tagged 0 to count - 1. */
    private static void ownLogs(int count, String tag) {
        // Deletes every saleslog row with empId 1, so only the logs seeded next count as own logs.
        for (Map<String, Object> row : RecordTests.store().list("saleslog", Map.of("empId", 1L))) {
            RecordTests.store().delete("saleslog", row.get("id"));
        }
        for (int i = 0; i < count; i++) {
            RecordTests.sentLog(1L, 3L, "daily", tag + " " + i);
        }
    }

    /** Scrolls the list to its end, as a finger does, which asks for its next page. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last adapter item, then measures and lays out at a fixed 480 by 800 so the
        // last rows are attached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The idle scroll state is reported last, after layout, when the list looks at its last
        // visible row to decide whether to load more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A load-more without a network, then one with it: the next page shows. */
    private static void loadsMoreAfterOneWithoutANetwork(Activity main) {
        // The active NetworkInfo is saved so the same one can be put back after the offline
        // attempt.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(listView(main));
        // With no network the load-more ends in a toast and fetches nothing.
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

        // The same NetworkInfo is restored and the list scrolled again; the next page must still
        // arrive after the offline attempt.
        shadowOf(cm).setActiveNetworkInfo(network);
        scrollToEnd(listView(main));
        // More than 10 rows means the second page arrived, since the first page holds 10.
        TestServer.waitFor(() -> rows(main).size() > 10);
    }

    @Test
    public void sentListLoadsMoreAfterALoadMoreWithoutANetwork() {
        // Eleven own logs give a full first page of 10 and one more row on the next page.
        ownLogs(11, "RL7");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> rows(main).size() == 10);
        loadsMoreAfterOneWithoutANetwork(main);
    }

    @Test
    public void receivedListLoadsMoreAfterALoadMoreWithoutANetwork() {
        // Eleven received logs give the same 10-row first page for the received tab.
        for (int i = 0; i < 11; i++) {
            RecordTests.receivedLog("daily", "RL8 " + i);
        }
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        TestServer.waitFor(() -> rows(main).size() == 10);
        loadsMoreAfterOneWithoutANetwork(main);
    }

    @Test
    public void sentListWithOnlyLocalDraftsShowsThem() {
        // A count of 0 only clears the own logs, so the local draft is the sole row.
        ownLogs(0, "RL9");
        RecordDraftBean local = new RecordDraftBean();
        local.setLogType("daily");
        local.setSummary("RL9 本地草稿");
        local.setCreateDate("2024-05-03 10:00:00");
        local.setUserId("1");
        Dao.getInstance(RuntimeEnvironment.getApplication()).addRecordDraft(local);
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> indexOf(main, "RL9 本地草稿") >= 0);

        // The empty view stays hidden, even though the server returned no own logs.
        assertEquals(View.GONE, main.findViewById(R.id.receive_noData).getVisibility());
    }

    @Test
    public void reloadedSentListLoadsMoreAfterAShortPage() {
        // A single own log makes the first load a short page.
        ownLogs(1, "RL12");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> rows(main).size() == 1);
        // Eleven more logs are added on the server after that load, so 12 exist in all.
        for (int i = 1; i <= 11; i++) {
            RecordTests.sentLog(1L, 3L, "daily", "RL12 " + i);
        }

        // back from the detail with a change: the list loads again from its first page
        shadowOf(main).receiveResult(open(main, "RL12 0"), Activity.RESULT_OK, null);
        // After the reload the first page is full at 10 rows.
        TestServer.waitFor(() -> rows(main).size() == 10);
        scrollToEnd(listView(main));
        // The next page brings the remaining 2, so load-more still works after a reload that
        // followed a short page.
        TestServer.waitFor(() -> rows(main).size() == 12);
    }

    @Test
    public void sentListReloadedAfterItsOnlyLogWentIsEmpty() {
        ownLogs(1, "RL10");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        main.findViewById(R.id.record_main_sendTv).performClick();
        TestServer.waitFor(() -> indexOf(main, "RL10 0") >= 0);
        Intent detail = open(main, "RL10 0");
        // The only own log is deleted on the server before the detail's result comes back.
        RecordTests.store().delete("saleslog", detail.getStringExtra("logId"));

        // back from the detail with a change: the list loads again from its first page
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        // After the reload the empty view shows and the adapter holds no rows.
        TestServer.waitFor(() -> main.findViewById(R.id.receive_noData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(main).size());
    }

    @Test
    public void filterThatKeepsNoLogEmptiesTheReceivedList() {
        RecordTests.receivedLog("daily", "RL11 日报");
        // Every monthly log is cleared, so the monthly filter below can match nothing.
        for (Map<String, Object> row : RecordTests.store().list("saleslog", Map.of("logType", "monthly"))) {
            RecordTests.store().delete("saleslog", row.get("id"));
        }
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        TestServer.waitFor(() -> indexOf(main, "RL11 日报") >= 0);

        filterMonthly(main);
        TestServer.waitFor(() -> main.findViewById(R.id.receive_noData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(main).size());
    }

    /** Filters the received logs down to the monthly ones through RecordFilterActivity. */
    private static void filterMonthly(Activity main) {
        // top_btn2 asks for the filter screen. Its Intent is caught and the screen is built by
        // hand.
        main.findViewById(R.id.top_btn2).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivity();
        RecordFilterActivity filter = Robolectric.buildActivity(RecordFilterActivity.class, filterIntent).setup().get();
        // record_layout3 opens the log-type popup.
        filter.findViewById(R.id.record_layout3).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        // Position 2 of the type list selects the monthly type, as the label check confirms.
        types.performItemClick(null, 2, 2);
        assertEquals("月报", ((TextView) filter.findViewById(R.id.record_type)).getText().toString());
        // top_ref confirms the filter and sets its result Intent.
        filter.findViewById(R.id.top_ref).performClick();
        // The filter's result goes back to the main screen as if the filter had finished.
        shadowOf(main).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void refilteredReceivedListLoadsMoreAfterAShortPage() {
        // No monthly logs exist at first, so the first monthly filter empties the list.
        for (Map<String, Object> row : RecordTests.store().list("saleslog", Map.of("logType", "monthly"))) {
            RecordTests.store().delete("saleslog", row.get("id"));
        }
        RecordTests.receivedLog("daily", "RL13 日报");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        TestServer.waitFor(() -> indexOf(main, "RL13 日报") >= 0);
        filterMonthly(main);
        TestServer.waitFor(() -> main.findViewById(R.id.receive_noData).getVisibility() == View.VISIBLE);
        // Eleven monthly logs are added only after the empty result.
        for (int i = 0; i < 11; i++) {
            RecordTests.receivedLog("monthly", "RL13 " + i);
        }

        // The same filter again must load from the first page: 10 rows, then 11 after scrolling to
        // the end.
        filterMonthly(main);
        TestServer.waitFor(() -> rows(main).size() == 10);
        scrollToEnd(listView(main));
        TestServer.waitFor(() -> rows(main).size() == 11);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void filterKeepsTheWeeklyLogsOfTheSenderPicked() {
        // Two received logs from one sender, one daily and one weekly, plus a weekly log seeded
        // with the two ids swapped from the own logs.
        RecordTests.receivedLog("daily", "RL3 李娜日报");
        RecordTests.receivedLog("weekly", "RL3 李娜周报");
        RecordTests.sentLog(3L, 1L, "weekly", "RL3 王磊周报");
        RecordMainActivity main = Robolectric.buildActivity(RecordMainActivity.class).setup().get();
        TestServer.waitFor(() -> indexOf(main, "RL3 李娜日报") >= 0);

        main.findViewById(R.id.top_btn2).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivity();
        RecordFilterActivity filter = Robolectric.buildActivity(RecordFilterActivity.class, filterIntent).setup().get();
        filter.findViewById(R.id.record_layout3).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        // Position 1 selects the weekly type.
        types.performItemClick(null, 1, 1);
        assertEquals("周报", ((TextView) filter.findViewById(R.id.record_type)).getText().toString());

        // record_layout2 asks for the sender picker, MemoPartnerActivity, in mode 8.
        filter.findViewById(R.id.record_layout2).performClick();
        Intent senderIntent = shadowOf(filter).getNextStartedActivity();
        assertEquals(8, senderIntent.getIntExtra("mode", 0));
        MemoPartnerActivity senders = Robolectric.buildActivity(MemoPartnerActivity.class, senderIntent).setup().get();
        ListView people = senders.findViewById(R.id.partner_list);
        // At least two people must be listed before one is picked.
        TestServer.waitFor(() -> people.getAdapter().getCount() >= 2);
        // Every row carrying the wanted name is clicked, so a repeated name would be picked each
        // time.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("李娜".equals(((Partner) people.getAdapter().getItem(i)).getName())) {
                people.performItemClick(null, i, i);
            }
        }
        // top_ref confirms the pick. Its result goes back to the filter, whose sender field then
        // shows the name.
        senders.findViewById(R.id.top_ref).performClick();
        shadowOf(filter).receiveResult(senderIntent, Activity.RESULT_OK, shadowOf(senders).getResultIntent());
        assertEquals("李娜", ((TextView) filter.findViewById(R.id.send_man)).getText().toString());

        filter.findViewById(R.id.top_ref).performClick();
        shadowOf(main).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The daily log leaving the list shows that the filtered load replaced the earlier rows.
        TestServer.waitFor(() -> indexOf(main, "RL3 李娜日报") < 0);

        assertTrue(indexOf(main, "RL3 李娜周报") >= 0);
        assertFalse(indexOf(main, "RL3 王磊周报") >= 0);
        // Every remaining row must be a weekly log by the picked sender.
        for (ReceivedLog row : rows(main)) {
            assertEquals("周报", row.getLogTypeName());
            assertEquals("李娜", row.getPersonName());
        }
    }
}
