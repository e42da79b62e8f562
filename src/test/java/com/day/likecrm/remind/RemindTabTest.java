/*
 * Robolectric tests of the main screen's messages tab and the screens it leads to. tab() switches
 * MainActivity to the tab, and row() lays out the RecyclerView so its rows exist before it
 * searches them by title. today() and dailyLogsOfToday() query the store by date prefix. The first
 * test clears today's daily logs and daily-log reminders and seeds task and contract messages. It
 * then checks each row's newest text, its unread badge, the intents the rows start, and that
 * queryNewMessage.do creates the daily-log reminder only while no daily log has been sent that
 * day. The other tests seed contacts whose birthday is today and follow the summary into
 * BirthdayDetailsActivity and its paging.
 */
package com.day.likecrm.remind;

import static com.day.likecrm.remind.Messages.child;
import static com.day.likecrm.remind.Messages.message;
import static com.day.likecrm.remind.Messages.now;
import static com.day.likecrm.remind.Messages.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.ContactDetailAC;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.remind.actvity.BirthdayDetailsActivity;
import com.day.likecrm.remind.actvity.ReminderActvity;
import com.day.likecrm.view.CircleView;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;

import crmserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The messages tab of the main screen: the newest message of each kind, its unread count, its list; the reminder to write the daily log. */
@RunWith(RobolectricTestRunner.class)
public class RemindTabTest {

    /** The main screen, logged in, on its messages tab. */
    private static RecyclerView tab(FragmentActivity main) {
        // The tab's RecyclerView appears only after the tab is shown, so the lookup waits for it.
        main.findViewById(R.id.main_message_tv).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.recyclerview) != null);
        return main.findViewById(R.id.recyclerview);
    }

    /** The row of the kind (its title, e.g. "任务"). */
    private static View row(RecyclerView rows, String kind) {
        // A RecyclerView creates child views only when laid out; a tall layout binds rows down to
        // 20000 pixels, so getChildAt reaches the rows the tests look for.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_record_title);
            // Titles must match exactly; with no match the method returns null.
            if (title.getText().toString().equals(kind)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Today's messages of the type and kind to the seed's user. */
    private static List<Map<String, Object>> today(int type, int childType) {
        // The first 10 characters of now(), yyyy-MM-dd, select today's rows.
        return store().find("message", m -> Store.same(m.get("empId"), 1) && Store.same(m.get("messageType"), type)
                && Store.same(m.get("childType"), childType) && String.valueOf(m.get("createTime")).startsWith(now().substring(0, 10)));
    }

    /** The user's sent daily logs for today. */
    private static List<Map<String, Object>> dailyLogsOfToday() {
        // isSend is compared as text, so a stored number 1 and a string "1" both count.
        return store().find("saleslog", l -> Store.same(l.get("empId"), 1) && "daily".equals(l.get("logType"))
                && "1".equals(String.valueOf(l.get("isSend"))) && String.valueOf(l.get("createDate")).startsWith(now().substring(0, 10)));
    }

    @Test
    public void tabShowsTheNewestOfEachKindWithItsUnreadCount() {
        // a day without a sent daily log: the tab reminds the user to write one, once
        for (Map<String, Object> row : dailyLogsOfToday()) {
            // Removing today's sent daily logs and today's type-11 reminders returns the day to
            // the state in which the reminder has to be created.
            store().delete("saleslog", row.get("id"));
        }
        for (Map<String, Object> row : today(11, 1)) {
            store().delete("message", row.get("id"));
        }
        // Two task messages (type 12) are seeded in order; the row must show the later one as the
        // newest.
        message(12, 1, "标签任务甲", "李娜给你分配了任务：标签任务甲", 911, now());
        message(12, 1, "标签任务乙", "李娜给你分配了任务：标签任务乙", 912, now());
        message(17, 1, "合同「标签合同」审批通过", "合同「标签合同」审批通过", 913, now());
        // The badge counts every unread task message of the user, not just the two seeded here, so
        // the expected number is read from the store.
        long unreadTasks = store().find("message", m -> Store.same(m.get("empId"), 1) && Store.same(m.get("messageType"), 12)
                && Store.same(m.get("isRead"), "0")).size();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, TestServer.login()).setup().get();
        RecyclerView rows = tab(main);
        // Waiting for the newest text, not just the row, keeps the assertions after the tab's data
        // has loaded.
        TestServer.waitFor(() -> row(rows, "任务") != null && text(row(rows, "任务"), R.id.tv_record_content).equals("标签任务乙"));
        assertEquals(String.valueOf(unreadTasks), ((CircleView) row(rows, "任务").findViewById(R.id.cv_record_num)).getNotifiText());
        assertEquals("合同「标签合同」审批通过", text(row(rows, "合同"), R.id.tv_record_content));
        // The tab is expected to show 15 kinds in all, not only the kinds seeded here.
        assertEquals(15, rows.getAdapter().getItemCount());

        row(rows, "合同").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReminderActvity.class.getName(), next.getComponent().getClassName());
        // The row passes its message type to the reminder list, here 17 for contracts.
        assertEquals(17, next.getIntExtra("messageType", 0));

        // With no daily log sent today, the newest text in the log row is the daily-log reminder.
        assertEquals("日报提醒", text(row(rows, "日志"), R.id.tv_record_content));
        row(rows, "日志").performClick();
        ReminderActvity logs = Robolectric.buildActivity(ReminderActvity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ExpandableListView list = logs.findViewById(R.id.remind_listview);
        TestServer.waitFor(() -> child(list, "日报还没有写") != null);
        child(list, "日报还没有写").performClick();
        Intent write = shadowOf(logs).getNextStartedActivity();
        assertEquals(NewRecordActivity.class.getName(), write.getComponent().getClassName());
        // Clicking the reminder opens the log editor already set to a daily log.
        assertEquals("daily", write.getStringExtra("logType"));
        // The reminder already exists from the tab's own load; asking again must not add a second
        // one, so there is still exactly one for today.
        Messages.post("messagemanager/queryNewMessage.do");
        assertEquals(1, today(11, 1).size());
        // once today's daily log is sent, no reminder comes that day
        store().delete("message", today(11, 1).get(0).get("id"));
        store().insert("saleslog", Map.of("corpId", 1L, "empId", 1L, "logType", "daily", "isSend", "1", "createDate", now()));
        Messages.post("messagemanager/queryNewMessage.do");
        assertEquals(0, today(11, 1).size());
    }

    /** Contacts whose birthday is today: one summary under "联系人", which lists them. */
    @Test
    public void birthdaySummaryListsTodaysContacts() {
        // The MM-dd part of today, so a contact born in any year has a birthday today.
        String today = now().substring(5, 10);
        // Older birthday summaries (type 18, childType 2) are removed, so the summary found later
        // is built after the two contacts below exist.
        for (Map<String, Object> made : store().find("message", m -> Store.same(m.get("messageType"), 18)
                && Store.same(m.get("childType"), 2))) {
            store().delete("message", made.get("id"));
        }
        for (String name : new String[]{"寿星甲", "寿星乙"}) {
            store().insert("contacts", Map.of("corpId", 1L, "name", name, "empId", 1L, "birthday", "1990-" + today,
                    "company", "寿星公司", "address", ""));
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, TestServer.login()).setup().get();
        RecyclerView rows = tab(main);
        TestServer.waitFor(() -> row(rows, "联系人") != null && text(row(rows, "联系人"), R.id.tv_record_content).equals("生日提醒"));
        row(rows, "联系人").performClick();
        ReminderActvity contacts = Robolectric.buildActivity(ReminderActvity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ExpandableListView list = contacts.findViewById(R.id.remind_listview);
        TestServer.waitFor(() -> child(list, "位联系人过生日") != null);
        View summary = child(list, "位联系人过生日");
        // The summary's count label must equal the detail list's size followed by "条", e.g. "2条"
        // for two contacts.
        String count = text(summary, R.id.tv_reminder_num);
        summary.performClick();

        BirthdayDetailsActivity birthdays = Robolectric.buildActivity(BirthdayDetailsActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        StickyListHeadersListView people = birthdays.findViewById(R.id.contacts_addresslist_listview);
        // At least two, because other contacts in the seed may also have a birthday today.
        TestServer.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() >= 2);
        assertEquals(count, people.getAdapter().getCount() + "条");
        // The loop keeps the last index whose name matches; if no name matches, first stays -1.
        int first = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            first = ((Person) people.getAdapter().getItem(i)).getName().equals("寿星甲") ? i : first;
        }
        assertNotNull(((Person) people.getAdapter().getItem(first)));
        // performItemClick with a null view still runs the list's item listener for that position.
        people.performItemClick(null, first, 0);
        Intent next = shadowOf(birthdays).getNextStartedActivity();
        assertEquals(ContactDetailAC.class.getName(), next.getComponent().getClassName());
        assertEquals("寿星甲", ((Person) next.getSerializableExtra("person")).getName());
    }

    /** More birthdays than two pages: scrolling to the end loads every page. */
    @Test
    public void birthdayDetailsLoadPastTheSecondPage() {
        StringBuilder ids = new StringBuilder();
        // Twenty-five contacts, one per character, with their ids joined by commas; the screen
        // gets these ids directly through billIds, so no birthday field is set.
        for (char c : "甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥金木水".toCharArray()) {
            Object id = store().insert("contacts", Map.of("corpId", 1L, "name", "多页寿星" + c, "empId", 1L,
                    "company", "寿星公司", "address", "")).get("id");
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        // The user logs in again after the inserts, and the screen is opened directly instead of
        // through the tab.
        TestServer.login();
        BirthdayDetailsActivity birthdays = Robolectric.buildActivity(BirthdayDetailsActivity.class,
                new Intent().putExtra("billIds", ids.toString())).setup().get();
        StickyListHeadersListView people = birthdays.findViewById(R.id.contacts_addresslist_listview);
        // Each poll lays the list out again, so reaching its end can load the next page until all
        // 25 rows are in.
        TestServer.waitFor(() -> {
            people.measure(0, 0);
            people.layout(0, 0, 1000, 20000); // every row shown: the list is at its end
            return people.getAdapter() != null && people.getAdapter().getCount() == 25;
        });
    }
}
