/*
 * Checks the sales dashboard and the funnel screen against rows seeded in the test server's store.
 * Each funnel test writes its data into a year of its own and opens SalesPlanActivityMain. After
 * each pick it waits for the latest dialog to close, then compares the sums and funnel stages on
 * screen with the seeded amounts. Login in setUp runs before any screen opens. The single-stage
 * test changes shared stage rows and restores them in finally.
 */
package com.day.likecrm.salesplan;

import static com.day.likecrm.salesplan.Plans.add;
import static com.day.likecrm.salesplan.Plans.text;
import static com.day.likecrm.salesplan.Plans.year;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.OrbitActivity;
import com.day.likecrm.common.entity.SaleLoudouBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import crmserver.Store;

/** The dashboard (仪表盘) and the sales funnel (销售漏斗) with its year, period and scope pickers. */
@RunWith(RobolectricTestRunner.class)
public class SalesPlanTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    @Test
    public void dashboardTilesOpenTheirScreens() {
        Activity board = Robolectric.buildActivity(SalesPlanActivity.class).setup().get();
        int[] tiles = {R.id.layout_sales_plan, R.id.layout_task_statistics, R.id.layout_contract_statistics,
                R.id.layout_new_statistics, R.id.layout_win, R.id.layout_cause_statistics, R.id.layout_track};
        // This array runs parallel to tiles: the i-th tile must start the i-th class, so the two
        // arrays change together.
        Class<?>[] screens = {SalesPlanActivityMain.class, MarketTaskActivity.class, ContractStatisticsActivity.class,
                NewStatisticsActivity.class, WinStatisticsActivity.class, CauseStatisticsActivity.class, OrbitActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            board.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop step sees only
            // the launch caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opportunities, a contract, money received and monthly targets of the year, mine and a subordinate's. */
    private static String funnelYear(int offset) {
        // Each test passes a different offset, so every test's sums come only from its own rows.
        String y = String.valueOf(year(offset));
        add("opportunity", "empId", 1L, "name", "漏斗A" + y, "saleStage", 1L, "saleAmount", "1000", "budgetDate", y + "-02-10");
        add("opportunity", "empId", 1L, "name", "漏斗B" + y, "saleStage", 3L, "saleAmount", "2000", "budgetDate", y + "-03-05");
        add("opportunity", "empId", 1L, "name", "漏斗C" + y, "saleStage", 2L, "saleAmount", "4000", "budgetDate", y + "-08-01");
        // D is the only row of empId 2, so it counts only once subordinates are included.
        add("opportunity", "empId", 2L, "name", "漏斗D" + y, "saleStage", 1L, "saleAmount", "700", "budgetDate", y + "-01-20");
        add("contract", "empId", 1L, "totalAmount", "3000", "contractDate", y + "-02-01");
        add("receiving", "empId", 1L, "amount", "1200", "receivingDate", y + "-03-01");
        for (int m = 1; m <= 3; m++) {
            // Targets of 2000 for months 1 to 3 give the first quarter's 6000.
            add("sale_target", "queryType", "2", "ownerId", 1L, "checkType", "1", "salesAmount", 2000, "year", y, "month", m);
        }
        return y;
    }

    private static void settle() {
        // Waiting until the latest dialog no longer shows puts the next step after the screen's
        // reply.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<SaleLoudouBean> funnel(Activity screen) {
        // Reads the stages the funnel view holds in its field mList, using reflection.
        return ReflectionHelpers.getField(screen.findViewById(R.id.top_view), "mList");
    }

    @Test
    public void funnelShowsThePickedQuarterOfThePickedYear() {
        String y = funnelYear(-5);
        Activity screen = Robolectric.buildActivity(SalesPlanActivityMain.class).setup().get();
        settle();
        // Index 3 is 第一季度, so only January to March count: A (Feb, 1000) and B (Mar, 2000) are in,
        // but C (Aug) is not.
        Plans.pickPeriod(screen, 3);
        settle();
        Plans.pickYear(screen, -5);
        settle();
        assertEquals(y + "年", text(screen, R.id.theyear_yyyy));
        assertEquals("第一季度", text(screen, R.id.theyear_time));
        // 6000 is three months of 2000 targets. 3000 is the February contract and 1200 is the
        // March payment.
        assertEquals("6000.00元", text(screen, R.id.theyear_jh));
        assertEquals("3000.00元", text(screen, R.id.theyear_ed));
        assertEquals("1200.00元", text(screen, R.id.theyear_jhed));
        // A + B = 1000 + 2000 = 3000. D is left out because the scope is still 我的.
        assertEquals("￥3000.00元", text(screen, R.id.dsp_lin3_text));
        assertEquals("￥1300.00元", text(screen, R.id.Forecastmoney));
        assertEquals("￥6000.00元", text(screen, R.id.goalmoney));
        List<SaleLoudouBean> stages = funnel(screen);
        assertEquals("初步接洽 10%", stages.get(0).name);
        assertEquals("1000.00", stages.get(0).amount);
        // Stage 2 holds only C, dated August, so the quarter leaves it at 0. Stage 3 holds B.
        assertEquals("0.00", stages.get(1).amount);
        assertEquals("2000.00", stages.get(2).amount);
    }

    @Test
    public void includingSubordinatesAddsTheirOpportunities() {
        funnelYear(5);
        Activity screen = Robolectric.buildActivity(SalesPlanActivityMain.class).setup().get();
        settle();
        Plans.pickYear(screen, 5);
        settle();
        // No period is picked here, and the total 1000 + 2000 + 4000 = 7000 covers all three empId
        // 1 opportunities of the year.
        assertEquals("￥7000.00元", text(screen, R.id.dsp_lin3_text));
        Plans.pickScope(screen, 1);
        settle();
        assertEquals("包含下属", text(screen, R.id.tv_myself));
        // The first stage now adds D: 1000 + 700 = 1700, and the total grows by 700 to 7700.
        assertEquals("1700.00", funnel(screen).get(0).amount);
        assertEquals("￥7700.00元", text(screen, R.id.dsp_lin3_text));
    }

    @Test
    public void funnelOfASingleStageIsDrawn() {
        Store store = TestServer.start().store;
        // Keeps only the enabled stages other than 初步接洽 and 输单. Disabling them leaves the funnel
        // with exactly one stage.
        List<Map<String, Object>> others = store.find("sale_stage", s -> !"初步接洽".equals(s.get("stageName"))
                && !"输单".equals(s.get("stageName")) && "1".equals(s.get("isEnabled")));
        for (Map<String, Object> stage : others) {
            store.update("sale_stage", stage.get("id"), Map.of("isEnabled", "0"));
        }
        try {
            Activity screen = Robolectric.buildActivity(SalesPlanActivityMain.class).setup().get();
            settle();
            assertEquals(1, funnel(screen).size());
            View view = screen.findViewById(R.id.top_view);
            // Drawing onto a 480 x 800 bitmap must finish without throwing for a one-stage funnel.
            // Nothing else is asserted.
            view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        } finally {
            for (Map<String, Object> stage : others) {
                // Re-enables only the stages this test turned off, so later tests see the stages
                // as they were.
                store.update("sale_stage", stage.get("id"), Map.of("isEnabled", "1"));
            }
        }
    }
}
