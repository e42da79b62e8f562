/*
 * Drives the dashboard's three list panels through Robolectric against the test server. Each test
 * seeds records carrying a `System.nanoTime()` tag and builds the main screen from the login
 * intent. It then clicks a panel and rebuilds the activity that the click started from the
 * captured intent. The assertions look only for rows carrying the run's tag, or compare counts
 * against a baseline read in the same test, so rows left by earlier runs do not change the
 * outcome. `open` fixes the order every test relies on: click, take the next started intent, check
 * its target class, then build the screen.
 */
package com.day.likecrm.spectaculars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.spectaculars.actvity.CompleteListActivity;
import com.day.likecrm.spectaculars.actvity.ForgetClientActivity;
import com.day.likecrm.spectaculars.actvity.RecycleMoneyActivity;
import com.day.likecrm.spectaculars.bean.CompleteClientBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The lists behind the dashboard's panels: customers to complete, customers not followed up, money to come. */
@RunWith(RobolectricTestRunner.class)
public class PanelListsTest {

    /**
     * The started intent is taken off the main activity's shadow, so each click must be followed
     * by exactly one `open` before the next panel is tried. `setup()` runs the screen through
     * create, start and resume, so its first load is already requested on return.
     */
    private static <T extends Activity> T open(FragmentActivity main, View panel, Class<T> screen) {
        panel.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails on the wrong screen before any building is attempted, so a mis-wired panel reports
        // the class it opened rather than a layout error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A new customer of the user whose last follow-up lies the days back. */
    private static String customer(String name, int daysAgo) {
        // The insert sends only name and short name; the returned id is then used to backdate the
        // row.
        String id = Board.add("custom/insert.do", "name", name, "shortName", name);
        Calendar day = Calendar.getInstance();
        // Moves today back by the given number of days: with daysAgo 90 the stored date lies 90
        // days before now, time of day kept.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
        // Both dates are set to the same value in the store after the insert, so the customer's
        // creation and last update both lie `daysAgo` back.
        TestServer.start().store.update("custom", id, Map.of("createDate", date, "updateDate", date));
        return id;
    }

    @Test
    public void incompleteCustomersListInFull() {
        Intent home = TestServer.login();
        // Makes this run's names unique, so earlier runs' customers never satisfy the `contains`
        // checks.
        String tag = "完善" + System.nanoTime();
        for (int i = 0; i < 4; i++) {
            // Four customers with only a name and short name, one more than the dashboard's inline
            // list shows.
            Board.add("custom/insert.do", "name", "客户" + i + tag, "shortName", "客" + i + tag);
        }
        FragmentActivity main = Board.main(home);
        RecyclerView inline = main.findViewById(R.id.completeRecycler);
        // The dashboard caps its inline list at three, so the fourth customer can only be found on
        // the full screen.
        assertEquals(3, inline.getAdapter().getItemCount());
        CompleteListActivity list = open(main, main.findViewById(R.id.layout_complete_client), CompleteListActivity.class);
        RecyclerView all = list.findViewById(R.id.completeRecycler);
        // The full list loads after `setup()`; `>= 4` because customers from other runs may also
        // be listed.
        TestServer.waitFor(() -> all.getAdapter().getItemCount() >= 4);
        List<String> names = new ArrayList<>();
        for (Object bean : ((BaseQuickAdapter<?, ?>) all.getAdapter()).getData()) {
            // Short names are compared, since the tag was put into both the name and the short
            // name.
            names.add(((CompleteClientBean) bean).getShortName());
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(names.contains("客" + i + tag));
        }
    }

    @Test
    public void customersNotFollowedUpByTheChosenDays() {
        Intent home = TestServer.login();
        String tag = "未跟" + System.nanoTime();
        // 90 days back lies outside both the 60-day default and 30 days; 45 days back lies outside
        // 30 days only.
        customer("久" + tag, 90);
        customer("近" + tag, 45);
        FragmentActivity main = Board.main(home);
        // The default window must be 60 days for the baseline below to hold.
        assertEquals("60天", Board.text(main, R.id.tv_call_time));
        // Baseline count under 60 days: it includes the 90-day customer but not the 45-day one.
        int sixty = Integer.parseInt(Board.text(main, R.id.tv_forget_num));
        main.findViewById(R.id.layout_call_time).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView days = choice.findViewById(R.id.lv_select_time);
        // Row 0 of the dialog's list is the 30-day choice, as the next assertion checks.
        days.performItemClick(null, 0, 0);
        assertEquals("30天", Board.text(main, R.id.tv_call_time));
        // Narrowing from 60 to 30 days adds exactly the 45-day customer, so the count must reach
        // `sixty + 1`; with a baseline of 7, the new count is 8.
        TestServer.waitFor(() -> Integer.parseInt(Board.text(main, R.id.tv_forget_num)) == sixty + 1);

        // Opens the list through the panel that holds the count, so the list is the one the number
        // describes.
        ForgetClientActivity list = open(main, Board.panel(main, R.id.tv_forget_num), ForgetClientActivity.class);
        String rows = String.join("\n", Board.rows(list.findViewById(R.id.listview)));
        // The joined rows serve as the failure message, so a miss shows what the list did hold.
        assertTrue(rows, rows.contains("久" + tag) && rows.contains("近" + tag));
        // The list's total must match the 30-day count, so the chosen window carries over to the
        // list screen.
        assertEquals("共" + (sixty + 1) + "个", Board.text(list, R.id.tv_num));
    }

    @Test
    public void moneyToComeListsTheContractsNotPaidInFull() {
        Intent home = TestServer.login();
        String tag = "回款" + System.nanoTime();
        String custom = Board.add("custom/insert.do", "name", "客户" + tag, "shortName", "客" + tag);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Contract with 8000 in total and 3000 received below, leaving 5000 open.
        String part = Board.add("contract/insert.do", "title", "甲" + tag, "customId", custom, "totalAmount", "8000", "contractDate", today);
        Board.add("receiving/insert.do", "contractId", part, "amount", "3000");
        // Contract with nothing received, so its whole 5000 is open.
        Board.add("contract/insert.do", "title", "乙" + tag, "customId", custom, "totalAmount", "5000", "contractDate", today);
        // Contract paid in full by the 2000 received below, so it must not be listed.
        String paid = Board.add("contract/insert.do", "title", "丙" + tag, "customId", custom, "totalAmount", "2000", "contractDate", today);
        Board.add("receiving/insert.do", "contractId", paid, "amount", "2000");
        FragmentActivity main = Board.main(home);
        RecycleMoneyActivity list = open(main, main.findViewById(R.id.layout_view), RecycleMoneyActivity.class);
        ListView contracts = list.findViewById(R.id.listview);
        List<String> rows = Board.rows(contracts);
        String all = String.join("\n", rows);
        assertTrue(all, all.contains("甲" + tag) && all.contains("乙" + tag) && !all.contains("丙" + tag));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains("甲" + tag)) {
                // The first contract's row must show 8000 minus 3000, that is 5000. The row is
                // found by its title, so the second contract's total of 5000 cannot satisfy this
                // check.
                assertTrue(rows.get(i), rows.get(i).contains("5000"));
                // The click uses the row's position in the list; no view is passed.
                contracts.performItemClick(null, i, 0);
            }
        }
        // Only one row matches the tag, so the next started intent is the detail screen it opened.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AgreementDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened for the contract id returned by its insert, passed as `billId`.
        assertEquals(part, detail.getStringExtra("billId"));
    }
}
