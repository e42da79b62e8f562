/*
 * Robolectric tests of company announcements. The reminder list, opened with message type 13,
 * offers a button to the new-announcement form; the form's send posts to the test server. The
 * tests then check the stored companynotice row and the type-13 messages sent to every employee of
 * company 1. One test posts directly, marks a second employee's message read, and follows the list
 * into the detail screen and the reader grid to check the read and unread counts. Others cover the
 * screen's empty-title check, the server's refusal of a blank title and the company setting that
 * hides the new button.
 */
package com.day.likecrm.remind;

import static com.day.likecrm.remind.Messages.child;
import static com.day.likecrm.remind.Messages.post;
import static com.day.likecrm.remind.Messages.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.record.entity.LogSendeeList;
import com.day.likecrm.remind.actvity.AnnounDetailsActvity;
import com.day.likecrm.remind.actvity.NewAnnounActivity;
import com.day.likecrm.remind.actvity.RemindPersonActivity;
import com.day.likecrm.remind.actvity.ReminderActvity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Announcements: writing one from the announcement list, reading it and who read it. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @Before
    public void setUp() {
        // Each test starts in the logged-in user's session, which the screens and post() rely on.
        TestServer.login();
    }

    private static ReminderActvity notices() {
        // Message type 13 makes the reminder list show announcements; setup() runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(ReminderActvity.class, new Intent().putExtra("messageType", 13)).setup().get();
    }

    private static NewAnnounActivity write(String title, String content) {
        NewAnnounActivity form = Robolectric.buildActivity(NewAnnounActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_title_name)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
        // The click on ref_title is the send action: the screen's check runs first, then the post.
        form.findViewById(R.id.ref_title).performClick();
        return form;
    }

    private static List<Map<String, Object>> messagesOf(Object notice) {
        // Recipients are the type-13 messages whose billId is the notice id.
        return store().find("message", m -> Store.same(m.get("messageType"), 13) && Store.same(m.get("billId"), notice));
    }

    @Test
    public void newAnnouncementGoesToEveryEmployee() {
        ReminderActvity list = notices();
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_ref).getVisibility());
        list.findViewById(R.id.top_ref).performClick();
        // Only the intent is checked here; write() then builds a fresh form to fill.
        assertEquals(NewAnnounActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        NewAnnounActivity form = write("公告-发布", "周五下午开会");
        // The form finishes itself after a successful send, so its finishing state marks the
        // reply's arrival.
        TestServer.waitFor(form::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> notice = store().first("companynotice", "title", "公告-发布");
        assertEquals("周五下午开会", notice.get("content"));
        List<Map<String, Object>> sent = messagesOf(notice.get("id"));
        // One message per employee of company 1, the writer included.
        assertEquals(store().list("employee", Map.of("corpId", 1)).size(), sent.size());
        // the writer has read it, the others not yet
        assertTrue(sent.stream().allMatch(m -> Store.same(m.get("isRead"), Store.same(m.get("empId"), 1) ? "1" : "0")));
    }

    @Test
    public void announcementOpensWithItsReaders() {
        post("companynotice/insert.do", "title", "公告-阅读", "content", "<p>新制度</p>");
        Object notice = store().first("companynotice", "title", "公告-阅读").get("id");
        Map<String, Object> lina = messagesOf(notice).stream().filter(m -> Store.same(m.get("empId"), 2)).findFirst().get();
        store().update("message", lina.get("id"), Map.of("isRead", "1"));
        // Two messages are read, the writer's own and the one just marked, so with 5 employees the
        // label reads "2人阅读,3人未阅读".
        int unread = messagesOf(notice).size() - 2;

        ReminderActvity list = notices();
        ExpandableListView rows = list.findViewById(R.id.remind_listview);
        // The list loads asynchronously; child() returns null until the adapter holds a row with
        // the title.
        TestServer.waitFor(() -> child(rows, "公告-阅读") != null);
        assertNotNull(child(rows, "新制度"));
        child(rows, "公告-阅读").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Robolectric only records the next intent, so the detail screen is built from it by hand.
        AnnounDetailsActvity detail = Robolectric.buildActivity(AnnounDetailsActvity.class, next).setup().get();
        assertEquals("公告-阅读", ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("2人阅读," + unread + "人未阅读", ((TextView) detail.findViewById(R.id.tv_read_num)).getText().toString());

        detail.findViewById(R.id.tv_read_num).performClick();
        RemindPersonActivity readers = Robolectric.buildActivity(RemindPersonActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Readers load after the screen opens; the count label "共2人" marks their arrival.
        TestServer.waitFor(() -> ((TextView) readers.findViewById(R.id.tv_person_num)).getText().toString().equals("共2人"));
        GridView grid = readers.findViewById(R.id.gridview_report);
        // Readers are listed with employee 1, the writer, first and employee 2 second.
        assertEquals("张伟", ((LogSendeeList) grid.getAdapter().getItem(0)).getPersonName());
        assertEquals("李娜", ((LogSendeeList) grid.getAdapter().getItem(1)).getPersonName());
    }

    @Test
    public void emptyTitleIsRefusedBeforeSending() {
        NewAnnounActivity form = write("", "没有标题的公告");
        // The empty title is caught on the screen before any request, so the toast is already
        // there without waiting.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** A title of blanks passes the screen's check; the server refuses it and the form stays. */
    @Test
    public void blankTitleRefusedByTheServerKeepsTheForm() {
        NewAnnounActivity form = write("   ", "空白标题的公告");
        // Here the check happens on the server, so the test waits for the failure toast to appear.
        TestServer.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void companyThatForbidsAnnouncementsHidesNew() {
        // The setting is saved before notices() builds the list screen, so the screen sees it when
        // it is created.
        SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), "allowCompanyNotice", "0");
        assertEquals(View.GONE, notices().findViewById(R.id.top_ref).getVisibility());
    }
}
