/*
 * Checks each statistics screen behind the dashboard's tiles against rows seeded in the test
 * server's store. Every test seeds rows in a year offset that no other test uses. It opens the
 * screen through open, which waits for the first answer and then picks that year. It then waits
 * until the bar chart shows the seeded data before reading labels and bar values. Bars are read by
 * data set and x index from the chart's BarData, and one test counts the texts the chart actually
 * draws.
 */
package com.day.likecrm.salesplan;

import static com.day.likecrm.salesplan.Plans.add;
import static com.day.likecrm.salesplan.Plans.text;
import static com.day.likecrm.salesplan.Plans.year;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The statistics behind the dashboard's tiles, each on a year of its own picked in its year picker. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /** Opens the screen, lets its first answer come, and picks the year offset years from now. */
    private static <T extends Activity> T open(Class<T> type, int offset) {
        T screen = Robolectric.buildActivity(type).setup().get();
        // Waiting first means the default year's reply is already in before the pick asks for
        // another year.
        answered(screen);
        Plans.pickYear(screen, offset);
        return screen;
    }

    private static BarData chart(Activity screen) {
        return ((BarChart) screen.findViewById(R.id.barchart)).getData();
    }

    /** Waits until the chart holds an answer: bars, or the no-data hint. */
    private static void answered(Activity screen) {
        // Either sign ends the wait: the no-data hint shows or the chart has x values. A year
        // without data therefore does not block.
        TestServer.waitFor(() -> screen.findViewById(R.id.tv_not_data).getVisibility() == View.VISIBLE
                || chart(screen).getXValCount() > 0);
    }

    private static float bar(Activity screen, int set, int index) {
        // set selects the data set and index the x position within it.
        return chart(screen).getDataSetByIndex(set).getEntryForIndex(index).getVal();
    }

    @Test
    public void marketTaskShowsTheQuarterAgainstItsTargets() {
        String y = String.valueOf(year(-4));
        for (int m = 1; m <= 3; m++) {
            // Three monthly targets of 3000 make the quarter's 9000. The 4500 contract is half of
            // that, shown as 50%.
            add("sale_target", "queryType", "2", "ownerId", 1L, "checkType", "1", "salesAmount", 3000, "year", y, "month", m);
        }
        add("contract", "empId", 1L, "totalAmount", "4500", "contractDate", y + "-02-01");
        MarketTaskActivity screen = open(MarketTaskActivity.class, -4);
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the year's answer first: replies come unordered
        Plans.pickPeriod(screen, 3);
        TestServer.waitFor(() -> "一季度完成".equals(text(screen, R.id.tv_yearly_title)));
        assertEquals("4500.00元", text(screen, R.id.tv_yearly_complete));
        assertEquals("9000.00元", text(screen, R.id.tv_target));
        assertEquals("50%", text(screen, R.id.tv_complete_plan));
        // Months run backwards, so February, where the contract falls, is index 1 of set 0.
        assertEquals(Arrays.asList("3月", "2月", "1月"), chart(screen).getXVals());
        assertEquals(4500f, bar(screen, 0, 1), 0.01f);
    }

    @Test
    public void contractStatisticsShowsReceivedAndSignedPerMonth() {
        String y = String.valueOf(year(-3));
        add("contract", "empId", 1L, "totalAmount", "2000", "contractDate", y + "-03-10");
        add("receiving", "empId", 1L, "amount", "800", "receivingDate", y + "-03-20");
        add("receiving", "empId", 1L, "amount", "400", "receivingDate", y + "-05-02");
        ContractStatisticsActivity screen = open(ContractStatisticsActivity.class, -3);
        // The received total adds the March payment of 800 and the May payment of 400.
        TestServer.waitFor(() -> text(screen, R.id.tv_returned_money).equals("已回款   1200.00元"));
        assertEquals("签约金额   2000.00元", text(screen, R.id.tv_contract_money));
        // The twelve months run from 12月 at index 0 down to 1月 at index 11, so 3月 is index 9 and
        // 5月 is index 7. Set 0 holds signed amounts and set 1 holds received amounts.
        assertEquals("3月", chart(screen).getXVals().get(9));
        assertEquals(2000f, bar(screen, 0, 9), 0.01f);
        assertEquals(800f, bar(screen, 1, 9), 0.01f);
        assertEquals(400f, bar(screen, 1, 7), 0.01f);
    }

    @Test
    public void newStatisticsCountsCustomersAndContactsPerMonth() {
        String y = String.valueOf(year(-2));
        add("custom", "empId", 1L, "name", "新增客户一" + y, "createDate", y + "-01-05 10:00:00");
        add("custom", "empId", 1L, "name", "新增客户二" + y, "createDate", y + "-01-25 10:00:00");
        add("custom", "empId", 1L, "name", "新增客户三" + y, "createDate", y + "-12-01 10:00:00");
        add("contacts", "empId", 1L, "name", "新增联系人" + y, "createDate", y + "-01-07 10:00:00");
        NewStatisticsActivity screen = open(NewStatisticsActivity.class, -2);
        // Waiting on both the 12 x values and the January customer count of 2 rules out a chart
        // that is still empty or holds an earlier answer.
        TestServer.waitFor(() -> chart(screen).getXValCount() == 12 && bar(screen, 1, 11) == 2f);
        assertEquals("1月", chart(screen).getXVals().get(11));
        // Set 1 counts customers and set 0 counts contacts. January has 2 customers and 1 contact,
        // and index 0, December, has 1 customer.
        assertEquals(1f, bar(screen, 0, 11), 0f);
        assertEquals(1f, bar(screen, 1, 0), 0f);
    }

    /** The texts the chart draws, the last of draws drawings one after another. */
    private static List<String> drawn(BarChart chart, int draws) {
        List<String> texts = new ArrayList<>();
        // The chart needs a size before it can draw; measure and layout fix it at 1000 x 1000.
        chart.measure(0, 0);
        chart.layout(0, 0, 1000, 1000);
        for (int i = 0; i < draws; i++) {
            // Only the texts of the last draw are kept. The earlier passes exist just to draw the
            // chart repeatedly.
            texts.clear();
            chart.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                }
            });
        }
        return texts;
    }

    @Test
    public void newStatisticsAxisKeepsItsLabelsOverRedraws() {
        String y = String.valueOf(year(4));
        add("custom", "empId", 1L, "name", "轴客户一" + y, "createDate", y + "-01-05 10:00:00");
        add("custom", "empId", 1L, "name", "轴客户二" + y, "createDate", y + "-01-25 10:00:00");
        NewStatisticsActivity screen = open(NewStatisticsActivity.class, 4);
        // Two January customers make the year's top value 2, so the wait holds until this year's
        // data is shown.
        TestServer.waitFor(() -> chart(screen).getXValCount() == 12 && chart(screen).getYMax() == 2f);
        Plans.pickPeriod(screen, 3);
        // A quarter leaves three months on the x axis. Waiting for 3 makes sure the period pick
        // has taken effect before drawing.
        TestServer.waitFor(() -> chart(screen).getXValCount() == 3);

        // the right axis of 0 .. 2 customers: 0, 1, 2, however often it is drawn
        assertTrue(drawn((BarChart) screen.findViewById(R.id.barchart), 5).contains("1"));
    }

    @Test
    public void winStatisticsCountsWonOpportunitiesPerMonth() {
        String y = String.valueOf(year(2));
        // Stage 5 rows count as won, and their updateDate decides the month.
        add("opportunity", "empId", 1L, "name", "赢单一" + y, "saleStage", 5L, "saleAmount", "100", "updateDate", y + "-04-08");
        add("opportunity", "empId", 1L, "name", "赢单二" + y, "saleStage", 5L, "saleAmount", "100", "updateDate", y + "-04-18");
        add("opportunity", "empId", 1L, "name", "赢单三" + y, "saleStage", 5L, "saleAmount", "100", "updateDate", y + "-06-01");
        // This stage 6 row falls in April and must not add to April's count.
        add("opportunity", "empId", 1L, "name", "输单" + y, "saleStage", 6L, "saleAmount", "100", "updateDate", y + "-04-09");
        WinStatisticsActivity screen = open(WinStatisticsActivity.class, 2);
        TestServer.waitFor(() -> chart(screen).getXValCount() == 12 && bar(screen, 0, 8) == 2f);
        // In the backward month order, index 8 is 4月 with two wins and index 6 is 6月 with one.
        assertEquals("4月", chart(screen).getXVals().get(8));
        assertEquals(1f, bar(screen, 0, 6), 0f);
    }

    @Test
    public void causeStatisticsCountsLostOpportunitiesPerReason() {
        String y = String.valueOf(year(3));
        // Two rows share one losing reason and one row has another, so one bar reads 2 and the
        // other reads 1.
        add("opportunity", "empId", 1L, "name", "输单一" + y, "saleStage", 6L, "losingReason", "33", "updateDate", y + "-06-02");
        add("opportunity", "empId", 1L, "name", "输单二" + y, "saleStage", 6L, "losingReason", "33", "updateDate", y + "-07-02");
        add("opportunity", "empId", 1L, "name", "输单三" + y, "saleStage", 6L, "losingReason", "34", "updateDate", y + "-08-02");
        CauseStatisticsActivity screen = open(CauseStatisticsActivity.class, 3);
        // The wait ends only on these exact labels in this order. The bar at 竞争对手 reads 1 and the
        // bar at 价格太高 reads 2.
        TestServer.waitFor(() -> chart(screen).getXVals().equals(Arrays.asList("竞争对手", "价格太高")));
        assertEquals(1f, bar(screen, 0, 0), 0f);
        assertEquals(2f, bar(screen, 0, 1), 0f);
    }
}
