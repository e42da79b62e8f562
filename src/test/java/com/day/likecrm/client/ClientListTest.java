/*
 * Drives the customer list screen under Robolectric against the test server, each test first
 * seeding customers into the server's store through Customers.add and then reading what the list
 * adapter shows. Every test logs in first, then opens the list with openList, which returns only
 * once the first page has arrived, and then clicks menus or starts the search and filter screens.
 * Screens started for a result are built by hand from the intent the list recorded, and their
 * result is handed back with receiveResult, after which the test waits for the list to reload.
 * Because loading is asynchronous, every check on the list after an action goes through
 * TestServer.waitFor.
 */
package com.day.likecrm.client;

import static com.day.likecrm.client.Customers.names;
import static com.day.likecrm.client.Customers.popupList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.ClientFilterActivity;
import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.client.activity.OrganizationActivity;
import com.day.likecrm.client.activity.SearchClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The customer list (ClientMainActivity) with its sort, status and owner menus, search and filter screens. */
@RunWith(RobolectricTestRunner.class)
public class ClientListTest {

    /** Updated after the customers of other tests, so that they come first (latest updated first). */
    private static final String LATEST = "2098-06-01 00:00:00";

    @Before
    public void setUp() {
        // Login also waits until the customer status base data is loaded, so the status menus and
        // pickers have their entries when the tests click them.
        Customers.login();
    }

    private static ClientMainActivity openList() {
        // Built with an explicit intent and run through setup, so the whole start-up has run and
        // the first load has been requested before the wait below.
        ClientMainActivity list = Robolectric.buildActivity(ClientMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientMainActivity.class)).setup().get();
        // Returns only once at least one customer has arrived, so callers can read the adapter
        // right away.
        TestServer.waitFor(() -> list.adapter.getCount() > 0);
        return list;
    }

    @Test
    public void listShowsMyCustomersLatestFirstAndTheTimeTabSortsOldestFirst() {
        // Dates are stored as "yyyy-MM-dd HH:mm:ss" strings, so comparing them as strings orders
        // them in time: "2099-01-01 10:00:00" sorts after "1999-01-01 10:00:00".
        Customers.add("列表新客户", "updateDate", "2099-01-01 10:00:00");
        Customers.add("列表旧客户", "updateDate", "1999-01-01 10:00:00");
        // Owned by employee 4 rather than the logged-in employee 1, so the default view of my
        // customers must leave it out even though it is the most recently updated.
        Customers.add("列表他人客户", "ownerEmpId", 4L, "updateDate", "2099-01-02 10:00:00");

        ClientMainActivity list = openList();
        List<String> shown = names(list.adapter.getSalelist());
        // Latest first puts the 2099-01-01 customer at position 0; the 2099-01-02 one is newer but
        // belongs to someone else.
        assertEquals("列表新客户", shown.get(0));
        assertFalse(shown.contains("列表他人客户"));

        // The time tab flips the sort to oldest first; the wait holds until the first row is dated
        // no later than the 1999 customer, which marks the reloaded page as arrived.
        list.findViewById(R.id.client_main_time).performClick();
        TestServer.waitFor(() -> list.adapter.getItem(0).getUpdateDate().compareTo("1999-01-01 10:00:00") <= 0);
        // Each neighbouring pair must be non-decreasing by updateDate; equal dates pass because of
        // the <= 0 test.
        for (int i = 1; i < list.adapter.getCount(); i++) {
            assertTrue(list.adapter.getItem(i - 1).getUpdateDate().compareTo(list.adapter.getItem(i).getUpdateDate()) <= 0);
        }
    }

    @Test
    public void statusAndFollowedMenusNarrowTheList() {
        // Two own customers that differ only in status id, so the status menu alone decides which
        // one stays.
        Customers.add("状态意向客户", "updateDate", LATEST, "customStatusId", 2L);
        Customers.add("状态潜在客户", "updateDate", LATEST, "customStatusId", 1L);
        // Owned by employee 2 but followed by employee 1 through followIds, so it is absent from
        // my customers and appears only in the followed view.
        Customers.add("关注的意向客户", "updateDate", LATEST, "ownerEmpId", 2L, "followIds", "1,", "customStatusId", 2L);
        ClientMainActivity list = openList();

        list.findViewById(R.id.client_main_z).performClick();
        // Position and id 2 pick the third entry, 意向客户, in the order the trailing comment lists.
        popupList().performItemClick(null, 2, 2); // 全部状态, 潜在客户, 意向客户
        // The wait is for the 潜在 customer to vanish, not for the 意向 one to appear, since the
        // latter is already shown before the filter applies.
        TestServer.waitFor(() -> !names(list.adapter.getSalelist()).contains("状态潜在客户"));
        assertTrue(names(list.adapter.getSalelist()).contains("状态意向客户"));

        list.findViewById(R.id.client_main_fj).performClick();
        // Position 1 switches to followed customers while the status chosen above stays in force,
        // so only followed customers with that status should remain.
        popupList().performItemClick(null, 1, 1); // 我的, 关注, 下属
        TestServer.waitFor(() -> names(list.adapter.getSalelist()).contains("关注的意向客户"));
        // The own, unfollowed customer disappears once the view shows followed customers.
        assertFalse(names(list.adapter.getSalelist()).contains("状态意向客户"));
    }

    @Test
    public void searchFindsCustomersByName() {
        Customers.add("搜索甲客户");
        Customers.add("搜索乙客户");
        ClientMainActivity list = openList();
        // top_btn3 starts the search screen; the test builds that screen itself from the intent
        // the list recorded.
        list.findViewById(R.id.top_btn3).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        SearchClientActivity search = Robolectric.buildActivity(SearchClientActivity.class, started).setup().get();
        EditText box = search.findViewById(R.id.contacts_ss);

        shadowOf(search).setCurrentFocus(box);
        // Sending with an empty box must only show the toast and not search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // "搜索" is a prefix of both seeded names, so one query should return both.
        box.setText("搜索");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for at least two rows, not exactly two, so that other stored customers matching
        // the query do not stall the test.
        TestServer.waitFor(() -> search.mAdapter.getCount() >= 2);
        assertTrue(names(search.mAdapter.getSalelist()).containsAll(List.of("搜索甲客户", "搜索乙客户")));
    }

    @Test
    public void filterScreenNarrowsTheListByStatus() {
        Customers.add("筛选意向客户", "updateDate", LATEST, "customStatusId", 2L);
        Customers.add("筛选潜在客户", "updateDate", LATEST, "customStatusId", 1L);
        ClientMainActivity list = openList();
        list.findViewById(R.id.top_btn2).performClick();
        // The filter is started for a result, so the intent comes from the for-result record and
        // is reused in receiveResult below to pair the answer with that request.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        ClientFilterActivity filter = Robolectric.buildActivity(ClientFilterActivity.class, started).setup().get();

        // client_layout1 opens the status picker, where position 1 is 意向客户; this two-entry list
        // has no 全部状态 entry, unlike the list screen's menu.
        filter.findViewById(R.id.client_layout1).performClick();
        popupList().performItemClick(null, 1, 1); // 潜在客户, 意向客户
        filter.findViewById(R.id.top_ref).performClick();
        // Confirming finishes the filter screen with its result set; the result then has to be
        // delivered to the list by hand, because separately built activities are not linked.
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        TestServer.waitFor(() -> !names(list.adapter.getSalelist()).contains("筛选潜在客户"));
        assertTrue(names(list.adapter.getSalelist()).contains("筛选意向客户"));
    }
    @Test
    public void organizationPickedInTheFilterNarrowsToItsPeoplesCustomers() {
        // Going by these names, owner 3 belongs to 销售部 and owner 1 to 总经办; picking 销售部 should keep
        // only the first customer.
        Customers.add("组织销售部客户", "updateDate", LATEST, "ownerEmpId", 3L);
        Customers.add("组织总经办客户", "updateDate", LATEST, "ownerEmpId", 1L);
        ClientMainActivity list = openList();
        list.findViewById(R.id.top_btn2).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        ClientFilterActivity filter = Robolectric.buildActivity(ClientFilterActivity.class, started).setup().get();
        filter.findViewById(R.id.client_layout12).performClick();
        // The organization field opens its own screen for a result, one level below the filter
        // screen.
        Intent orgIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
        OrganizationActivity orgs = Robolectric.buildActivity(OrganizationActivity.class, orgIntent).setup().get();
        // Waits for exactly three organizations, the full set the server offers, before looking
        // for a row by name.
        TestServer.waitFor(() -> orgs.mAdpate.getCount() == 3);
        ListView rows = orgs.findViewById(R.id.recyclerview);
        // Clicks the row whose organization is 销售部; adapter index and ListView position are the
        // same here, so i serves as both.
        for (int i = 0; i < orgs.mAdpate.getCount(); i++) {
            if ("销售部".equals(orgs.mAdpate.getItem(i).getOrgName())) {
                rows.performItemClick(null, i, i);
            }
        }
        orgs.findViewById(R.id.top_ref).performClick();
        // The chosen organization travels back to the filter, then the filter's own result goes
        // back to the list, the same two-step hand-off a real back stack would make.
        shadowOf(filter).receiveResult(orgIntent, Activity.RESULT_OK, shadowOf(orgs).getResultIntent());
        assertEquals("销售部", ((TextView) filter.findViewById(R.id.tv_organization)).getText().toString());
        filter.findViewById(R.id.top_ref).performClick();
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        TestServer.waitFor(() -> !names(list.adapter.getSalelist()).contains("组织总经办客户"));
        assertTrue(names(list.adapter.getSalelist()).contains("组织销售部客户"));
    }
}
