/*
 * Tests the opportunity list, search, picking and filter screens, the per-customer tab and the
 * scope menu. Rows are seeded straight into the test server's store through static helpers, which
 * OpportunityEditTest uses too. names() unwraps a HeaderViewListAdapter to reach
 * OpportunityNewAdpate, so its indices leave out header rows; ListView clicks add
 * getHeaderViewsCount to them. Lists load later, so each test waits for the rows it expects before
 * asserting.
 */
package com.day.likecrm.opportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.opportunity.activity.OpportunityFilterActivity;
import com.day.likecrm.opportunity.activity.OpportunityMainActivity;
import com.day.likecrm.opportunity.activity.SearchOpportunityActivity;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.adpate.OpportunityNewAdpate;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.fragment.OpportunityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The opportunity list (work grid "机会"), its search, filter, and choosing one for another screen. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityListTest {

    /**
     * Pairs up alternating keys and values; for example row("a", 1, "b", 2) gives {a=1, b=2}. An
     * odd count throws on kv[i + 1], and a key that is not a String throws ClassCastException.
     */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Object customer(String name) {
        // Owned by employee 1 in corp 1; returns the id the store gave the new row, read from the
        // row insert returns.
        return TestServer.start().store.insert("custom", row("corpId", 1L, "name", name, "shortName", name,
                "ownerEmpId", 1L)).get("id");
    }

    static Object opportunity(Object customId, String name, Object stage) {
        // The stage comes from the caller, while the amount, owner and timestamps are fixed. The
        // edit tests rely on saleAmount being "5000".
        return TestServer.start().store.insert("opportunity", row("corpId", 1L, "name", name, "customId", customId,
                "saleStage", stage, "saleAmount", "5000", "empId", 1L, "createDate", "2024-05-01 10:00:00",
                "updateDate", "2024-05-02 10:00:00")).get("id");
    }

    static List<String> names(ListView list) {
        Object a = list.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the wrapped one is taken to
        // read OpportunityEntity rows.
        OpportunityNewAdpate adapter = (OpportunityNewAdpate) (a instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Before
    public void setUp() {
        TestServer.login();
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        // Stage names shown in the list come from BaseData's stage list, so tests wait until it
        // has loaded.
        TestServer.waitFor(() -> data.getSaleStageList().size() > 0);
    }

    @Test
    public void listShowsMyOpportunities() {
        Object c = customer("列表客户");
        opportunity(c, "列表机会一", 1);
        opportunity(c, "列表机会二", 2);
        Activity a = Robolectric.buildActivity(OpportunityMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.opportunity_listView);
        TestServer.waitFor(() -> names(list).contains("列表机会二"));
        assertTrue(names(list).contains("列表机会一"));
        // The adapter index plus the header count gives the ListView position.
        shadowOf(list).performItemClick(names(list).indexOf("列表机会二") + list.getHeaderViewsCount());
        // The clicked row's entity travels to the next screen serialized under "SaleChance".
        OpportunityEntity opened = (OpportunityEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("SaleChance");
        assertEquals("列表客户", opened.getCustomName());
        // Stage 2 is shown as 需求确定, a name that comes from the stage data.
        assertEquals("需求确定", opened.getSaleStageName());
    }

    @Test
    public void searchFindsByName() {
        Object c = customer("搜索客户");
        opportunity(c, "搜索机会甲", 1);
        opportunity(c, "搜索机会乙", 1);
        opportunity(c, "别的机会", 1);
        Activity a = Robolectric.buildActivity(SearchOpportunityActivity.class).setup().get();
        EditText box = a.findViewById(R.id.contacts_ss);
        // The box is given focus before the editor action, as it has while a user types.
        shadowOf(a).setCurrentFocus(box);
        box.setText("搜索机会");
        // The send action starts the search; typing alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = a.findViewById(R.id.client_main_list);
        // Exactly two rows: 别的机会 does not contain the search text.
        TestServer.waitFor(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(java.util.Arrays.asList("搜索机会甲", "搜索机会乙")));
    }

    @Test
    public void selectReturnsChosenOpportunityOfCustomer() {
        Object c = customer("选择客户");
        opportunity(c, "选择机会一", 1);
        opportunity(c, "选择机会二", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectOpportunityActivity.class)
                .putExtra("customId", "" + c);
        Activity a = Robolectric.buildActivity(SelectOpportunityActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.opportunity_listView);
        TestServer.waitFor(() -> names(list).size() == 2);
        // The test expects position 1 to be the second entry names returns.
        shadowOf(list).performItemClick(1);
        OpportunityEntity chosen = (OpportunityEntity) shadowOf(a).getResultIntent().getSerializableExtra("SaleChance");
        assertEquals(names(list).get(1), chosen.getName());
        assertEquals("" + c, chosen.getCustomId());
    }

    @Test
    public void filterNarrowsListToChosenStage() {
        Object c = customer("筛选客户");
        opportunity(c, "筛选机会甲", 2);
        opportunity(c, "筛选机会乙", 1);
        Activity main = Robolectric.buildActivity(OpportunityMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.opportunity_listView);
        TestServer.waitFor(() -> names(list).contains("筛选机会乙"));
        main.findViewById(R.id.top_btn2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(OpportunityFilterActivity.class, open).setup().get();
        filter.findViewById(R.id.opp_filter_state).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 1 of the status popup is the second option, which the test expects to keep stage 2
        // and drop stage 1.
        shadowOf((ListView) pop.getContentView().findViewById(R.id.listView1)).performItemClick(1);
        filter.findViewById(R.id.top_ref).performClick();
        // Robolectric does not return the filter's result itself, so it is handed back with the
        // intent that opened it.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        TestServer.waitFor(() -> !names(list).contains("筛选机会乙"));
        assertTrue(names(list).contains("筛选机会甲"));
    }

    @Test
    public void customersTabListsItsOpportunities() {
        Object c = customer("标签客户");
        opportunity(c, "标签机会一", 1);
        opportunity(c, "标签机会二", 3);
        opportunity(customer("他人客户"), "他人机会", 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f = OpportunityFragment.newInstance("" + c, "标签客户", 2);
        // commitNow adds the fragment at once, so getView is ready in the lines below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Marks the fragment visible, as a pager does when its tab is shown.
        f.setUserVisibleHint(true);
        ListView list = f.getView().findViewById(R.id.opportunity_listView);
        // Exactly two rows: the other customer's opportunity must not appear in this customer's
        // tab.
        TestServer.waitFor(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(java.util.Arrays.asList("标签机会一", "标签机会二")));
    }

    @Test
    public void subordinatesScopeShowsTheirsNotMine() {
        Object c = customer("下属客户");
        opportunity(c, "我的范围机会", 1);
        Object theirs = opportunity(c, "下属的机会", 1);
        // Moved to employee 2 after insert, so only the subordinates scope should list it.
        TestServer.start().store.update("opportunity", theirs, row("empId", 2L));
        Activity a = Robolectric.buildActivity(OpportunityMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.opportunity_listView);
        TestServer.waitFor(() -> names(list).contains("我的范围机会"));
        assertTrue(!names(list).contains("下属的机会"));
        a.findViewById(R.id.client_main_fj).performClick();
        // The scope popup's content view is itself the ListView; item 2 is the third scope.
        ListView scopes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(scopes).performItemClick(2);
        TestServer.waitFor(() -> names(list).contains("下属的机会"));
        assertTrue(!names(list).contains("我的范围机会"));
    }
}
