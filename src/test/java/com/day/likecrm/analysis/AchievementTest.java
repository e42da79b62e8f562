/*
 * Checks the achievement screens. Each test logs in, seeds contracts and payments through Reports,
 * and opens an activity. It then waits until the activity's horizontal bar chart has data and
 * reads bar values back as amounts in yuan. chart is the only helper that waits, so bar must only
 * be called after it has returned. The by-department test follows the title click by taking the
 * intent the first screen started and opening that intent itself.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.AchievementActivity;
import com.day.likecrm.analysis.activity.AchievementByDepartActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 业绩统计: the user's last twelve months and, by department, the year of each department below his own. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    private static BarData chart(android.app.Activity a) {
        HorizontalBarChart chart = a.findViewById(R.id.hbc_chart);
        // The chart is filled by a reply that arrives later, so reading it before any x label
        // exists would find empty data.
        TestServer.waitFor(() -> chart.getData().getXValCount() > 0);
        return chart.getData();
    }

    /** The value of the bar of the series (0 target, 1 forecast, 2 finish, 3 receiving) at the label, in yuan. */
    private static double bar(android.app.Activity a, String label, String series) {
        HorizontalBarChart chart = a.findViewById(R.id.hbc_chart);
        BarData data = chart.getData();
        // A missing label gives -1, and the assertion message lists the labels present so a
        // failure shows what the chart held.
        int x = data.getXVals().indexOf(label);
        assertTrue(label + " in " + data.getXVals(), x >= 0);
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel().equals(series)) {
                for (BarEntry e : ((com.github.mikephil.charting.data.BarDataSet) set).getYVals()) {
                    if (e.getXIndex() == x) {
                        // The chart holds values scaled to the unit named in its description.
                        // Multiplying by the factor Reports derives from that description restores
                        // the amount, which is why callers compare with a tolerance.
                        return e.getVal() * Reports.unit(chart.getDescription());
                    }
                }
            }
        }
        // Reached when the series is absent or has no entry at that x index.
        throw new AssertionError("no bar " + series + " at " + label);
    }

    @Test
    public void showsTheUsersMonthsWithTheirContractsAndPayments() {
        // Eleven months back is the oldest of the twelve months shown, so its label is expected at
        // index 0.
        String month = Reports.monthsAgo(11);
        Reports.contract("1", "30000000", month);
        Reports.received("1", "20000000", month);
        AchievementActivity a = Reports.open(AchievementActivity.class, null);
        BarData data = chart(a);
        assertEquals(12, data.getXValCount());
        // The first seven characters are the year and month; replacing dashes with slashes gives
        // the chart's x label form.
        String label = month.substring(0, 7).replace('-', '/');
        assertEquals(label, data.getXVals().get(0));
        // The 1e5 tolerance absorbs the rounding of the scaled bar value.
        assertEquals(30000000, bar(a, label, "2"), 1e5);
        assertEquals(20000000, bar(a, label, "3"), 1e5);
    }

    /** A name of more than six characters shows as its first five and "...". */
    @Test
    public void byDepartmentSumsTheYearOfEachDepartment() {
        // The first employee's 3000000 and the second's 5000000 sum to the 8000000 finish bar of
        // the department. Only the second employee has a payment, of 1000000.
        String[] emps = Reports.team("华东业绩核算部门", "甲业绩", "乙业绩");
        String today = Reports.now();
        Reports.contract(emps[0], "3000000", today);
        Reports.contract(emps[1], "5000000", today);
        Reports.received(emps[1], "1000000", today);
        AchievementActivity a = Reports.open(AchievementActivity.class, null);
        // Clicking the title starts the by-department screen with the extra byOrgan set to "yes",
        // which is asserted before that intent is opened.
        a.findViewById(R.id.ref_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("yes", next.getStringExtra("byOrgan"));
        AchievementByDepartActivity d = Reports.open(AchievementByDepartActivity.class, next);
        BarData data = chart(d);
        assertTrue(data.getXVals().contains("销售部"));
        assertEquals(8000000, bar(d, "华东业绩核...", "2"), 1e4);
        assertEquals(1000000, bar(d, "华东业绩核...", "3"), 1e4);
    }
}
