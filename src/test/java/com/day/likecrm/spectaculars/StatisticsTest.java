/*
 * Opens the dashboard's statistics cells and checks the screens behind them. The new-items screen
 * lists each kind in its own list on a view pager. The visits screen holds two fragments, one for
 * punch-ins and one for sales records. The department cells must also include records owned by
 * other employees. Every test first inserts tagged records through the app's endpoints, then
 * builds the main screen, so the dashboard and the lists see them on their first load.
 */
package com.day.likecrm.spectaculars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.spectaculars.actvity.BoardNewStatisticsActivity;
import com.day.likecrm.spectaculars.actvity.BoardVisitStatisticsActivity;
import com.day.likecrm.spectaculars.fragment.BoardVisitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The statistics panels of the dashboard and the screens behind their cells. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Same click, check and build sequence as the other panel tests, without waiting; the
     * statistics cells are clicked as soon as the main screen is built.
     */
    private static <T extends Activity> T open(FragmentActivity main, int cell, Class<T> screen) {
        main.findViewById(cell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void newItemsOfTheMonthAreListedByKind() {
        Intent home = TestServer.login();
        String tag = "新统" + System.nanoTime();
        // Two customers, an opportunity and a contact tied to the first, plus a lead, so every one
        // of the four lists has an item to find.
        String custom = Board.add("custom/insert.do", "name", "客户" + tag, "shortName", "客" + tag);
        Board.add("custom/insert.do", "name", "客户二" + tag, "shortName", "客二" + tag);
        Board.add("opportunity/insert.do", "name", "机会" + tag, "customId", custom, "saleAmount", "1000");
        Board.add("saleleads/insert.do", "name", "线索" + tag, "companyName", "公司" + tag, "empId", "1");
        Board.add("contacts/insert.do", "name", "联系人" + tag, "customId", custom);
        FragmentActivity main = Board.main(home);
        BoardNewStatisticsActivity stats = open(main, R.id.ll_add_custom_person, BoardNewStatisticsActivity.class);
        assertEquals("个人新增统计", ((TextView) stats.findViewById(R.id.top_title)).getText().toString());
        // The new-items screen opens on its first page, the customers list.
        assertEquals(0, ((ViewPager) stats.findViewById(R.id.view_pager)).getCurrentItem());
        // Each list is waited on separately, since the pages may load independently.
        Board.waitForItem(stats.findViewById(R.id.custom_listView), "客户" + tag);
        Board.waitForItem(stats.findViewById(R.id.custom_listView), "客户二" + tag);
        Board.waitForItem(stats.findViewById(R.id.opp_listView), "机会" + tag);
        Board.waitForItem(stats.findViewById(R.id.clue_listView), "线索" + tag);
        Board.waitForItem(stats.findViewById(R.id.contacts_listView), "联系人" + tag);
    }

    @Test
    public void visitsAndCallsOfTheMonthAreListed() {
        Intent home = TestServer.login();
        String tag = "访统" + System.nanoTime();
        String custom = Board.add("custom/insert.do", "name", "客户" + tag, "shortName", "客" + tag);
        // A punch-in for the customer, carrying the tagged address that the visits page must show.
        Board.add("punchline/insert.do", "customId", custom, "content", "拜访", "address", "地址" + tag);
        // A sales record for the same customer with `trackType` 50 and a tagged content.
        Board.add("salesrecord/insert.do", "billType", "CUSTOM", "billId", custom, "trackType", "50", "content", "电话" + tag);
        FragmentActivity main = Board.main(home);
        BoardVisitStatisticsActivity stats = open(main, R.id.ll_visit_person, BoardVisitStatisticsActivity.class);
        // The visits screen opens on page 1, not on page 0.
        assertEquals(1, ((ViewPager) stats.findViewById(R.id.view_pager)).getCurrentItem());
        // Every fragment is checked, and the count below ensures there are exactly the two pages.
        for (Fragment page : stats.getSupportFragmentManager().getFragments()) {
            // visits show where they were made; calls whom they were about
            Board.waitForItem(page.getView(), page instanceof BoardVisitFragment ? "地址" + tag : "客户" + tag);
        }
        assertEquals(2, stats.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void departmentFiguresTakeInTheDepartmentsBelow() {
        Intent home = TestServer.login();
        String tag = "部门" + System.nanoTime();
        // Owned by employee 2 although inserted in user 1's session; only the department figures
        // should include it.
        Board.add("custom/insert.do", "name", "李娜的客户" + tag, "shortName", tag, "ownerEmpId", "2");
        Board.add("custom/insert.do", "name", "我的客户" + tag, "shortName", "我" + tag);
        FragmentActivity main = Board.main(home);
        // The department cell opens the same activity under the department title.
        BoardNewStatisticsActivity dep = open(main, R.id.ll_add_custom_dep, BoardNewStatisticsActivity.class);
        assertEquals("部门新增统计", ((TextView) dep.findViewById(R.id.top_title)).getText().toString());
        Board.waitForItem(dep.findViewById(R.id.custom_listView), "李娜的客户" + tag);
        Board.waitForItem(dep.findViewById(R.id.custom_listView), "我的客户" + tag);
        // The same main screen is reused; the earlier intent was already taken, so this one is the
        // personal screen's.
        BoardNewStatisticsActivity mine = open(main, R.id.ll_add_custom_person, BoardNewStatisticsActivity.class);
        Board.waitForItem(mine.findViewById(R.id.custom_listView), "我的客户" + tag);
        // The personal list holds the user's own customer but not the one owned by employee 2.
        assertFalse(String.join("", Board.items(mine.findViewById(R.id.custom_listView))).contains("李娜的客户" + tag));
    }
}
