/*
 * Robolectric tests for the record screens: the reminder list of unread received logs, a customer
 * opened from the log editor's page, a log's attached file shown in the preview, a log's reader
 * count, and the rich-text editor returning its HTML. Each test first seeds rows through the
 * RecordTests helpers or its store, then builds the activity. It waits with TestServer.waitFor
 * until the asynchronous server replies reach the views, and then checks those views or the intent
 * the screen started. positionOf finds a reminder by log id rather than by index, so the checks
 * hold whatever other logs the list shows.
 */
package com.day.likecrm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.record.activity.EditorActivity;
import com.day.likecrm.record.activity.LogAttActivity;
import com.day.likecrm.record.activity.LogClienDetailsAct;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.RecordOthersActivity;
import com.day.likecrm.record.activity.RecordRemind;
import com.day.likecrm.record.activity.ReportPersonActivity;
import com.day.likecrm.record.activity.ViewFileActivity;
import com.day.likecrm.record.entity.RecordRemindBean;
import com.day.likecrm.util.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The reminder of logs to read, a customer and a file seen from a log, the readers, the editor. */
@RunWith(RobolectricTestRunner.class)
public class RecordMiscTest {

    @Before
    public void setUp() {
        // Runs before every test, so every screen below starts with a logged-in session against
        // the test server.
        TestServer.login();
    }

    /**
     * Scans every adapter position and skips items that are not RecordRemindBean. It returns the
     * first position whose log id matches, or -1 when none does. Callers use ">= 0" to wait for an
     * entry to appear and "< 0" to wait for it to leave.
     */
    private static int positionOf(ListView list, String logId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof RecordRemindBean && logId.equals(((RecordRemindBean) item).getLogId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void reminderListsTheUnreadLogsAndOpensOne() {
        String first = RecordTests.receivedLog("daily", "RM1 日报");
        String second = RecordTests.receivedLog("weekly", "RM1 周报");
        RecordRemind screen = Robolectric.buildActivity(RecordRemind.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_remind);
        // The reminder list fills asynchronously, so the test waits until both new logs are
        // present before reading any row.
        TestServer.waitFor(() -> positionOf(list, first) >= 0 && positionOf(list, second) >= 0);

        // The row's title is built by the screen rather than taken from the log text passed to
        // receivedLog, which is "RM1 周报" here.
        assertEquals("李娜的周报", ((RecordRemindBean) list.getItemAtPosition(positionOf(list, second))).getTitleName());
        int at = positionOf(list, first);
        // performItemClick takes a null view, the position and the row id. The screen must answer
        // by starting RecordOthersActivity with the clicked log's id.
        list.performItemClick(null, at, at);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordOthersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first, intent.getStringExtra("logId"));
    }

    @Test
    public void reminderOfTheLastUnreadLogGoesOnceItIsRead() {
        // Marks every sendee row of employee 1 as read, so the log created next is the only unread
        // one the reminder can show.
        for (Map<String, Object> row : RecordTests.store().list("saleslog_sendee", Map.of("empId", 1L))) {
            RecordTests.store().update("saleslog_sendee", row.get("id"), Map.of("isRead", "1"));
        }
        String logId = RecordTests.receivedLog("daily", "RM6 日报");
        ActivityController<RecordRemind> controller = Robolectric.buildActivity(RecordRemind.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_remind);
        TestServer.waitFor(() -> positionOf(list, logId) >= 0);

        list.performItemClick(null, positionOf(list, logId), 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Opens the log with the very intent the reminder produced. That screen is expected to set
        // isRead to "1", which the next line waits for in the store.
        Robolectric.buildActivity(RecordOthersActivity.class, intent).setup();
        TestServer.waitFor(() -> "1".equals(RecordTests.store().list("saleslog_sendee", Map.of("logId", logId)).get(0).get("isRead")));
        controller.pause().resume(); // back from the log

        // After the resume, the reminder must reload and drop the entry; waiting for -1 proves it
        // is gone.
        TestServer.waitFor(() -> positionOf(list, logId) < 0);
    }

    @Test
    public void customerCardInTheEditorOpensTheCustomer() {
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("corpId", 1L);
        custom.put("name", "RM2 华东贸易");
        custom.put("shortName", "华东");
        custom.put("ownerEmpId", 1L);
        custom.put("createDate", RecordTests.now());
        // Inserts the customer directly into the store and keeps the generated id for the path the
        // editor page passes on.
        Object id = RecordTests.store().insert("custom", custom).get("id");
        NewRecordActivity log = NewRecordActivityTest.open("daily");

        // Drives the page bridge named androidLogContent with skipClient and the path
        // "client/<id>", as the editor's web page would. The activity must turn that into a
        // started LogClienDetailsAct.
        RecordTests.page(log, R.id.webView, "androidLogContent", "skipClient", "client/" + id);
        Intent intent = shadowOf(log).getNextStartedActivity();
        LogClienDetailsAct screen = Robolectric.buildActivity(LogClienDetailsAct.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.deta_customer_name);
        // The customer details arrive from the server, so the test waits for the name and only
        // then reads the short name.
        TestServer.waitFor(() -> "RM2 华东贸易".equals(name.getText().toString()));
        assertEquals("华东", ((TextView) screen.findViewById(R.id.deta_customer_shortname)).getText().toString());
    }

    @Test
    public void fileOfAReceivedLogOpensInThePreview() {
        String logId = RecordTests.receivedLog("daily", "RM3 日报");
        Map<String, Object> att = new LinkedHashMap<>();
        att.put("corpId", 1L);
        // billId and billType "SALESLOG" tie the attachment row to the received log; path holds
        // where the store saved the bytes.
        att.put("billId", logId);
        att.put("billType", "SALESLOG");
        att.put("fileName", "报价RM3.pdf");
        att.put("fileSize", "3");
        att.put("path", RecordTests.store().saveFile("报价RM3.pdf", "pdf".getBytes(StandardCharsets.UTF_8)));
        RecordTests.store().insert("attachment", att);
        // as RecordOthersActivity opens the files of a log
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogAttActivity.class)
                .putExtra("logType", 0).putExtra("billId", logId).putExtra("type", "SALESLOG").putExtra("source", 1);
        LogAttActivity files = Robolectric.buildActivity(LogAttActivity.class, intent).setup().get();
        RecyclerView list = files.findViewById(R.id.att_activity_attList);
        // One row is expected: the single attachment inserted above.
        TestServer.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.att_list_itemTV).performClick();
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(ViewFileActivity.class.getName(), view.getComponent().getClassName());
        ViewFileActivity screen = Robolectric.buildActivity(ViewFileActivity.class, view).setup().get();
        assertEquals("报价RM3.pdf", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        String shown = shadowOf((WebView) screen.findViewById(R.id.show_document)).getLastLoadedUrl();
        // endsWith lets the preview put any prefix before the file's address, which is the server
        // home URL joined with the stored path.
        assertTrue(shown, shown.endsWith(InterfaceConfig.HOME_URL + att.get("path")));
    }

    @Test
    public void readersOfALogAreCounted() {
        String logId = RecordTests.sentLog(1L, 2L, "daily", "RM4 日报");
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("logId", Long.valueOf(logId));
        second.put("empId", 3L);
        second.put("isRead", "1");
        second.put("readDate", RecordTests.now());
        // Adds a second sendee, employee 3, already marked read, beside the recipient that sentLog
        // created.
        RecordTests.store().insert("saleslog_sendee", second);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportPersonActivity.class).putExtra("logId", logId);
        ReportPersonActivity screen = Robolectric.buildActivity(ReportPersonActivity.class, intent).setup().get();
        TextView count = screen.findViewById(R.id.tv_person_num);

        // With two sendee rows in place, the readers screen must still show the text "共1人".
        TestServer.waitFor(() -> "共1人".equals(count.getText().toString()));
    }

    @Test
    public void editorLoadsTheServedPageAndHandsBackItsHtml() throws Exception {
        EditorActivity screen = Robolectric.buildActivity(EditorActivity.class).setup().get();
        X5WebView editor = screen.findViewById(R.id.webView);
        String url = shadowOf((WebView) editor.getView()).getLastLoadedUrl();
        // The editor must load its page from the server's static editor path under HOME_URL.
        assertEquals(InterfaceConfig.HOME_URL + "static/js/plugins/editor/editor.html", url);
        // Fetches the same URL over HTTP to prove the server really serves a page that defines
        // editorCallback.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function editorCallback()"));
        }

        screen.findViewById(R.id.top_ref).performClick();
        // Simulates the page calling showSource on the local_obj bridge with the edited HTML,
        // after the top button was pressed.
        RecordTests.page(screen, R.id.webView, "local_obj", "showSource", "<head><p>RM5</p></head>");

        // The editor hands the HTML back with result code 100 in the "html" extra and then
        // finishes.
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("<head><p>RM5</p></head>", shadowOf(screen).getResultIntent().getStringExtra("html"));
        assertTrue(screen.isFinishing());
    }
}
