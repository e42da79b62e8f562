/*
 * Robolectric tests for the message centre's three tabs and the message detail screen, seeded
 * through the Messages helpers that write to TestServer's store or post to it. tab() clicks a tab
 * and polls that tab's fragment until its list holds the wanted title, and position() then finds
 * rows past the list's header. Opening a row either starts MessageDetails, which loads the message
 * from the server, or, for a contract message, starts the contract screen.
 */
package com.day.likecrm.messagecenter;

import static com.day.likecrm.remind.Messages.message;
import static com.day.likecrm.remind.Messages.now;
import static com.day.likecrm.remind.Messages.post;
import static com.day.likecrm.remind.Messages.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.messagecenter.bean.CompanynoticeBean;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The message centre of the personal page: its three tabs (tasks, announcements, notifications) and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /** The message centre on the tab (1..3), its list loaded with the title. */
    private static ListView tab(MessageActivity centre, int tab, String title) {
        // Tabs are numbered 1 to 3 and index the id array from 0; any other number throws
        // ArrayIndexOutOfBoundsException.
        centre.findViewById(new int[]{R.id.message_tab_1, R.id.message_tab_2, R.id.message_tab_3}[tab - 1]).performClick();
        // A one-element array carries the list out of the lambda, which cannot assign a local
        // variable.
        ListView[] list = new ListView[1];
        TestServer.waitFor(() -> {
            // The nth fragment the manager returns is taken as tab n's page; its view stays null
            // until the fragment has created it.
            View page = centre.getSupportFragmentManager().getFragments().get(tab - 1).getView();
            list[0] = page == null ? null : page.findViewById(R.id.reminder_list);
            // position is above 0 only once the row has loaded, since row 0 is the header.
            return list[0] != null && position(list[0], title) > 0;
        });
        return list[0];
    }

    /** The list position of the row with the title (the list's header row comes first), or -1. */
    private static int position(ListView list, String title) {
        // Starts at 1 to skip the header row; items that are not beans, such as day headers, are
        // passed over.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CompanynoticeBean && ((CompanynoticeBean) item).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static MessageDetails detail(Intent intent) {
        return Robolectric.buildActivity(MessageDetails.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tasksTabListsUnfinishedTasksByDay() {
        // Two unfinished tasks created by the user, ending on consecutive days.
        for (String[] task : new String[][]{{"中心任务甲", "2099-12-30 18:00:00"}, {"中心任务乙", "2099-12-31 18:00:00"}}) {
            store().insert("task", Map.of("corpId", 1L, "name", task[0], "initiator", "1", "participant", "", "designate", "",
                    "finished", "", "startTime", "2099-12-01 09:00:00", "endTime", task[1], "repetitionPeriod", 0, "remind", ""));
        }
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = tab(centre, 1, "中心任务甲");
        // The later end day comes first, and the row just above a task is its day header with the
        // weekday.
        assertTrue(position(list, "中心任务乙") > 0 && position(list, "中心任务乙") < position(list, "中心任务甲"));
        assertEquals("2099-12-31    星期四", list.getAdapter().getItem(position(list, "中心任务乙") - 1));
        // The seeded tasks make the tasks tab's red marker visible.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tab_1_red).getVisibility());
    }

    @Test
    public void announcementsTabOpensTheAnnouncement() {
        // Posts a new announcement through the server's insert endpoint.
        post("companynotice/insert.do", "title", "中心公告甲", "content", "<p>放假通知</p>");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = tab(centre, 2, "中心公告甲");
        // performItemClick with a null view relies only on the position; the detail shows the
        // title and the store's createDate as its time.
        list.performItemClick(null, position(list, "中心公告甲"), 0);
        MessageDetails detail = detail(shadowOf(centre).getNextStartedActivity());
        TestServer.waitFor(() -> text(detail, R.id.mess_detai_title).equals("中心公告甲"));
        assertEquals(store().first("companynotice", "title", "中心公告甲").get("createDate"), text(detail, R.id.mess_detai_time));
    }

    @Test
    public void notificationsTabOpensANoticeOrTheContract() {
        // A type 14 notice and a type 17 contract message referring to bill 921.
        Map<String, Object> notice = message(14, 2, "中心系统通知", "<p>系统将于今晚升级</p>", "", now());
        message(17, 1, "合同「中心合同」审批通过", "合同「中心合同」审批通过", 921, now());
        // The badge must equal the count, taken from the store, of employee 1's unread messages of
        // types 14, 15 and 17, whatever else the store holds.
        long unread = store().find("message", m -> Store.same(m.get("empId"), 1) && Store.same(m.get("isRead"), "0")
                && (Store.same(m.get("messageType"), 14) || Store.same(m.get("messageType"), 15)
                || Store.same(m.get("messageType"), 17))).size();
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = tab(centre, 3, "中心系统通知");
        assertEquals(String.valueOf(unread), text(centre, R.id.tab_3_red));

        // A type 17 row opens the contract screen with its bill id as a String.
        list.performItemClick(null, position(list, "合同「中心合同」审批通过"), 0);
        Intent contract = shadowOf(centre).getNextStartedActivity();
        assertEquals(AgreementDetailActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("921", contract.getStringExtra("billId"));

        // A notice opens MessageDetails, and loading it marks the message read in the store.
        list.performItemClick(null, position(list, "中心系统通知"), 0);
        MessageDetails detail = detail(shadowOf(centre).getNextStartedActivity());
        TestServer.waitFor(() -> text(detail, R.id.mess_detai_title).equals("中心系统通知"));
        assertEquals("1", store().get("message", notice.get("id")).get("isRead"));
    }

    @Test
    public void missingMessageShowsTheServersAnswer() {
        // An id with no message makes the server's answer show as a toast, while the title stays
        // empty.
        MessageDetails detail = detail(new Intent().putExtra("id", "987654").putExtra("flag", "7"));
        TestServer.waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(detail, R.id.mess_detai_title));
    }
}
