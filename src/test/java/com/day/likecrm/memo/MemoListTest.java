package com.day.likecrm.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.memo.activity.AppointMemoActivity;
import com.day.likecrm.memo.activity.MemoMainActivity;
import com.day.likecrm.memo.activity.SubordinateMemoActivity;
import com.day.likecrm.memo.activity.SubordinateMemoActivity2;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.memo.fragment.MemoListFragment;
import com.day.likecrm.memo.fragment.MemoMainFragment;
import com.day.likecrm.memo.view.swipe.SwipeLayout;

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

/** The task lists and calendars: mine, appointed and my subordinates'; finishing and deleting a task. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MemoListTest {

    @Before
    public void setUp() {
        // Every test starts logged in as user 1.
        TestServer.login();
    }

    /** The day, days from today, as the server keeps it ("yyyy-MM-dd"). */
    static String day(int days) {
        // Adds days × 86400000 ms to now; the L suffix makes the product a long, so large offsets
        // cannot wrap. For example, day(1) is tomorrow and day(-2) two days ago, both in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A task of the seed's company in the server's store, created by initiator, at 10:00 of day. */
    static Map<String, Object> task(String name, String day, String initiator, String participant,
                                    String designate, String finished, String remind) {
        Map<String, Object> task = new HashMap<>();
        task.put("corpId", 1);
        task.put("name", name);
        task.put("info", "");
        // Always 10:00 to 11:00 on the given day; the alarm test relies on the 10:00 start.
        task.put("startTime", day + " 10:00:00");
        task.put("endTime", day + " 11:00:00");
        task.put("repetitionPeriod", 0);
        task.put("remind", remind);
        task.put("initiator", initiator);
        task.put("participant", participant);
        task.put("designate", designate);
        task.put("finished", finished);
        task.put("chanceId", "");
        task.put("clientId", "");
        task.put("contactsId", "");
        // insert assigns the id; the update then writes that id, in string form, into groupId and
        // returns the updated row.
        Map<String, Object> row = TestServer.start().store.insert("task", task);
        return TestServer.start().store.update("task", row.get("id"), Map.of("groupId", String.valueOf(row.get("id"))));
    }

    /** The shown TextView with the text, or null. */
    static TextView shown(View view, String text) {
        // A view that is not VISIBLE prunes its whole subtree, so hidden rows and closed panels
        // never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact whole-text match counts; children are searched depth first, in order, and
        // the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text) != null;
    }

    /** The position of the person with the name in a list of partners, or -1. */
    static int position(Adapter adapter, String name) {
        // A linear scan that returns the first match, with each item read as a Partner; −1 when no
        // name matches.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((Partner) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static PopupWindow latestPopup() {
        // The newest popup the application shadow recorded, used to reach the menus opened below.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void myTasksShowOnTheirDays() {
        // mine-a is created by user 1, mine-b only has user 1 taking part, and list-other involves
        // users 2 and 3 only.
        task("list-mine-a", day(0), "1", "", "", "", "");
        task("list-mine-b", day(0), "2", "1", "", "", "");
        task("list-other", day(0), "2", "3", "", "", "");

        Activity activity = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(activity, "list-mine-b"));

        // The other checks run right after mine-b appears, so they assume the list fills from one
        // reply.
        assertTrue(shows(activity, "list-mine-a"));
        assertFalse(shows(activity, "list-other"));
    }

    /** The swipe row of the task shown with the name. */
    private static View row(Activity activity, String name) {
        // The name must be on screen; climbs its parents up to the SwipeLayout row.
        View row = shown(activity.getWindow().getDecorView(), name);
        while (!(row instanceof SwipeLayout)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void finishThenDeleteFromTheList() {
        Map<String, Object> task = task("list-finish", day(0), "1", "2", "", "", "");
        Activity activity = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(activity, "list-finish"));

        // bottom_wrapper finishes the task: the row's finished marker must appear and the store's
        // finished field become "1". The row is looked up again each time, because the list may
        // rebuild its rows after a reply.
        row(activity, "list-finish").findViewById(R.id.bottom_wrapper).performClick();
        TestServer.waitFor(() -> row(activity, "list-finish").findViewById(R.id.view_finished).getVisibility() == View.VISIBLE);
        assertEquals("1", TestServer.start().store.get("task", task.get("id")).get("finished"));

        row(activity, "list-finish").findViewById(R.id.bottom_wrapper_2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(() -> !shows(activity, "list-finish"));
        assertNull(TestServer.start().store.get("task", task.get("id")));
    }

    @Test
    public void aTaskFinishedByAUserWhoseIdHoldsMineIsNotMineFinished() {
        // finished "12" contains the character 1 but names only user 12. The task must therefore
        // not count as finished by user 1, neither in the list's marker nor in the calendar's text
        // colour.
        task("list-fin-other", day(0), "1", "12", "", "12", "");
        Activity activity = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(activity, "list-fin-other"));
        assertEquals(View.GONE, row(activity, "list-fin-other").findViewById(R.id.view_finished).getVisibility());

        FragmentActivity calendar = host(new MemoMainFragment());
        TestServer.waitFor(() -> shows(calendar, "list-fin-other"));
        // getCurrentTextColor returns ARGB, checked against the full opaque value.
        assertEquals(0xff303030, shown(calendar.getWindow().getDecorView(), "list-fin-other").getCurrentTextColor());
    }

    @Test
    public void onlyTheCreatorMayDelete() {
        Map<String, Object> task = task("list-not-mine", day(0), "2", "1", "", "", "");
        Activity activity = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        TestServer.waitFor(() -> shows(activity, "list-not-mine"));

        // Created by user 2, so user 1's delete click must give the toast and leave the row in the
        // store.
        row(activity, "list-not-mine").findViewById(R.id.bottom_wrapper_2).performClick();

        assertEquals("只有创建人可以操作！", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestServer.start().store.get("task", task.get("id")));
    }

    /** The top margin of the task screen's calendar: 0 when open, minus its height when closed. */
    private static int calendarTop(Activity activity) {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.linear_wrapper).getLayoutParams()).topMargin;
    }

    /** A finger down, moved through the points and lifted at the last one. */
    private static void drag(View view, float... xy) {
        // Event times are i × 10 ms. For example, drag(list, 100, 500, 100, 400, 100, 550) puts
        // down at (100,500) at 0 ms, moves to (100,400) at 20 ms and to (100,550) at 40 ms, and
        // lifts at (100,550) at 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void aDragUpThatDoesNotEndAsAnUpwardSwipeLeavesTheCalendarOpen() {
        Activity activity = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        // The calendar starts closed with a negative margin; tapping linear_date opens it to 0.
        assertTrue(calendarTop(activity) < 0);
        activity.findViewById(R.id.linear_date).performClick();
        TestServer.waitFor(() -> calendarTop(activity) == 0);
        View list = activity.findViewById(R.id.rvScheduleList);

        drag(list, 100, 500, 100, 400, 100, 550);                 // up, then back below the start
        // After each drag the calendar must still be open.
        TestServer.waitFor(() -> calendarTop(activity) == 0);
        drag(list, 100, 500, 100, 400, 400, 450);                 // up, then mostly sideways
        TestServer.waitFor(() -> calendarTop(activity) == 0);
    }

    @Test
    public void appointedTasksUnfinishedFirstThenAll() {
        // Designated to users 2 and 3; the second's finished list holds 3, its designee, so the
        // first view, which lists only unfinished tasks, hides it.
        task("appoint-open", day(1), "1", "", "2", "", "");
        task("appoint-done", day(1), "1", "", "3", "1,3", "");
        Activity activity = Robolectric.buildActivity(AppointMemoActivity.class).setup().get();
        TestServer.waitFor(() -> shows(activity, "appoint-open"));
        assertFalse(shows(activity, "appoint-done"));

        // top_ref switches to all tasks, and ref_title then offers the way back to unfinished
        // only.
        activity.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> shows(activity, "appoint-done"));
        assertTrue(shows(activity, "appoint-open"));
        assertEquals("查看未完成", ((TextView) activity.findViewById(R.id.ref_title)).getText().toString());
    }

    @Test
    public void subordinatesTasksPickedFromThePopup() {
        // Created by users 3 and 4, so each shows only under its own subordinate.
        task("sub-of-wang", day(0), "3", "", "", "", "");
        task("sub-of-liu", day(0), "4", "", "", "", "");
        MemoMainActivity main = Robolectric.buildActivity(MemoMainActivity.class).setup().get();
        main.findViewById(R.id.memo_main_moreImg).performClick();
        PopupWindow menu = latestPopup();
        menu.getContentView().findViewById(R.id.memo_main_menu_dia_subordinateTV).performClick();
        // The subordinate option opens a second popup; the wait ends once the newest popup is no
        // longer the menu.
        TestServer.waitFor(() -> latestPopup() != menu);
        GridView grid = latestPopup().getContentView().findViewById(R.id.memo_main_menu_dia2_gridView1);
        // One person is left out of the subordinate grid. Picking another must start
        // SubordinateMemoActivity2 with empId "3".
        assertEquals(-1, position(grid.getAdapter(), "张伟"));
        shadowOf(grid).performItemClick(position(grid.getAdapter(), "王磊"));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SubordinateMemoActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("empId"));
        Activity sub = Robolectric.buildActivity(SubordinateMemoActivity2.class, opened).setup().get();
        TestServer.waitFor(() -> shows(sub, "sub-of-wang"));
        // The title is the picked person's name with a suffix, and other subordinates' tasks stay
        // hidden.
        assertEquals("王磊的任务", ((TextView) sub.findViewById(R.id.top_title)).getText().toString());
        assertFalse(shows(sub, "sub-of-liu"));

        // another subordinate, picked on that screen
        sub.findViewById(R.id.top_ref).performClick();
        // On that screen top_ref shows the grid again; picking another person reloads the screen
        // in place with a new title.
        TestServer.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        grid = latestPopup().getContentView().findViewById(R.id.memo_main_menu_dia2_gridView1);
        shadowOf(grid).performItemClick(position(grid.getAdapter(), "刘洋"));
        TestServer.waitFor(() -> shows(sub, "sub-of-liu"));
        assertEquals("刘洋的任务", ((TextView) sub.findViewById(R.id.top_title)).getText().toString());
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views are in the host before any wait
        // begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The first commit's earlier task screens, which nothing opens any more, still list the tasks. */
    @Test
    public void earlierTaskScreensListTasks() {
        // User 3 takes part in a task user 1 created, so the old subordinate screen for empId "3"
        // lists it too.
        task("old-screens", day(0), "1", "3", "", "", "");

        FragmentActivity list = host(new MemoListFragment());
        TestServer.waitFor(() -> shows(list, "old-screens"));
        FragmentActivity calendar = host(new MemoMainFragment());
        TestServer.waitFor(() -> shows(calendar, "old-screens"));
        Intent intent = new Intent().putExtra("empId", "3").putExtra("subName", "王磊");
        Activity sub = Robolectric.buildActivity(SubordinateMemoActivity.class, intent).setup().get();
        TestServer.waitFor(() -> shows(sub, "old-screens"));
    }
}
