/*
 * Robolectric tests of ReminderActvity, the list of one message type. Each test seeds messages, or
 * triggers them through the server, with the store or post(). It then opens the list with that
 * type in the intent, waits for the row with child(), clicks it, and checks the activity and
 * extras it starts. The types used are 12 for tasks, 22 for approvals, 17 for contracts, 25 for
 * read-file notices and 19 for paging. The last test calls SwipeRefreshLayout's listener itself to
 * load the older page.
 */
package com.day.likecrm.remind;

import static com.day.likecrm.remind.Messages.child;
import static com.day.likecrm.remind.Messages.message;
import static com.day.likecrm.remind.Messages.now;
import static com.day.likecrm.remind.Messages.post;
import static com.day.likecrm.remind.Messages.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.examine.activity.ExamineAgreementActvitiy;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.remind.actvity.ReminderActvity;
import com.day.likecrm.sendData.activity.DataDetailsActivity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The reminder list of one kind of message (ReminderActvity), as a row of the messages tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {

    @Before
    public void setUp() {
        // Every test logs in first, so the screens and post() share one session.
        TestServer.login();
    }

    private static ReminderActvity open(int messageType) {
        // The message type in the intent selects what the list loads and the title it shows.
        return Robolectric.buildActivity(ReminderActvity.class, new Intent().putExtra("messageType", messageType)).setup().get();
    }

    private static ExpandableListView list(ReminderActvity screen) {
        return screen.findViewById(R.id.remind_listview);
    }

    @Test
    public void taskMessagesAreListedReadAndOpenTheirTask() {
        Map<String, Object> first = message(12, 1, "提醒任务甲", "李娜给你分配了任务：提醒任务甲", 901, now());
        message(12, 1, "提醒任务乙", "李娜给你分配了任务：提醒任务乙", 902, now());
        ReminderActvity screen = open(12);
        TestServer.waitFor(() -> child(list(screen), "提醒任务甲") != null && child(list(screen), "提醒任务乙") != null);
        assertEquals("任务", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
        // Opening the list marks the listed messages read in the store.
        assertEquals("1", store().get("message", first.get("id")).get("isRead"));
        // The click goes to the row's content text view.
        child(list(screen), "提醒任务乙").findViewById(R.id.tv_text_content).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddMemoActivity.class.getName(), next.getComponent().getClassName());
        // The task handed on carries the message's billId, 902, as its id.
        assertEquals("902", ((TaskEntity) next.getSerializableExtra("SaleBackLog")).getId());
    }

    @Test
    public void assignedTaskTellsItsOtherPeople() {
        String reply = post("task/insTask.do", "name", "分派任务丙", "info", "", "participant", "2,", "designate", "3,",
                "startTime", "2030-1-2 9:0:00", "endTime", "2030-1-2 18:0:00", "repetitionPeriod", "0", "remind", "");
        Object task = store().first("task", "name", "分派任务丙").get("id");
        List<Map<String, Object>> told = store().find("message", m -> Store.same(m.get("messageType"), 12)
                && Store.same(m.get("billId"), task));
        // One message each goes to participant 2 and designate 3, and none to the creator; if the
        // count is off, the reply text becomes the failure message.
        assertEquals(reply, 2, told.size());
        assertTrue(told.stream().anyMatch(m -> Store.same(m.get("empId"), 2)));
        assertTrue(told.stream().anyMatch(m -> Store.same(m.get("empId"), 3)));
    }

    @Test
    public void submittedContractWaitsInApprovalsAndItsResultInContracts() {
        // A customer owned by the user, needed for the contract's customId.
        Object custom = store().insert("custom", Map.of("corpId", 1L, "name", "提醒客户", "ownerEmpId", 1L)).get("id");
        post("contract/insert.do", "title", "提醒合同甲", "customId", String.valueOf(custom), "totalAmount", "8000",
                "contractDate", "2024-05-01", "beginDate", "2024-05-01", "endDate", "2024-12-31", "discount", "");
        Object contract = store().first("contract", "title", "提醒合同甲").get("id");
        // Submitting the contract creates an approval whose billId is the contract id.
        Object approval = store().find("approval", a -> Store.same(a.get("billId"), contract)).get(0).get("id");

        ReminderActvity approvals = open(22);
        TestServer.waitFor(() -> child(list(approvals), "提醒合同甲") != null);
        // The title joins the submitter's name with the kind of approval.
        assertEquals("张伟的合同审批", ((TextView) child(list(approvals), "提醒合同甲").findViewById(R.id.tv_title_name)).getText().toString());
        child(list(approvals), "提醒合同甲").performClick();
        Intent next = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ExamineAgreementActvitiy.class.getName(), next.getComponent().getClassName());
        // approvalId is passed as a String extra, so the id is compared as text.
        assertEquals(String.valueOf(approval), next.getStringExtra("approvalId"));

        // Status 1 approves the contract; the list of type 17 must then show the approved result
        // for it.
        post("approval/toApproval.do", "approvalId", String.valueOf(approval), "status", "1", "content", "同意");
        ReminderActvity contracts = open(17);
        TestServer.waitFor(() -> child(list(contracts), "合同「提醒合同甲」审批通过") != null);
        child(list(contracts), "合同「提醒合同甲」审批通过").findViewById(R.id.tv_text_content).performClick();
        next = shadowOf(contracts).getNextStartedActivity();
        assertEquals(AgreementDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(contract), next.getStringExtra("billId"));
    }

    @Test
    public void readSentFileTellsTheSender() throws Exception {
        // A saved file, and a bp_doc row pointing at it, sent by user 1 to organization 931 of
        // type 2.
        String path = store().saveFile("price.txt", "价目".getBytes(StandardCharsets.UTF_8));
        Object doc = store().insert("bp_doc", Map.of("corpId", 1L, "createId", "1", "toOrgId", "931", "toOrgType", 2,
                "articleId", "0", "title", "提醒价目表", "path", path)).get("id");
        // A plain HTTP GET on readFile.do, made outside the app's client, reads the file; the
        // type-25 notice to the sender is expected to follow.
        try (InputStream in = new URL(TestServer.start().baseUrl() + "bpsend/readFile.do?id=" + doc).openStream()) {
            in.readAllBytes();
        }
        ReminderActvity screen = open(25);
        TestServer.waitFor(() -> child(list(screen), "《提醒价目表》被阅读了") != null);
        child(list(screen), "《提醒价目表》被阅读了").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DataDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the doc's toOrgId as customId and its toOrgType as an int.
        assertEquals("931", next.getStringExtra("customId"));
        assertEquals(2, next.getIntExtra("toOrgType", 0));
    }

    /** A swipe loads the older page; its messages of the minute already shown join that group. */
    @Test
    public void olderPageJoinsTheGroupOfTheSameMinute() throws Exception {
        // Twelve messages with the same minute fall into one group, and the first page holds 10 of
        // them. Each content ends in "-i-", so "-1-" cannot match inside "-10-".
        for (int i = 1; i <= 12; i++) {
            message(19, 1, "翻页机会", "翻页机会-" + i + "-", 900 + i, "2020-01-01 08:00:00");
        }
        ReminderActvity screen = open(19);
        TestServer.waitFor(() -> list(screen).getExpandableListAdapter().getGroupCount() == 1
                && list(screen).getExpandableListAdapter().getChildrenCount(0) == 10);
        // The first page holds the newest ten, 12 down to 3, so 1 and 2 arrive only with the next
        // page.
        assertNotNull(child(list(screen), "翻页机会-3-"));
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly does what a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.refresh_layout))).onRefresh();
        TestServer.waitFor(() -> list(screen).getExpandableListAdapter().getChildrenCount(0) == 12);
        // Still one group: the older page's messages of the same minute join the existing group
        // instead of opening a new one.
        assertEquals(1, list(screen).getExpandableListAdapter().getGroupCount());
        assertNotNull(child(list(screen), "翻页机会-1-"));
    }
}
