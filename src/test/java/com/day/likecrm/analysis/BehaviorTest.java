/*
 * Checks the behaviour analysis screens. Calls and sign-ins are seeded through Reports, an
 * activity is opened, and the test waits until its bar chart contains an expected label before
 * reading values. bar returns null instead of failing, so the last wait can poll it while a reply
 * is still pending. Changing the type or period through Reports.pick makes the screen request
 * again. Each test then waits on a condition that only the new reply satisfies.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.BehaviorActivity;
import com.day.likecrm.analysis.activity.BehaviorByDepartActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 行为分析: the phone calls and field visits of the user's team, by person and by department. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    /** The chart once a reply with the label in it has come. */
    private static BarData chart(Activity a, String label) {
        HorizontalBarChart chart = a.findViewById(R.id.hbc_chart);
        // The wait is for a specific label rather than for any data, since a reply that lacks the
        // label is not the one under test.
        TestServer.waitFor(() -> chart.getData().getXVals().contains(label));
        return chart.getData();
    }

    /** The bar of the series ("0" calls, "1" visits) at the label, or null when it has none. */
    private static Float bar(BarData data, String label, String series) {
        // For a missing label x is -1, no entry matches, and the method falls through to null.
        int x = data.getXVals().indexOf(label);
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel().equals(series)) {
                for (BarEntry e : ((BarDataSet) set).getYVals()) {
                    if (e.getXIndex() == x) {
                        return e.getVal();
                    }
                }
            }
        }
        // Returning null rather than throwing lets a polling condition keep waiting.
        return null;
    }

    @Test
    public void countsCallsAndVisitsOfEachPersonAndFiltersByType() {
        String[] emps = Reports.team("行为组", "甲行为", "乙行为");
        String today = Reports.now();
        // The first person gets two calls and one visit today. The second gets one visit today and
        // a call a month back.
        Reports.call(emps[0], today);
        Reports.call(emps[0], today);
        Reports.signIn(emps[0], "", "0", today);
        Reports.signIn(emps[1], "", "0", today);
        Reports.call(emps[1], Reports.monthsAgo(1));
        BehaviorActivity a = Reports.open(BehaviorActivity.class, null);
        BarData data = chart(a, "甲行为");
        assertEquals(2f, bar(data, "甲行为", "0"), 0);
        assertEquals(1f, bar(data, "甲行为", "1"), 0);
        // The second person's call from a month earlier is not counted in the period first shown,
        // so the call bar is 0.
        assertEquals(0f, bar(data, "乙行为", "0"), 0);

        Reports.pick(a.findViewById(R.id.ll_type), 2); // 外出拜访
        HorizontalBarChart chart = a.findViewById(R.id.hbc_chart);
        // With a single type picked, the chart keeps one data set; its label "1" is the visit
        // series.
        TestServer.waitFor(() -> chart.getData().getDataSetCount() == 1);
        assertEquals("外出拜访", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("1", chart.getData().getDataSetByIndex(0).getLabel());
        assertEquals(1f, bar(chart.getData(), "乙行为", "1"), 0);
    }

    @Test
    public void byDepartmentCountsTheDepartmentsBelowForThePeriodPicked() {
        String[] emps = Reports.team("拜访部", "甲拜访");
        // Two sign-ins today with states "0" and "1", plus one on another day of this month.
        // Today's visit bar is 2 and the month's is 3, so both states count.
        Reports.signIn(emps[0], "", "0", Reports.now());
        Reports.signIn(emps[0], "", "1", Reports.now());
        Reports.signIn(emps[0], "", "0", Reports.otherDayThisMonth());
        BehaviorActivity a = Reports.open(BehaviorActivity.class, null);
        a.findViewById(R.id.ref_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("yes", next.getStringExtra("byOrgan"));
        BehaviorByDepartActivity d = Reports.open(BehaviorByDepartActivity.class, next);
        assertEquals("今日", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(2f, bar(chart(d, "拜访部"), "拜访部", "1"), 0);

        Reports.pick(d.findViewById(R.id.ll_time), 1); // 本月
        HorizontalBarChart chart = d.findViewById(R.id.hbc_chart);
        // Float.valueOf(3f).equals copes with the null that bar gives while the new reply is
        // pending.
        TestServer.waitFor(() -> Float.valueOf(3f).equals(bar(chart.getData(), "拜访部", "1")));
    }
}
