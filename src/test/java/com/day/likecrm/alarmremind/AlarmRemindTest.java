/*
 * Tests timed reminders end to end against the test server: adding one through AddAlarmRemindAC,
 * refusing empty content and a past time, the list of AlarmReminderListAC and its history screen,
 * the detail, and deleting from the detail or from a list row. Seed reminders are written straight
 * into the store's timed table. Helpers then find views by the text they show, since the rows and
 * pickers come from adapters and popups rather than fixed views. The class runs on a 2000dp-tall
 * screen, and rows of the RecyclerView list are tapped with touch events.
 */
package com.day.likecrm.alarmremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.alarmremind.activity.AlarmReminderListAC;
import com.day.likecrm.record.activity.RecipientActivity;
import com.day.likecrm.record.fragment.SeleteRecipientFragment;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Timed reminders: the list and its history, adding one, its detail and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AlarmRemindTest {

    @Before
    public void setUp() {
        // Every test runs logged in as the seed's user, id 1, whom the reminders use as initiator
        // or participant.
        TestServer.login();
    }

    /** A reminder of the seed's company in the server's store, at 10:00 days from today. */
    private static Map<String, Object> reminder(String content, int days, int period, String initiator, String participant) {
        // The keys follow the timed table's columns. corpId is an int here, whereas Bills.row uses
        // a long.
        Map<String, Object> timed = new HashMap<>();
        timed.put("corpId", 1);
        timed.put("initiator", initiator);
        timed.put("content", content);
        // The offset is days × 86400000L, a long, from now, with 10:00 appended to the date. So
        // days 1 gives tomorrow at 10:00 and -3 gives three days ago at 10:00.
        timed.put("reminderDate", new SimpleDateFormat("yyyy-MM-dd").format(
                new Date(System.currentTimeMillis() + days * 86400000L)) + " 10:00:00");
        // As the assertions below read them: period 0 is once, 1 is 每天, 2 is 每周 and 3 is 每月;
        // advancePeriod 1 is 30分钟前 and 2 is 1小时前.
        timed.put("period", period);
        timed.put("advancePeriod", 1);
        timed.put("participant", participant);
        // Returns the stored row, including the id the store gave it.
        return TestServer.start().store.insert("timed", timed);
    }

    /**
     * Depth-first search for a visible TextView with exactly that text. A view that is not VISIBLE
     * hides its whole subtree. Returns the first match in child order, or null.
     */
    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text) != null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row that shows the text. */
    private static View row(Activity list, String text) {
        // Walks up from the text's view to the row root with id swipelayout. It throws
        // NullPointerException if the text is not shown or no ancestor has that id.
        View view = shown(list.getWindow().getDecorView(), text);
        while (view.getId() != R.id.swipelayout) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row as a finger does: the list's item listener reads touches. */
    private static void tap(View row) {
        // Assumes the row is a direct child of the RecyclerView. The point is the row's centre in
        // the list's own coordinates, since getLeft and getTop are relative to the parent.
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, which the list's touch listener
        // reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper's pending work, so the tap's effects, such as starting the detail,
        // have happened before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AddAlarmRemindAC openAdd() {
        Activity list = Robolectric.buildActivity(AlarmReminderListAC.class).setup().get();
        // top_btn1 of the list starts the add form, and its recorded intent is used to build the
        // form.
        list.findViewById(R.id.top_btn1).performClick();
        return Robolectric.buildActivity(AddAlarmRemindAC.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Opens the choice popup of the view and confirms the row with the text. */
    private static void choose(Activity form, int viewId, String choice) {
        form.findViewById(viewId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is measured by hand, 400 wide and at most 1000 high, and laid out so
        // that its rows exist and can be found by their text.
        content.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        ((View) shown(content, choice).getParent()).performClick();
        // The row holding the text was clicked to select it; btn_myinfo_sure then confirms the
        // choice.
        content.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    @Test
    public void addWeeklyReminderForTwoPeople() {
        AddAlarmRemindAC form = openAdd();
        ((EditText) form.findViewById(R.id.et_alarm_content)).setText("alarm-weekly");
        choose(form, R.id.tv_repeat, "每周");
        choose(form, R.id.tv_notify_time, "1小时前");
        // the "+" of the people grid opens the recipient picker, where 李娜 is added to the user
        GridView people = form.findViewById(R.id.gv_user);
        // Before the pick, the grid holds the user and the "+" cell at position 1. Afterwards it
        // holds 3 cells: the two people plus "+".
        people.getAdapter().getView(1, null, people).findViewById(R.id.linear_root).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(RecipientActivity.class, pick).setup().get();
        // 李娜 can show first on the recent page, but the pick is read from the page of all people (the third)
        SeleteRecipientFragment all = (SeleteRecipientFragment) ((FragmentPagerAdapter) ((ViewPager) picker.findViewById(R.id.vPager)).getAdapter()).getItem(2);
        // Waits for the name on screen and also for the all-people page's adapter to load, since
        // that page is where the pick is read from.
        TestServer.waitFor(() -> shows(picker, "李娜") && all.mAdpate.getCount() > 0);
        View li = shown(picker.getWindow().getDecorView(), "李娜");
        // Climbs from the name's text view to the row that is the ListView's child, so the click
        // uses that row's position in its own list.
        while (!(li.getParent() instanceof ListView)) {
            li = (View) li.getParent();
        }
        ListView pickList = (ListView) li.getParent();
        // Calls the list's item click listener at that position, as a tap would.
        shadowOf(pickList).performItemClick(pickList.getPositionForView(li));
        picker.findViewById(R.id.top_ref).performClick();
        // The picker's result is handed back to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, people.getAdapter().getCount());

        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = TestServer.start().store.first("timed", "content", "alarm-weekly");
        // 每周 is stored as period 2 and 1小时前 as advancePeriod 2. participant lists the user (1) and
        // the picked person (2) by id, joined with a comma.
        assertEquals(2, ((Number) row.get("period")).intValue());
        assertEquals(2, ((Number) row.get("advancePeriod")).intValue());
        assertEquals("1,2", row.get("participant"));
        // Compared through String.valueOf, so the initiator may be stored as either a number or a
        // string.
        assertEquals("1", String.valueOf(row.get("initiator")));
    }

    @Test
    public void emptyContentIsRefused() {
        AddAlarmRemindAC form = openAdd();

        form.findViewById(R.id.top_ref).performClick();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal.
        assertFalse(form.isFinishing());
    }

    @Test
    public void timeThatPassedWhileTheScreenWasOpenIsRefused() {
        // the screen's clock (Joda) reads yesterday when it sets its default time
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() - 86400000L);
        AddAlarmRemindAC form;
        try {
            // The fixed clock is reset in finally, so a failing openAdd cannot leave Joda's time
            // fixed for later tests.
            form = openAdd();
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        ((EditText) form.findViewById(R.id.et_alarm_content)).setText("alarm-expired");

        // The default time, set from yesterday, has already passed when saving, so an expiry
        // dialog is shown.
        form.findViewById(R.id.top_ref).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("提醒时间已经过期，请重新设置！", ((TextView) dialog.findViewById(R.id.itme_tiel)).getText().toString());
        // No reminder with this content was stored.
        assertNull(TestServer.start().store.first("timed", "content", "alarm-expired"));
    }

    @Test
    public void listShowsComingRemindersAndHistoryThePastOnes() {
        // One reminder tomorrow for the user; a daily one that started three days ago, created by
        // user 2 with the user among its participants; a one-off from yesterday; and one tomorrow
        // that is neither by nor for the user.
        reminder("alarm-coming-once", 1, 0, "1", "1");
        reminder("alarm-coming-daily", -3, 1, "2", "1,3");
        reminder("alarm-past-once", -1, 0, "1", "1");
        reminder("alarm-not-mine", 1, 0, "2", "3");

        Activity list = Robolectric.buildActivity(AlarmReminderListAC.class).setup().get();
        TestServer.waitFor(() -> shows(list, "alarm-coming-daily"));
        assertTrue(shows(list, "alarm-coming-once"));
        // A one-off reminder whose time has passed is left out of the coming list, while a daily
        // one that started in the past is kept.
        assertFalse(shows(list, "alarm-past-once"));
        // Neither created by nor addressed to user 1, so it is not listed.
        assertFalse(shows(list, "alarm-not-mine"));
        View daily = row(list, "alarm-coming-daily");
        assertEquals("每天 10:00提醒", ((TextView) daily.findViewById(R.id.tv_reminder_time)).getText().toString());
        // The participant line names the participants from "1,3" and gives their count, 2.
        assertEquals("提醒给张伟、王磊等2人", ((TextView) daily.findViewById(R.id.tv_reminder_participant)).getText().toString());
        assertEquals("由李娜创建", ((TextView) daily.findViewById(R.id.tv_reminder_creator)).getText().toString());

        // top_btn2 opens the same activity as the history list. The title 历史提醒 shows which mode it
        // is in.
        list.findViewById(R.id.top_btn2).performClick();
        Activity history = Robolectric.buildActivity(AlarmReminderListAC.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> shows(history, "alarm-past-once"));
        assertEquals("历史提醒", text(history, R.id.top_title));
        assertFalse(shows(history, "alarm-coming-once"));
    }

    @Test
    public void detailFromTheListThenDelete() {
        Map<String, Object> timed = reminder("alarm-detail", 2, 3, "1", "1,4");
        Activity list = Robolectric.buildActivity(AlarmReminderListAC.class).setup().get();
        TestServer.waitFor(() -> shows(list, "alarm-detail"));
        // The list reacts to touches rather than performClick, so the row is tapped with touch
        // events.
        tap(row(list, "alarm-detail"));

        Activity detail = Robolectric.buildActivity(AddAlarmRemindAC.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> "alarm-detail".equals(text(detail, R.id.et_alarm_content)));
        assertEquals("提醒详情", text(detail, R.id.top_title));
        // period 3 shows as 每月 and advancePeriod 1 as 30分钟前.
        assertEquals("每月", text(detail, R.id.tv_repeat));
        assertEquals("30分钟前", text(detail, R.id.tv_notify_time));
        assertEquals("张伟", text(detail, R.id.subordinate_item_user_name));
        // Two cells for participant "1,4", with no "+" cell in the detail.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_user)).getAdapter().getCount());
        // The user created this reminder, so the button is shown; in the detail it deletes the
        // reminder.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.top_ref).getVisibility());

        detail.findViewById(R.id.top_ref).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // In this dialog it is the negative button that goes on with the deletion. The detail then
        // finishes.
        TestServer.waitFor(detail::isFinishing);
        assertNull(TestServer.start().store.get("timed", timed.get("id")));
    }

    @Test
    public void othersReminderCannotBeDeletedFromItsDetail() {
        Map<String, Object> timed = reminder("alarm-others", 1, 0, "2", "1");
        Intent intent = new Intent().putExtra("id", ((Number) timed.get("id")).longValue());
        Activity detail = Robolectric.buildActivity(AddAlarmRemindAC.class, intent).setup().get();
        TestServer.waitFor(() -> "alarm-others".equals(text(detail, R.id.et_alarm_content)));

        assertEquals("李娜", text(detail, R.id.subordinate_item_user_name));
        // The reminder was created by user 2, so its detail shows no delete button to user 1.
        assertEquals(View.GONE, detail.findViewById(R.id.top_ref).getVisibility());
    }

    @Test
    public void deleteFromTheList() {
        Map<String, Object> timed = reminder("alarm-list-delete", 1, 0, "1", "1");
        Activity list = Robolectric.buildActivity(AlarmReminderListAC.class).setup().get();
        TestServer.waitFor(() -> shows(list, "alarm-list-delete"));

        // Each row has its own delete area, linear_del, inside its swipe layout.
        row(list, "alarm-list-delete").findViewById(R.id.linear_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row disappears from the list that is already open, without the list being rebuilt.
        TestServer.waitFor(() -> !shows(list, "alarm-list-delete"));
        assertNull(TestServer.start().store.get("timed", timed.get("id")));
    }
}
