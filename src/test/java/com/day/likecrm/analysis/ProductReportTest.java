/*
 * Checks the product report screens: the detail table, the share pies and the monthly trend lines.
 * Each test seeds product lines and sales through Reports. pick drives the drop-down popups by
 * entry text. Many waits also require the loading dialog to be closed, so the reply for all lines
 * is not taken for the picked line's reply. The share and trend screens are opened from the detail
 * screen's top menu. The trend's product and sort filters are separate activities, and filter
 * hands their result intent back.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.ProductReportDetailActivity;
import com.day.likecrm.analysis.activity.ProductReportProportionActivity;
import com.day.likecrm.analysis.activity.ProductReportTrendActivity;
import com.day.likecrm.analysis.activity.TrendProductFilterActivity;
import com.day.likecrm.analysis.activity.TrendSortFilterActivity;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.view.chartlib.charts.PieChart;
import com.day.likecrm.view.chartlib.data.PieEntry;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 产品报表: the detail table of a product line, its shares and the monthly trend, with their filters. */
@RunWith(RobolectricTestRunner.class)
public class ProductReportTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    /** Picks the entry with that text in the drop-down menu the view opens. */
    private static void pick(View anchor, String text) {
        anchor.performClick();
        // The latest popup is the one the click opened, and its content view is taken to be a
        // ListView.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are compared with equals, so a match needs the adapter's items to be the
            // text strings themselves.
            if (text.equals(items.getItem(i))) {
                shadowOf(menu).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** "name saleNum customNum amount" of each row of the detail table. */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.product_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item == null) {
                continue; // a header or footer of the pull-to-refresh list
            }
            // Only the item's presence is checked; the text comes from the row view the adapter
            // builds.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_product_name) + " " + text(row, R.id.tv_sale_number) + " "
                    + text(row, R.id.transaction_num) + " " + text(row, R.id.tv_sale_money));
        }
        return rows;
    }

    /** The label at the end of the pull-to-refresh list ("加载更多..."). */
    private static View footer(ListView list) {
        // The last adapter position is the footer, and its first child is the label whose
        // visibility tells whether more pages remain.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> slices(Activity a, int chart) {
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) a.findViewById(chart)).getData().getEntries()) {
            // Each slice reads as label=value with the float value, as in "占比甲=3.0".
            slices.add(e.getLabel() + "=" + e.getValue());
        }
        return slices;
    }

    @Test
    public void detailListsTheProductsOfTheLinePicked() {
        String[] ids = Reports.productLine("明细线", "明细甲", "明细乙");
        String x = Reports.insert("custom", "name", "明细客户一");
        String y = Reports.insert("custom", "name", "明细客户二");
        // The first product sells 2 units for 2000 and 1 unit for 1000.5 to two customers, giving
        // the row "3 2个 3000.50元". The second product's only sale is thirteen months back, so its
        // row shows zeros.
        Reports.sold(ids[1], x, 2, "2000", Reports.now());
        Reports.sold(ids[1], y, 1, "1000.5", Reports.now());
        Reports.sold(ids[2], x, 4, "400", Reports.monthsAgo(13));
        // A line without products, used for the empty-state check below.
        Reports.productLine("空产品线");
        ProductReportDetailActivity a = Reports.open(ProductReportDetailActivity.class, null);
        pick(a.findViewById(R.id.ll_product_sort), "明细线");
        TestServer.waitFor(() -> rows(a).equals(List.of("明细甲 3 2个 3000.50元", "明细乙 0 0个 0.00元"))
                && !ShadowDialog.getLatestDialog().isShowing()); // the line's reply, not the first one of all lines

        // a line without products
        pick(a.findViewById(R.id.ll_product_sort), "空产品线");
        TestServer.waitFor(() -> a.findViewById(R.id.ll_product_noData).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据~", text(a.getWindow().getDecorView(), R.id.tv_noData));
    }

    /** Ten rows a page; the next page comes when the list is scrolled to its end, until a short page. */
    @Test
    public void detailPagesTenAtATime() {
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) {
            // 'A' + i gives the letters A to L for the twelve products.
            names[i] = "分页产品" + (char) ('A' + i);
        }
        Reports.productLine("分页线", names);
        ProductReportDetailActivity a = Reports.open(ProductReportDetailActivity.class, null);
        pick(a.findViewById(R.id.ll_product_sort), "分页线");
        // The first page holds ten rows, starting with product A.
        TestServer.waitFor(() -> rows(a).size() == 10 && rows(a).get(0).startsWith("分页产品A ")
                && !ShadowDialog.getLatestDialog().isShowing()); // the line's reply, not the first one of all lines
        PullToRefreshListView list = a.findViewById(R.id.product_listView);
        int total = list.getAdapter().getCount();
        assertEquals(View.VISIBLE, footer(list).getVisibility()); // 加载更多...
        // A first visible item of 0, with visible and total counts equal to the item count,
        // reports the list as scrolled to its end, and the next page is requested.
        list.onScroll(list, 0, total, total);
        TestServer.waitFor(() -> rows(a).size() == 12);
        assertTrue(rows(a).get(11).startsWith("分页产品L "));
        total = list.getAdapter().getCount();
        // The second page has two rows, fewer than ten, so the footer is hidden and paging stops.
        assertEquals(View.GONE, footer(list).getVisibility()); // a short page ends it
    }

    @Test
    public void proportionSharesTheLinesSalesOfThePeriod() {
        String[] ids = Reports.productLine("占比线", "占比甲", "占比乙");
        String x = Reports.insert("custom", "name", "占比客户一");
        String y = Reports.insert("custom", "name", "占比客户二");
        // The first product sells 3 units for 300 today. The second sells 1 unit for 900 on
        // another day of this month.
        Reports.sold(ids[1], x, 3, "300", Reports.now());
        Reports.sold(ids[2], y, 1, "900", Reports.otherDayThisMonth());
        ProductReportDetailActivity detail = Reports.open(ProductReportDetailActivity.class, null);
        detail.findViewById(R.id.top_ref).performClick();
        Reports.menu(0); // 占比分析
        Intent next = shadowOf(detail).getNextStartedActivity();
        ProductReportProportionActivity a = Reports.open(ProductReportProportionActivity.class, next);
        pick(a.findViewById(R.id.ll_product_sort), "占比线");
        TestServer.waitFor(() -> slices(a, R.id.sale_pie_chart).equals(List.of("占比甲=3.0", "占比乙=1.0")));
        assertEquals(List.of("占比乙=900.0", "占比甲=300.0"), slices(a, R.id.money_pie_chart));
        // Each product had one buyer, so the customer pie has two slices of 1.
        assertEquals(List.of("占比甲=1.0", "占比乙=1.0"), slices(a, R.id.custom_pie_chart));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_money_chart).getVisibility());
        View legend = Reports.row(a.findViewById(R.id.sale_recycler), 0);
        assertEquals("占比甲", text(legend, R.id.tv_product_name));
        // 3 of the 4 units sold is 75 %.
        assertEquals("75 %", text(legend, R.id.tv_product_percent));

        pick(a.findViewById(R.id.ll_product_time), "今日");
        // 今日 leaves out the second product's sale from another day, so only the 300 slice remains.
        TestServer.waitFor(() -> slices(a, R.id.money_pie_chart).equals(List.of("占比甲=300.0")));
    }

    /** Ticks the check box with that text somewhere in the list of a filter screen. */
    private static void tick(Activity filter, String text) {
        RecyclerView rows = filter.findViewById(R.id.recycler_view);
        // Waits for the filter screen's list to load before searching it.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        Reports.row(rows, 0);
        CheckBox box = find(rows, text);
        assertTrue("no " + text, box != null);
        box.performClick();
    }

    private static CheckBox find(View v, String text) {
        // contentEquals compares the text with the check box's CharSequence without needing a
        // String.
        if (v instanceof CheckBox && text.contentEquals(((CheckBox) v).getText())) {
            return (CheckBox) v;
        }
        // A depth-first search through view groups; the first matching check box wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** "name:value" of each series of the chart at this month. */
    private static List<String> thisMonth(Activity a, int chart) {
        LineData data = ((LineChart) a.findViewById(chart)).getData();
        // The zero-based month is used as the entry index, so this reads the current month when
        // the twelve x values run from January.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        List<String> points = new ArrayList<>();
        // Before the first reply the data is null and the result is empty, so the waits keep
        // polling.
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            points.add(data.getDataSetByIndex(i).getLabel() + ":" + data.getDataSetByIndex(i).getEntryForIndex(month).getVal());
        }
        return points;
    }

    private static ProductReportTrendActivity trend() {
        ProductReportDetailActivity detail = Reports.open(ProductReportDetailActivity.class, null);
        detail.findViewById(R.id.top_ref).performClick();
        Reports.menu(1); // 趋势分析
        return Reports.open(ProductReportTrendActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    /** Runs the filter screen the trend started (ticks, 完成) and hands its result back. */
    private static void filter(ProductReportTrendActivity a, Class<? extends Activity> screen, String... ticks) {
        Intent open = shadowOf(a).getNextStartedActivity();
        // The intent started by the menu pick must target the expected filter screen.
        assertEquals(screen.getName(), open.getComponent().getClassName());
        Activity filter = Reports.open(screen, open);
        for (String t : ticks) {
            tick(filter, t);
        }
        // top_ref confirms the filter and sets its result intent.
        filter.findViewById(R.id.top_ref).performClick();
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void trendShowsTheMonthsOfAllOrOfTheProductsPicked() {
        String[] ids = Reports.productLine("趋势线", "趋势甲", "趋势乙");
        String x = Reports.insert("custom", "name", "趋势客户");
        // The first product sells 2 units for 200 and the second 5 units for 50. The asserts below
        // show that sale_line_chart carries the amounts and money_line_chart the quantities.
        Reports.sold(ids[1], x, 2, "200", Reports.now());
        Reports.sold(ids[2], x, 5, "50", Reports.now());
        ProductReportTrendActivity a = trend();
        // With no product picked, a single series labelled 全部 is shown.
        TestServer.waitFor(() -> thisMonth(a, R.id.sale_line_chart).size() == 1);
        assertTrue(thisMonth(a, R.id.sale_line_chart).get(0).startsWith("全部:"));
        assertEquals(12, ((LineChart) a.findViewById(R.id.sale_line_chart)).getData().getXValCount());

        pick(a.findViewById(R.id.ll_product_sort), "查看具体产品的趋势分析");
        // The series follow the tick order, so the second product comes first and the first
        // product's name lands in checkbox2 and in legend row 1.
        filter(a, TrendProductFilterActivity.class, "趋势乙", "趋势甲");
        TestServer.waitFor(() -> thisMonth(a, R.id.sale_line_chart).equals(List.of("趋势乙:50.0", "趋势甲:200.0")));
        assertEquals(List.of("趋势乙:5.0", "趋势甲:2.0"), thisMonth(a, R.id.money_line_chart));
        assertEquals(List.of("趋势乙:1.0", "趋势甲:1.0"), thisMonth(a, R.id.custom_line_chart));
        assertEquals("趋势甲", ((TextView) a.findViewById(R.id.checkbox2)).getText().toString());
        assertEquals("趋势甲", text(Reports.row(a.findViewById(R.id.money_recycler), 1), R.id.tv_product_name));
    }

    @Test
    public void sortFilterTakesAtMostThreeLines() {
        String[] ids = Reports.productLine("类别线", "类别甲");
        Reports.sold(ids[1], Reports.insert("custom", "name", "类别客户"), 1, "700", Reports.now());
        ProductReportTrendActivity a = trend();
        pick(a.findViewById(R.id.ll_product_sort), "查看产品类别的趋势分析");
        // Four entries are ticked against a limit of three. The fourth raises the toast and is not
        // kept, as the check box labels below show.
        filter(a, TrendSortFilterActivity.class, "类别线", "软件", "硬件", "服务");
        assertEquals("最多选择3个", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> thisMonth(a, R.id.sale_line_chart).size() == 3);
        // Only the seeded line has a sale, 700 this month, and it is the first series.
        assertEquals("类别线:700.0", thisMonth(a, R.id.sale_line_chart).get(0));
        assertEquals(List.of("类别线", "软件", "硬件"), List.of(text(a.getWindow().getDecorView(), R.id.checkbox1),
                text(a.getWindow().getDecorView(), R.id.checkbox2), text(a.getWindow().getDecorView(), R.id.checkbox3)));
    }
}
