/*
 * Robolectric tests of the sign-in statistics table. Each test seeds its own team and sign-ins
 * through Reports, opens TableModeActivity, picks people through the people picker, and reads each
 * row's counts. One test follows each count into its detail list, one switches the period to the
 * month, and one picks again. Login runs before every test and Reports.cleanUp after it, so the
 * inserted rows never reach other tests.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.PunchlineActivity;
import com.day.likecrm.analysis.activity.PunchlineCustomerAct;
import com.day.likecrm.analysis.activity.TableModeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 外勤统计 (the track's table mode): the sign-ins of the people picked, and its drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class SignInReportTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    /** The texts of the view with that id in each row the list shows. */
    private static List<String> column(android.app.Activity a, int id) {
        // Each row is laid out through Reports.row, so every call reflects the adapter's current
        // contents, in adapter order.
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) Reports.row(rows, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The table for two people, picked as the user picks them. */
    private static TableModeActivity table(String one, String two) {
        // Opened plain, as from the work grid. Clicking tv_slelect_underling starts the picker
        // that choose then drives.
        TableModeActivity t = Reports.open(TableModeActivity.class, null);
        t.findViewById(R.id.tv_slelect_underling).performClick();
        Reports.choose(t, one, two);
        // Holds until the table shows exactly the two names in the order picked, meaning the
        // reload for the new pick has arrived.
        TestServer.waitFor(() -> column(t, R.id.tv_name).equals(List.of(one, two)));
        return t;
    }

    @Test
    public void countsTheSignInsOfThePeoplePickedAndListsThem() {
        String[] emps = Reports.team("签到组", "甲签到", "乙签到");
        String one = Reports.insert("custom", "name", "签到客户一");
        String two = Reports.insert("custom", "name", "签到客户二");
        // All three sign-ins are today and all by the first employee: two at customer one, one of
        // them abnormal, and one at customer two. The second employee has none, so that row reads
        // 0, and the first reads 3 sign-ins, 1 abnormal and 2 customers.
        Reports.signIn(emps[0], one, "0", Reports.now());
        Reports.signIn(emps[0], one, "1", Reports.now());
        Reports.signIn(emps[0], two, "0", Reports.now());
        TableModeActivity t = table("甲签到", "乙签到");
        assertEquals(List.of("3次", "0次"), column(t, R.id.tv_sign_in_num));
        assertEquals(List.of("1次", "0次"), column(t, R.id.tv_abnormity_num));
        assertEquals(List.of("2个", "0个"), column(t, R.id.tv_client_num));

        RecyclerView rows = t.findViewById(R.id.recycler_view);
        // Clicking the count starts PunchlineActivity for that row's employee. The Intent is taken
        // before opening the activity so its empId can be checked.
        Reports.row(rows, 0).findViewById(R.id.tv_sign_in_num).performClick();
        Intent all = shadowOf(t).getNextStartedActivity();
        assertEquals(emps[0], all.getStringExtra("empId"));
        PunchlineActivity p = Reports.open(PunchlineActivity.class, all);
        assertEquals("签到次数", ((TextView) p.findViewById(R.id.top_title)).getText().toString());
        // Three sign-ins are listed, and the one with state "1" shows as 异常.
        TestServer.waitFor(() -> column(p, R.id.tv_status).size() == 3);
        assertEquals(1, column(p, R.id.tv_status).stream().filter("异常"::equals).count());

        // The same first row is clicked again. The abnormal count opens a list holding only the
        // single abnormal sign-in.
        Reports.row(rows, 0).findViewById(R.id.tv_abnormity_num).performClick();
        PunchlineActivity abnormal = Reports.open(PunchlineActivity.class, shadowOf(t).getNextStartedActivity());
        TestServer.waitFor(() -> column(abnormal, R.id.tv_status).equals(List.of("异常")));

        Reports.row(rows, 0).findViewById(R.id.tv_client_num).performClick();
        PunchlineCustomerAct c = Reports.open(PunchlineCustomerAct.class, shadowOf(t).getNextStartedActivity());
        TestServer.waitFor(() -> column(c, R.id.tv_clien_name).size() == 2);
        assertEquals(List.of("签到客户一", "签到客户二"), column(c, R.id.tv_clien_name));
        // Counts per customer: customer one has two sign-ins and customer two has one.
        assertEquals(List.of("2", "1"), column(c, R.id.tv_punchline_num));
    }

    @Test
    public void thePeriodIconsCountTheMonth() {
        String[] emps = Reports.team("月度组", "甲月度", "乙月度");
        // One sign-in today and one on another day of this month, both without a customer. The
        // default period counts only today's, and the month icon counts both.
        Reports.signIn(emps[1], "", "0", Reports.now());
        Reports.signIn(emps[1], "", "0", Reports.otherDayThisMonth());
        TableModeActivity t = table("甲月度", "乙月度");
        assertEquals(List.of("0次", "1次"), column(t, R.id.tv_sign_in_num));
        t.findViewById(R.id.im_month).performClick();
        TestServer.waitFor(() -> column(t, R.id.tv_sign_in_num).equals(List.of("0次", "2次")));
    }

    /** A second pick replaces the first: someone ticked off is no longer counted. */
    @Test
    public void aNewPickReplacesThePeopleOfTheLastOne() {
        Reports.team("重选组", "甲重选", "乙重选");
        TableModeActivity t = table("甲重选", "乙重选");
        // Opening the picker again starts a new picker activity, and choose takes the newest
        // started Intent.
        t.findViewById(R.id.tv_slelect_underling).performClick();
        Reports.choose(t, "甲重选"); // ticks 甲 off, 乙 stays picked
        TestServer.waitFor(() -> column(t, R.id.tv_name).equals(List.of("乙重选")));
    }
}
