/*
 * Exercises the task form against the TestServer store: adding with partners, a designee and
 * reminders, refusing bad input, editing from the list and from search, and the alarms that
 * reminders set. Each screen is built from the intent the previous one started, and results travel
 * back through receiveResult, so screens run in the order a device would use. Tasks are seeded
 * with MemoListTest.task and looked for on screen with shows. Assertions read both the views and
 * the stored rows. Reminder codes are stored in remind as comma-terminated lists, e.g. "2,4,".
 */
package com.day.likecrm.memo;

import static com.day.likecrm.memo.MemoListTest.day;
import static com.day.likecrm.memo.MemoListTest.shows;
import static com.day.likecrm.memo.MemoListTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.activity.MemoMainActivity;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.activity.MemoPartnerLandscapeAct;
import com.day.likecrm.memo.activity.SearchMemoActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.view.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Adding and editing a task with partners and reminders, searching tasks, and the reminder's alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddMemoTest {

    @Before
    public void setUp() {
        // Every test starts logged in; the assertions below treat user id 1 as that user.
        TestServer.login();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work such as showing a popup or
        // applying a reply is done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add screen from the task screen's add button. */
    private static AddMemoActivity openAdd() {
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        main.findViewById(R.id.top_btn1).performClick();
        // The intent the add button started is reused, so the form gets whatever extras the task
        // screen put into it.
        return Robolectric.buildActivity(AddMemoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Opens the partner picker from the view, lets the tap pick its rows, and hands the result back. */
    private static void pickPartners(Activity form, int viewId, String... names) {
        form.findViewById(viewId).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picker is built from the started intent, and the same intent goes to receiveResult
        // below, so the form can match the result to its request.
        Activity picker = Robolectric.buildActivity(MemoPartnerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.partner_list);
        // Partner rows come from the server, so no row is clicked until the adapter has some.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        for (String name : names) {
            shadowOf(list).performItemClick(MemoListTest.position(list.getAdapter(), name));
        }
        // If the taps have not already finished the picker, its confirm button does so; in both
        // cases the result code and intent the picker set are then handed to the form.
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.top_ref).performClick();
        }
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addTaskWithPartnersDesigneeAndReminders() {
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        main.findViewById(R.id.top_btn1).performClick();
        AddMemoActivity form = Robolectric.buildActivity(AddMemoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("add-full");
        // Opening the reminder picker posts its display, hence the idle before its checkboxes are
        // touched.
        form.findViewById(R.id.add_memo_remind).performClick();
        idle();
        ((CheckBox) form.findViewById(R.id.remind_select_three)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.remind_select_five)).setChecked(true);
        // The reminder picker's confirm is looked up inside R.id.ul, because the form's own
        // top_ref is the save button clicked further down.
        form.findViewById(R.id.ul).findViewById(R.id.top_ref).performClick();
        idle();
        // Two cooperators and one designee are picked through the same helper.
        pickPartners(form, R.id.add_memo_cooperate, "李娜", "王磊");
        pickPartners(form, R.id.add_memo_designate, "刘洋");
        // Boxes three and five give these two labels and, below, the stored codes "2,4,". A box's
        // code is its ordinal minus one, as box four giving "3," in the next test also shows.
        // Reminder and cooperator labels keep a trailing comma; the designee field has none.
        assertEquals("15分钟,1小时,", text(form, R.id.add_memo_remind));
        assertEquals("李娜,王磊,", text(form, R.id.add_memo_cooperate));
        assertEquals("刘洋", text(form, R.id.add_memo_designate));

        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // Found by its unique name. participant "2,3" and designate "4" are the ids of the picked
        // people, and initiator "1" is the logged-in user.
        Map<String, Object> row = TestServer.start().store.first("task", "name", "add-full");
        assertEquals("2,3", row.get("participant"));
        assertEquals("4", row.get("designate"));
        assertEquals("2,4,", row.get("remind"));
        assertEquals("1", row.get("initiator"));
        // A plain task stores repetitionPeriod 0, while the all-day task below stores 1;
        // Number.intValue accepts whatever numeric type the store keeps.
        assertEquals(0, ((Number) row.get("repetitionPeriod")).intValue());
        // The task screen that started the form must list the new task afterwards.
        TestServer.waitFor(() -> shows(main, "add-full"));
    }

    @Test
    public void reopenedReminderPickerKeepsOnlyTheChosenTimes() {
        AddMemoActivity form = openAdd();
        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("remind-reopen");
        form.findViewById(R.id.add_memo_remind).performClick();
        idle();
        ((CheckBox) form.findViewById(R.id.remind_select_four)).setChecked(true);
        form.findViewById(R.id.ul).findViewById(R.id.top_ref).performClick();
        idle();
        // Reopened and confirmed with no change, the picker must leave the single label and the
        // stored "3," as they were, neither doubled nor cleared.
        form.findViewById(R.id.add_memo_remind).performClick();
        idle();
        form.findViewById(R.id.ul).findViewById(R.id.top_ref).performClick();
        idle();
        assertEquals("30分钟,", text(form, R.id.add_memo_remind));

        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("3,", TestServer.start().store.first("task", "name", "remind-reopen").get("remind"));
    }

    @Test
    public void emptyNameIsRefused() {
        AddMemoActivity form = openAdd();

        // No name was typed, so save must show the refusal toast and keep the form open.
        form.findViewById(R.id.top_ref).performClick();

        assertEquals("请输入待办名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    private static PopupWindow timePopup(Activity form, int viewId) {
        // Clicking a time field shows a PopupWindow, and the newest one the application shadow
        // recorded is that picker.
        form.findViewById(viewId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void endBeforeStartIsRefused() {
        AddMemoActivity form = openAdd();
        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("add-end-before-start");
        PopupWindow start = timePopup(form, R.id.add_memo_startDataTextview);
        ((TimePicker) start.getContentView().findViewById(R.id.timePicker)).setCurrentHour(20);
        start.getContentView().findViewById(R.id.time_button2).performClick();
        PopupWindow end = timePopup(form, R.id.add_memo_endDataTextview);
        assertEquals(View.GONE, end.getContentView().findViewById(R.id.datePicker).getVisibility());
        ((TimePicker) end.getContentView().findViewById(R.id.timePicker)).setCurrentHour(8);
        end.getContentView().findViewById(R.id.time_button2).performClick();

        form.findViewById(R.id.top_ref).performClick();

        assertEquals("开始时间必须早于或等于结束时间", ShadowToast.getTextOfLatestToast());
        // Nothing may be stored under the refused name.
        assertNull(TestServer.start().store.first("task", "name", "add-end-before-start"));
    }

    @Test
    public void allDayTaskRunsFromNineToMidnight() {
        AddMemoActivity form = openAdd();
        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("add-all-day");
        // The toggle makes the task all day: today 09:00:00 to 23:59:59, with repetitionPeriod 1,
        // is expected in the stored row.
        form.findViewById(R.id.add_memo_TogBtn).performClick();

        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        Map<String, Object> row = TestServer.start().store.first("task", "name", "add-all-day");
        assertEquals(day(0) + " 09:00:00", row.get("startTime"));
        assertEquals(day(0) + " 23:59:59", row.get("endTime"));
        assertEquals(1, ((Number) row.get("repetitionPeriod")).intValue());
    }

    /** Opens the task as the task list does when the row is tapped. */
    private static AddMemoActivity openFromList(String name) {
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(main, name));
        View row = MemoListTest.shown(main.getWindow().getDecorView(), name);
        // Climbs from the name's TextView up to the row's swipe layout, whose surface view takes
        // the tap that opens the editor.
        while (row.getId() != R.id.swipelayout) {
            row = (View) row.getParent();
        }
        ((SwipeLayout) row).getSurfaceView().performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        AddMemoActivity form = Robolectric.buildActivity(AddMemoActivity.class, edit).setup().get();
        // The form loads the task after it starts, so the helper returns only once the name field
        // holds the task's name.
        TestServer.waitFor(() -> name.equals(text(form, R.id.add_memo_NameEditText)));
        return form;
    }

    @Test
    public void editTaskFromTheList() {
        // Seeded with participants "2,3" and reminder codes "1,3,". A customer row is then added
        // and linked by writing its id, as a string, into clientId.
        Map<String, Object> task = task("edit-me", day(0), "1", "2,3", "", "", "1,3,");
        Map<String, Object> client = TestServer.start().store.insert("custom", Map.of("corpId", 1, "name", "edit-me client"));
        TestServer.start().store.update("task", task.get("id"), Map.of("clientId", String.valueOf(client.get("id"))));
        AddMemoActivity form = openFromList("edit-me");
        assertEquals("edit-me client", text(form, R.id.add_memo_client));
        assertEquals("编辑任务", text(form, R.id.top_title));
        // Loaded cooperators appear without the trailing comma the picker flow adds, while
        // reminders keep it. Code 1 is the 5-minute label and code 3 the 30-minute one.
        assertEquals("李娜,王磊", text(form, R.id.add_memo_cooperate));
        assertEquals("5分钟,30分钟,", text(form, R.id.add_memo_remind));

        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("edit-me-renamed");
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // After the rename, participant and clientId must still hold their loaded values, so
        // changing one field drops none of the others.
        Map<String, Object> row = TestServer.start().store.get("task", task.get("id"));
        assertEquals("edit-me-renamed", row.get("name"));
        assertEquals("2,3", row.get("participant"));
        assertEquals(String.valueOf(client.get("id")), row.get("clientId"));
    }

    @Test
    public void othersTaskIsReadOnly() {
        // Created by user 2, with user 1 only taking part, so the form opens read-only. Save is
        // refused with a toast, and the stored name stays unchanged.
        Map<String, Object> task = task("edit-not-mine", day(0), "2", "1", "", "", "");
        AddMemoActivity form = openFromList("edit-not-mine");
        assertFalse(form.findViewById(R.id.add_memo_NameEditText).isEnabled());

        form.findViewById(R.id.top_ref).performClick();

        assertEquals("只有创建人可以操作！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("edit-not-mine", TestServer.start().store.get("task", task.get("id")).get("name"));
    }

    @Test
    public void searchFindsMyTasksByName() {
        // Three tasks: one created by user 1, one by user 2 with user 1 taking part, and one user
        // 1 has no part in. They lie four days apart, so the search is not bound to one day and
        // must return exactly the first two.
        task("find-me one", day(2), "1", "", "", "", "");
        task("find-me two", day(-2), "2", "1", "", "", "");
        task("find-me not mine", day(2), "2", "3", "", "", "");
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        main.findViewById(R.id.memo_main_searchImg).performClick();
        Activity search = Robolectric.buildActivity(SearchMemoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.contacts_ss);
        box.requestFocus();
        // The box gets focus both on the view and in the activity shadow before the send action is
        // fired through onEditorAction.
        shadowOf(search).setCurrentFocus(box);
        box.setText("find-me");

        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = search.findViewById(R.id.client_main_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

        // The wait only ensures results have arrived; the count must then be exactly two.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shows(search, "find-me one"));
        assertTrue(shows(search, "find-me two"));
    }

    @Test
    public void systemBackAfterADeleteInSearchReloadsTheList() {
        Map<String, Object> task = task("search-delete", day(0), "1", "", "", "", "");
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(main, "search-delete"));
        main.findViewById(R.id.memo_main_searchImg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchMemoActivity.class, open).setup().get();
        EditText box = search.findViewById(R.id.contacts_ss);
        shadowOf(search).setCurrentFocus(box);
        box.setText("search-delete");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = search.findViewById(R.id.client_main_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter; its delete button opens a confirm
        // dialog whose negative button performs the delete.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits until the store has lost the row, then idles so the search screen has handled the
        // reply before back is pressed.
        TestServer.waitFor(() -> TestServer.start().store.get("task", task.get("id")) == null);
        idle();

        search.onBackPressed();
        // Only the result code is delivered, with null data; from that alone, main must reload and
        // drop the deleted task.
        shadowOf(main).receiveResult(open, shadowOf(search).getResultCode(), null);
        TestServer.waitFor(() -> !shows(main, "search-delete"));
    }

    @Test
    public void editFromSearchSearchesAgainAndReportsTheChange() {
        task("search-edit", day(0), "1", "", "", "", "");
        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        main.findViewById(R.id.memo_main_searchImg).performClick();
        Activity search = Robolectric.buildActivity(SearchMemoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.contacts_ss);
        shadowOf(search).setCurrentFocus(box);
        box.setText("search-edit");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = search.findViewById(R.id.client_main_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        ((SwipeLayout) list.getAdapter().getView(0, null, list)).getSurfaceView().performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        AddMemoActivity form = Robolectric.buildActivity(AddMemoActivity.class, edit).setup().get();
        TestServer.waitFor(() -> "search-edit".equals(text(form, R.id.add_memo_NameEditText)));
        ((EditText) form.findViewById(R.id.add_memo_NameEditText)).setText("search-edit renamed");
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        // Returning the form's result to search makes it search again, so the renamed task shows
        // there; back must then report RESULT_OK to the task screen.
        shadowOf(search).receiveResult(edit, shadowOf(form).getResultCode(), null);
        TestServer.waitFor(() -> shows(search, "search-edit renamed"));
        search.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void reminderAlarmsAreSetAndNotify() throws Exception {
        String start = day(1) + " 10:00:00";
        // Codes "0,1," on tomorrow's task should schedule two alarms, while code 0 on yesterday's
        // task should schedule none.
        task("alarm-me", day(1), "1", "", "", "", "0,1,");
        task("alarm-me-past", day(-1), "1", "", "", "", "0,");

        Activity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(main, "alarm-me"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        List<Long> times = new ArrayList<>();
        PendingIntent fire = null;
        // Alarms are matched to tasks by the content extra of their saved intent, which holds the
        // task name; fire keeps the last matching PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertFalse("a past task sets no alarm", "alarm-me-past".equals(
                    shadowOf(alarm.operation).getSavedIntent().getStringExtra("content")));
            if ("alarm-me".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("content"))) {
                times.add(alarm.getTriggerAtMs());
                fire = alarm.operation;
            }
        }
        // Parsed in the default time zone, as day() formats. So `at` is the code-0 alarm at the
        // start, and at − 300000 ms is the code-1 alarm five minutes earlier.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime();
        assertTrue(times.contains(at));
        assertTrue(times.contains(at - 5 * 60 * 1000));
        assertEquals(2, times.size());

        // Sending the stored PendingIntent and idling stands in for the alarm going off; a
        // notification must then carry the task name as its title.
        fire.send();
        idle();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown |= "alarm-me".equals(shadowOf(notification).getContentTitle().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void landscapePickerReturnsCheckedSubordinates() {
        // Mode 15 with selected "3" opens the landscape picker with the person of id 3 already
        // chosen.
        Intent intent = new Intent().putExtra("mode", 15).putExtra("selected", "3");
        Activity picker = Robolectric.buildActivity(MemoPartnerLandscapeAct.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.partner_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        // One fixed person must be listed last, at position count − 1.
        assertEquals(list.getAdapter().getCount() - 1, MemoListTest.position(list.getAdapter(), "张伟"));
        shadowOf(list).performItemClick(MemoListTest.position(list.getAdapter(), "刘洋"));

        picker.findViewById(R.id.top_ref).performClick();

        @SuppressWarnings("unchecked")
        List<Partner> chosen = (List<Partner>) shadowOf(picker).getResultIntent().getSerializableExtra("partner");
        List<String> ids = new ArrayList<>();
        for (Partner partner : chosen) {
            ids.add(partner.getId());
        }
        // Ids come back in this order: the preselected "3" first, then "4" from the tap.
        assertEquals(List.of("3", "4"), ids);
    }

    @Test
    public void landscapePickerSearchesTheListLoadedAfterTheFilterWasMade() {
        Intent intent = new Intent().putExtra("mode", 15).putExtra("selected", "3");
        // Only create() runs, and the adapter's filter is requested before the partner reply
        // arrives.
        MemoPartnerLandscapeAct picker = Robolectric.buildActivity(MemoPartnerLandscapeAct.class, intent).create().get();
        picker.mAdpate.getFilter();                                      // before the reply, as a first key would
        // More than one row means the list has loaded after the filter was made.
        TestServer.waitFor(() -> picker.mAdpate.getCount() > 1);
        ((EditText) picker.findViewById(R.id.contacts_ss)).setText("刘");
        // Typing one character must narrow that later-loaded list to at most one row, and the
        // first remaining row must be the single match.
        TestServer.waitFor(() -> picker.mAdpate.getCount() <= 1);
        assertEquals("刘洋", picker.mAdpate.getPartnerList().get(0).getName());
    }
}
