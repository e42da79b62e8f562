/*
 * Tests the main screen's dashboard tab. figures reads every counter and the three bars of the
 * month. The first test reads them before and after seeding one row of each kind through the
 * endpoints, and expects each counter to rise by one. The other tests hide a panel through the
 * board settings screen, switch the board to another person through the person picker popup, and
 * check that a newcomer's board drops the previous person's incomplete customers.
 */
package com.day.likecrm.spectaculars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.spectaculars.actvity.ChangeSpeActvity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import crmserver.Store;

/** The dashboard tab: its figures, the person it shows and the choice of its panels. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The counters that figures reads; each is keyed by its resource entry name.
     */
    private static final int[] COUNTERS = {R.id.tv_new_client_person, R.id.tv_new_opportunity_person,
            R.id.tv_new_contact_person, R.id.tv_new_clue_person, R.id.tv_phone_call_ge_person,
            R.id.tv_phone_call_ci_person, R.id.tv_call_on_ge_person, R.id.tv_call_on_ci_person,
            R.id.tv_new_client_department, R.id.tv_call_on_ci_department, R.id.tv_recycle_mun_id,
            R.id.tv_await_client, R.id.tv_await_opportunity, R.id.tv_complete_count};

    /** Each counter's number, and the bars of the month: forecast, signed, received (0 for the empty chart). */
    private static Map<String, Integer> figures(FragmentActivity main) {
        Map<String, Integer> figures = new LinkedHashMap<>();
        for (int id : COUNTERS) {
            // Every non-digit is stripped before parsing, so "12个" counts as 12; a text with no
            // digits makes parseInt throw.
            figures.put(main.getResources().getResourceEntryName(id), Integer.parseInt(Board.text(main, id).replaceAll("\\D", "")));
        }
        BarData bars = ((BarChart) main.findViewById(R.id.barchart)).getData();
        int[] colors = bars.getColors();
        for (int i = 0; i < 3; i++) {
            // Three equal colors are taken to mean the empty chart, and every bar is then read as
            // 0.
            boolean empty = colors[0] == colors[1] && colors[1] == colors[2];
            figures.put("bar" + i, empty ? 0 : (int) bars.getDataSetByIndex(0).getEntryForIndex(i).getVal());
        }
        return figures;
    }

    @Test
    public void figuresCountTheRowsOfTheMonth() {
        Intent home = TestServer.login();
        // The main screen is opened again for the after reading, so the dashboard loads the new
        // rows afresh.
        Map<String, Integer> before = figures(Board.main(home));
        String tag = "看板" + System.nanoTime();
        String custom = Board.add("custom/insert.do", "name", "客户" + tag, "shortName", "客" + tag);
        Board.add("contacts/insert.do", "name", "联系人" + tag, "customId", custom);
        Board.add("opportunity/insert.do", "name", "机会" + tag, "customId", custom, "saleAmount", "1000");
        Board.add("saleleads/insert.do", "name", "线索" + tag, "companyName", "公司" + tag, "empId", "1");
        String contract = Board.add("contract/insert.do", "title", "合同" + tag, "customId", custom, "totalAmount", "8000",
                "contractDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Board.add("receiving/insert.do", "contractId", contract, "amount", "3000");
        Board.add("punchline/insert.do", "customId", custom, "content", "拜访", "address", "地址" + tag);
        Board.add("salesrecord/insert.do", "billType", "CUSTOM", "billId", custom, "trackType", "50", "content", "电话");

        Map<String, Integer> after = figures(Board.main(home));
        Map<String, Integer> added = new LinkedHashMap<>();
        for (String key : before.keySet()) {
            // For each key, the change between the two readings.
            added.put(key, after.get(key) - before.get(key));
        }
        Map<String, Integer> expected = new LinkedHashMap<>();
        for (String key : before.keySet()) {
            expected.put(key, 1);
        }
        expected.put("bar0", 100);  // 1000 at the first stage's 10%
        expected.put("bar1", 8000);
        expected.put("bar2", 3000);
        assertEquals(expected, added);
    }

    @Test
    public void boardSettingsHideAPanel() {
        FragmentActivity main = Board.main(TestServer.login());
        LinearLayout panels = main.findViewById(R.id.layout_home_page);
        // Eight panels are shown before any setting changes.
        assertEquals(8, panels.getChildCount());
        main.findViewById(R.id.tv_board_set).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeSpeActvity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChangeSpeActvity> settings = Robolectric.buildActivity(ChangeSpeActvity.class, intent).setup();
        RecyclerView cards = settings.get().findViewById(R.id.recycler_view);
        assertEquals(8, cards.getAdapter().getItemCount());
        cards.findViewHolderForAdapterPosition(3).itemView.performClick();  // 待收回款
        // Going back and destroying the settings screen lets the change reach the main screen: one
        // panel fewer, and the counter view inside it is gone.
        settings.get().onBackPressed();
        settings.destroy();
        assertEquals(7, panels.getChildCount());
        assertNull(main.findViewById(R.id.tv_recycle_mun_id));
    }

    @Test
    public void pickingASubordinateShowsTheirBoard() {
        FragmentActivity main = Board.main(TestServer.login());
        // The board first shows the logged-in person, with the target that person has.
        assertEquals("张伟", Board.text(main, R.id.tv_current_name));
        assertEquals("10.00", Board.text(main, R.id.tv_target_money));  // his target: 100000
        // ll_top becomes visible only after loading, so the test waits before clicking it.
        TestServer.waitFor(() -> main.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_top).performClick();
        GridView people = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.memo_main_menu_dia2_gridView1);
        // The person's position is found by name in the popup's grid; it stays -1 if the name is
        // absent.
        int lina = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("李娜".equals(((Partner) people.getAdapter().getItem(i)).getName())) {
                lina = i;
            }
        }
        people.performItemClick(null, lina, 0);
        // The name and the target both update asynchronously after the pick.
        TestServer.waitFor(() -> "李娜".equals(Board.text(main, R.id.tv_current_name)));
        TestServer.waitFor(() -> "15.00".equals(Board.text(main, R.id.tv_target_money)));  // hers: 150000
    }

    @Test
    public void aPersonWithoutIncompleteCustomersShowsNoneOfTheFormerOnes() {
        String tag = "待完善" + System.nanoTime();
        Board.add("custom/insert.do", "name", "客户" + tag, "shortName", tag);
        Store store = TestServer.start().store;
        Map<String, Object> row = new HashMap<>();
        row.put("corpId", 1);
        row.put("deptId", 2);
        row.put("empName", "新人" + tag);
        row.put("position", "销售代表");
        // The newcomer is inserted straight into the store and removed in finally, so later tests'
        // pickers do not see it.
        Object newcomer = store.insert("employee", row).get("id");
        try {
            FragmentActivity main = Board.main(TestServer.login());
            RecyclerView complete = main.findViewById(R.id.completeRecycler);
            TestServer.waitFor(() -> !((BaseQuickAdapter<?, ?>) complete.getAdapter()).getData().isEmpty());
            TestServer.waitFor(() -> main.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
            main.findViewById(R.id.ll_top).performClick();
            GridView people = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.memo_main_menu_dia2_gridView1);
            int position = -1;
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (("新人" + tag).equals(((Partner) people.getAdapter().getItem(i)).getName())) {
                    position = i;
                }
            }
            people.performItemClick(null, position, 0);
            TestServer.waitFor(() -> ("新人" + tag).equals(Board.text(main, R.id.tv_current_name)));
            // With the newcomer shown, the count reads 0个 and the list is emptied rather than
            // keeping the previous person's customers.
            TestServer.waitFor(() -> "0个".equals(Board.text(main, R.id.tv_complete_count)));
            assertEquals(0, ((BaseQuickAdapter<?, ?>) complete.getAdapter()).getData().size());
        } finally {
            store.delete("employee", newcomer);
        }
    }
}
