/*
 * Exercises the report-writing screen: open() builds NewRecordActivity for a log type and waits
 * for its five-cell grid, pickDepartment() chooses recipients through RecipientActivity, and
 * send() answers both web editors' content bridges and waits for the screen to close. Robolectric
 * does not run the child screens, so each one (recipients, tables, templates, table editor,
 * attachments) is built from the intent its parent started, and its result is fed back with
 * receiveResult in the order a real return would take. Assertions read the saleslog,
 * saleslog_sendee, saleslog_form and attachment tables of RecordTests.store(). setUp logs in and
 * stores an earlier sent log before each test.
 */
package com.day.likecrm.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.record.activity.AddTableActivity;
import com.day.likecrm.record.activity.LogAttActivity;
import com.day.likecrm.record.activity.RecipientActivity;
import com.day.likecrm.record.activity.TabModeActitity;
import com.day.likecrm.record.activity.TableActivity;
import com.day.likecrm.record.adpate.LogTableAdapter;
import com.day.likecrm.record.entity.OrgEmpData;
import com.day.likecrm.record.entity.SalesLogBean;
import com.day.likecrm.record.fragment.SeleteOrganizationFragment;
import com.day.likecrm.util.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Writing a daily, weekly or monthly report (NewRecordActivity) and picking its recipients. */
@RunWith(RobolectricTestRunner.class)
public class NewRecordActivityTest {

    @Before
    public void setUp() {
        TestServer.login();
        // a log sent before, so that the screen has recent recipients to start from
        RecordTests.sentLog(1L, 4L, "daily", "<p>之前的日报</p>");
    }

    /** The screen as RecordMainActivity's "+" menu opens it, its figures loaded. */
    static NewRecordActivity open(String logType) {
        // The logType extra picks daily, weekly or monthly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecordActivity.class).putExtra("logType", logType);
        NewRecordActivity screen = Robolectric.buildActivity(NewRecordActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridview_record);
        // The grid counts as loaded once its adapter reports exactly five cells.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        return screen;
    }

    /**
     * Picks the employees of the department through RecipientActivity (the recipients the screen
     * had stay picked) and hands them back; returns the ids of all it hands back.
     */
    @SuppressWarnings("unchecked")
    static Set<String> pickDepartment(Activity screen, String deptName) {
        TestServer.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_person1)).length() > 0); // the recent recipients
        screen.findViewById(R.id.layout_view).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Checks that the recipient area opens RecipientActivity before the test builds it from
        // that intent.
        assertEquals(RecipientActivity.class.getName(), pick.getComponent().getClassName());
        RecipientActivity recipients = Robolectric.buildActivity(RecipientActivity.class, pick).setup().get();
        SeleteOrganizationFragment org = null;
        // Keeps the last SeleteOrganizationFragment found; if there is none, org stays null and
        // the getView call below throws.
        for (Fragment f : recipients.getSupportFragmentManager().getFragments()) {
            if (f instanceof SeleteOrganizationFragment) {
                org = (SeleteOrganizationFragment) f;
            }
        }
        ListView list = org.getView().findViewById(R.id.partner_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose org name equals deptName is clicked, by position with a null view
            // and the position used as the id.
            if (deptName.equals(((OrgEmpData) list.getAdapter().getItem(i)).getOrgName())) {
                list.performItemClick(null, i, i);
            }
        }
        // top_ref confirms the choice; its result intent is passed back to the report screen as
        // RESULT_OK.
        recipients.findViewById(R.id.top_ref).performClick();
        Intent picked = shadowOf(recipients).getResultIntent();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        Set<String> ids = new HashSet<>();
        // The "data" extra holds the Partners handed back, which include the recipients that were
        // already picked, so the returned ids cover those too.
        for (Partner partner : (List<Partner>) picked.getSerializableExtra("data")) {
            ids.add(partner.getId());
        }
        return ids;
    }

    /**
     * Collects the empIds of the saleslog_sendee rows for one log, as strings; the log id is
     * matched as a string.
     */
    private static Set<String> sendees(Object logId) {
        Set<String> ids = new HashSet<>();
        for (Map<String, Object> row : RecordTests.store().list("saleslog_sendee", Map.of("logId", String.valueOf(logId)))) {
            ids.add(String.valueOf(row.get("empId")));
        }
        return ids;
    }

    @Test
    public void sendsDailyLogToTheDepartmentPicked() {
        NewRecordActivity screen = open("daily");
        Set<String> picked = pickDepartment(screen, "销售部");
        // containsAll rather than equals, because the recipients kept from the earlier log are
        // handed back as well.
        assertTrue(picked.containsAll(Set.of("2", "3")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_person2).getVisibility());

        send(screen, "<p>拜访了三家客户 NR1</p>", "<p>明天回访 NR1</p>");

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> log = RecordTests.log("<p>拜访了三家客户 NR1</p>");
        assertNotNull(log);
        assertEquals("daily", log.get("logType"));
        assertEquals("1", log.get("isSend"));
        assertEquals("<p>明天回访 NR1</p>", log.get("plan"));
        // The stored recipients must equal exactly the set handed back from the picker.
        assertEquals(picked, sendees(log.get("id")));
    }

    /** The editors' content, then the send: the screen closes once the server took the log. */
    static void send(NewRecordActivity screen, String summary, String plan) {
        // After top_btn the screen asks each editor for its content; the summary editor is
        // answered first, then the plan editor.
        screen.findViewById(R.id.top_btn).performClick();
        RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", summary);
        RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", plan);
        TestServer.waitFor(screen::isFinishing);
    }

    @Test
    public void editorsAnsweringOnTheirOwnThreadSendTheLog() throws Exception {
        NewRecordActivity screen = open("daily");
        pickDepartment(screen, "销售部");
        screen.findViewById(R.id.top_btn).performClick();
        List<Throwable> failed = new ArrayList<>();
        // the page calls the bridges on a thread of its own, not on the main one
        Thread page = new Thread(() -> {
            try {
                RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", "<p>线程里的总结 NR7</p>");
                RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "<p>线程里的计划 NR7</p>");
            } catch (Throwable e) {
                failed.add(e);
            }
        });
        page.start();
        page.join();
        // Comparing with an empty list makes a failure print the exceptions the page thread
        // caught.
        assertEquals(new ArrayList<Throwable>(), failed);
        // The wait starts only after join, so both bridge calls have returned before the test
        // checks that the screen closed.
        TestServer.waitFor(screen::isFinishing);
        assertEquals("<p>线程里的计划 NR7</p>", RecordTests.log("<p>线程里的总结 NR7</p>").get("plan"));
    }

    /** TableActivity -> TabModeActitity (the templates) -> AddTableActivity, its page's html back. */
    private static void addTemplate(TableActivity tables, String title, String html) {
        // top_btn1 on the table list opens the template list.
        tables.findViewById(R.id.top_btn1).performClick();
        Intent modes = shadowOf(tables).getNextStartedActivity();
        TabModeActitity tabMode = Robolectric.buildActivity(TabModeActitity.class, modes).setup().get();
        RecyclerView list = tabMode.findViewById(R.id.recycler_view);
        // The rows are reached through getChildAt, so the wait needs at least two laid-out
        // children as well as two adapter items.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.att_list_itemTV);
            if (title.equals(row.getText().toString())) {
                row.performClick();
            }
        }
        Intent edit = shadowOf(tabMode).getNextStartedActivity();
        AddTableActivity table = Robolectric.buildActivity(AddTableActivity.class, edit).setup().get();
        // top_ref asks AddTableActivity's page for its html, answered through the local_obj
        // showSource bridge.
        table.findViewById(R.id.top_ref).performClick();
        RecordTests.page(table, R.id.webView, "local_obj", "showSource", html);
        // Results travel back up two levels, each with the code and intent that the child actually
        // set.
        shadowOf(tabMode).receiveResult(edit, shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        shadowOf(tables).receiveResult(modes, shadowOf(tabMode).getResultCode(), shadowOf(tabMode).getResultIntent());
    }

    @Test
    public void sendsWeeklyLogWithTablesFromATemplate() {
        NewRecordActivity screen = open("weekly");
        pickDepartment(screen, "市场部");
        screen.findViewById(R.id.layout_view_table).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        TableActivity tables = Robolectric.buildActivity(TableActivity.class, open).setup().get();
        addTemplate(tables, "客户拜访表", "<table><tr><td>甲公司 NR3</td></tr></table>");
        addTemplate(tables, "客户拜访表", "<table><tr><td>乙公司 NR3</td></tr></table>");
        // top_lef leaves the table list, and its result intent then goes to the report screen.
        tables.findViewById(R.id.top_lef).performClick();
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(tables).getResultIntent());
        // The report screen's label shows the count of the two tables that were handed back.
        assertEquals("2个表格", ((TextView) screen.findViewById(R.id.tv_table_num)).getText().toString());

        send(screen, "<p>本周总结 NR3</p>", "<p>下周计划 NR3</p>");

        Map<String, Object> log = RecordTests.log("<p>本周总结 NR3</p>");
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> form : RecordTests.store().list("saleslog_form", Map.of("logId", String.valueOf(log.get("id"))))) {
            titles.add(form.get("title") + ":" + form.get("content"));
        }
        // the second table of a template is numbered
        assertEquals(List.of("客户拜访表:<table><tr><td>甲公司 NR3</td></tr></table>",
                "客户拜访表1:<table><tr><td>乙公司 NR3</td></tr></table>"), titles);
    }

    @Test
    public void sendsMonthlyLogWithAFilePickedOnTheAttachmentScreen() throws Exception {
        // A small file is written to the cache dir so that the chooser result points at a real
        // file; its bytes are compared with the uploaded copy at the end.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "月度方案NR4.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 NR4".getBytes(StandardCharsets.UTF_8));
        NewRecordActivity screen = open("monthly");
        pickDepartment(screen, "市场部");
        screen.findViewById(R.id.layout_view_accessory).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        LogAttActivity files = Robolectric.buildActivity(LogAttActivity.class, open).setup().get();
        files.findViewById(R.id.top_btn1).performClick();
        // The popup opened by top_btn1 holds the selete_file entry, which starts the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.selete_file).performClick();
        Intent chooser = shadowOf(files).getNextStartedActivity();
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("添加文件成功", ShadowToast.getTextOfLatestToast());
        files.findViewById(R.id.top_lef).performClick();
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertEquals("1个附件", ((TextView) screen.findViewById(R.id.tv_accessory_num)).getText().toString());

        send(screen, "<p>本月总结 NR4</p>", "<p>下月计划 NR4</p>");

        Map<String, Object> log = RecordTests.log("<p>本月总结 NR4</p>");
        // Attachments are looked up by billType SALESLOG and the new log's id as billId.
        List<Map<String, Object>> atts = RecordTests.store().list("attachment", Map.of("billType", "SALESLOG", "billId", String.valueOf(log.get("id"))));
        assertEquals(1, atts.size());
        assertEquals("月度方案NR4.pdf", atts.get(0).get("fileName"));
        assertEquals("%PDF-1.4 NR4", new String(RecordTests.store().file((String) atts.get(0).get("path")), StandardCharsets.UTF_8));
    }

    @Test
    public void lastPlanIsQuotedIntoTheSummary() {
        // A second sent daily log marked NR5; the quote expected below carries that marker, so it
        // is this log's plan that the screen quotes.
        RecordTests.sentLog(1L, 3L, "daily", "NR5");
        NewRecordActivity screen = open("daily");

        screen.findViewById(R.id.tv_last_log).performClick();
        X5WebView summary = screen.findViewById(R.id.webView);
        // The summary X5WebView's inner view is cast to an Android WebView so that its shadow can
        // report the last URL loaded.
        TestServer.waitFor(() -> shadowOf((android.webkit.WebView) summary.getView()).getLastLoadedUrl().startsWith("javascript:selectQuoteLast"));

        assertEquals("javascript:selectQuoteLast('计划 NR5')", shadowOf((android.webkit.WebView) summary.getView()).getLastLoadedUrl());
        // The last-log link is hidden once its plan has been quoted.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_last_log).getVisibility());
    }

    @Test
    public void emptySummaryIsNotSentAndTheRetrySendsTheEditedPlan() {
        NewRecordActivity screen = open("weekly");
        pickDepartment(screen, "市场部");

        screen.findViewById(R.id.top_btn).performClick();
        // A summary of only spaces and a newline counts as empty.
        RecordTests.page(screen, R.id.webView, "androidLogContent", "getContent", " \n ");
        RecordTests.page(screen, R.id.webView1, "androidLogContent", "getContent", "<p>下周计划 NR2</p>");
        // Running the main looper's pending work makes the refusal toast appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("请输入日志内容", ShadowToast.getTextOfLatestToast());
        // No saleslog row holds the plan sent with the empty summary.
        assertNull(RecordTests.store().find("saleslog", l -> "<p>下周计划 NR2</p>".equals(l.get("plan"))).stream().findFirst().orElse(null));

        // the send after the refusal takes the plan as edited since
        send(screen, "<p>本周总结 NR2</p>", "<p>改过的下周计划 NR2</p>");
        assertEquals("<p>改过的下周计划 NR2</p>", RecordTests.log("<p>本周总结 NR2</p>").get("plan"));
    }

    @Test
    public void addedTableIsNumberedAfterTablesOfItsOwnTemplateOnly() {
        // The existing tables are two of the 客户拜访表 template, one plain and one with suffix 1, and
        // one whose title only ends in that name.
        ArrayList<SalesLogBean.ReturnDataBean> list = new ArrayList<>();
        for (String title : new String[]{"客户拜访表", "客户拜访表1", "周客户拜访表"}) {
            SalesLogBean.ReturnDataBean table = new SalesLogBean.ReturnDataBean();
            table.setTitle(title);
            table.setContent("<table><tr><td>" + title + " NR6</td></tr></table>");
            list.add(table);
        }
        // TableActivity is opened directly with the existing list, type 1 and editing allowed.
        TableActivity tables = Robolectric.buildActivity(TableActivity.class, new Intent()
                .putParcelableArrayListExtra("list", list)
                .putExtra("type", 1).putExtra("canEdit", true)).setup().get();
        tables.findViewById(R.id.top_btn1).performClick();
        Intent modes = shadowOf(tables).getNextStartedActivity();
        // Result code 100 with a title and html stands for the template screen's answer; only the
        // two plain and suffixed tables of that title count, so the new table gets suffix 2 rather
        // than 3.
        shadowOf(tables).receiveResult(modes, 100, new Intent().putExtra("title", "客户拜访表")
                .putExtra("html", "<table><tr><td>甲公司 NR6</td></tr></table>"));

        assertEquals("添加表格成功", ShadowToast.getTextOfLatestToast());
        List<String> titles = new ArrayList<>();
        // The titles are read from the adapter's own list, in the order the rows are shown.
        for (SalesLogBean.ReturnDataBean table : ((LogTableAdapter) ((RecyclerView) tables.findViewById(R.id.att_activity_attList)).getAdapter()).getList()) {
            titles.add(table.getTitle());
        }
        assertEquals(List.of("客户拜访表", "客户拜访表1", "周客户拜访表", "客户拜访表2"), titles);
    }
}
