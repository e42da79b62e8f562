/*
 * Checks the performance analysis screens. The main screen shows an expandable list with one group
 * per department: the group's header carries the total and its child holds a bar chart of the
 * department's people. The by-department screen shows a single bar chart. group polls the adapter
 * until a header shows the expected total, which also tells that the reply for a newly picked kind
 * has arrived. bar reads the first data set only.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.PerformanceActivity;
import com.day.likecrm.analysis.activity.PerformanceByDepartActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 绩效分析: the amount or count of a kind per department and its people, and per department below. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    /** The group of the department once a reply has come where its header shows the total. */
    private static int group(PerformanceActivity a, String dept, String total) {
        ExpandableListView list = a.findViewById(R.id.lv_more_hchart);
        // The one-element array lets the lambda report the index, since a lambda may only capture
        // effectively final locals.
        int[] found = {-1};
        TestServer.waitFor(() -> {
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            // The adapter is null before the first reply, so the loop does nothing and the wait
            // goes on.
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                // Headers are built fresh from the adapter on each poll, so they reflect the
                // latest reply.
                View header = adapter.getGroupView(i, false, null, list);
                String count = ((TextView) header.findViewById(R.id.tv_count)).getText().toString();
                // Both the department name and the total must match. A header from an earlier kind
                // with a different total does not end the wait.
                if (dept.equals(((TextView) header.findViewById(R.id.tv_company)).getText().toString())
                        && count.equals(total)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static float bar(BarData data, String label) {
        int x = data.getXVals().indexOf(label);
        // Only data set 0 is searched, and an absent label gives index -1, which leads to the
        // AssertionError.
        for (BarEntry e : ((BarDataSet) data.getDataSetByIndex(0)).getYVals()) {
            if (e.getXIndex() == x) {
                return e.getVal();
            }
        }
        throw new AssertionError("no bar at " + label);
    }

    @Test
    public void showsTheKindPickedPerDepartmentAndPerson() {
        String[] emps = Reports.team("绩效组", "甲绩效", "乙绩效");
        // 3000 and 1500.5 sum to the header total 4500.50元, shown with two decimals.
        Reports.contract(emps[0], "3000", Reports.now());
        Reports.contract(emps[1], "1500.5", Reports.now());
        // A contact created by the second person is what the 联系人 kind counts, giving the header
        // 1个.
        Reports.insert("contacts", "name", "绩效联系人", "createrId", emps[1], "createDate", Reports.now());
        PerformanceActivity a = Reports.open(PerformanceActivity.class, null);
        Reports.pick(a.findViewById(R.id.ll_type), 1); // 销售金额
        int g = group(a, "绩效组", "4500.50元");
        ExpandableListView list = a.findViewById(R.id.lv_more_hchart);
        // Child 0 of the group is the view holding the chart of the department's people.
        View chart = list.getExpandableListAdapter().getChildView(g, 0, true, null, list);
        BarData data = ((HorizontalBarChart) chart.findViewById(R.id.hchart)).getData();
        assertEquals("单位  元", ((HorizontalBarChart) chart.findViewById(R.id.hchart)).getDescription());
        assertEquals(3000f, bar(data, "甲绩效"), 0.01);
        assertEquals(1500.5f, bar(data, "乙绩效"), 0.01);

        // a count: whole numbers in 个
        Reports.pick(a.findViewById(R.id.ll_type), 3); // 联系人
        g = group(a, "绩效组", "1个");
        // For this kind the bar data is read from the group object itself instead of the child
        // view.
        assertEquals(1f, bar((BarData) list.getExpandableListAdapter().getGroup(g), "乙绩效"), 0);
    }

    @Test
    public void byDepartmentKeepsThePeriodAndKind() {
        String[] emps = Reports.team("回款部", "甲回款");
        Reports.received(emps[0], "25000000", Reports.now());
        PerformanceActivity a = Reports.open(PerformanceActivity.class, null);
        Reports.pick(a.findViewById(R.id.ll_type), 2); // 实际回款
        Reports.pick(a.findViewById(R.id.ll_time), 3); // 本年
        a.findViewById(R.id.ref_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The kind and the period picked pass to the by-department screen as the extras type and
        // dataStr.
        assertEquals("receiving", next.getStringExtra("type"));
        assertEquals("year", next.getStringExtra("dataStr"));
        PerformanceByDepartActivity d = Reports.open(PerformanceByDepartActivity.class, next);
        assertEquals("实际回款", ((TextView) d.findViewById(R.id.tv_type)).getText().toString());
        HorizontalBarChart chart = d.findViewById(R.id.hbc_chart);
        TestServer.waitFor(() -> chart.getData().getXVals().contains("回款部"));
        // The bar value is scaled back by the description's unit, with a 1e6 tolerance for
        // rounding.
        assertEquals(25000000, bar(chart.getData(), "回款部") * Reports.unit(chart.getDescription()), 1e6);
    }
}
