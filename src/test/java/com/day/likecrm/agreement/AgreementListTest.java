/*
 * Robolectric tests of the contract list (SelectAgreementActivity) and of the contract tab of a
 * customer, run against the test server. Contracts are seeded through Bills, then the list is
 * driven by search, the filter screen, a refresh broadcast and item clicks. Activity results are
 * passed back by hand with receiveResult, so a screen that another one opens is built from the
 * intent the first one started.
 */
package com.day.likecrm.agreement;

import static com.day.likecrm.agreement.Bills.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.agreement.activity.AgreementFilterActivity;
import com.day.likecrm.agreement.activity.SelectAgreementActivity;
import com.day.likecrm.agreement.adpate.AgreementAdpate;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.fragment.AgreementFragment;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The contract list of the work grid ("合同"): search, the filter screen, choosing one; a customer's contracts. */
@RunWith(RobolectricTestRunner.class)
public class AgreementListTest {

    /**
     * The intent from the login, reused to start the main screen in the search test.
     */
    private Intent main;

    @Before
    public void setUp() {
        main = TestServer.login();
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter for the header row. Clicks therefore
     * use the adapter index plus one, while titles reads the wrapped adapter directly.
     */
    private static AgreementAdpate adapter(Activity a) {
        ListView list = a.findViewById(R.id.agreement_listView);
        return (AgreementAdpate) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (AgreementEntity e : adapter(a).getChanceList()) {
            titles.add(e.getTitle());
        }
        return titles;
    }

    /**
     * Opens the list on its own and returns once at least one contract has loaded.
     */
    private static SelectAgreementActivity openList() {
        SelectAgreementActivity a = Robolectric.buildActivity(SelectAgreementActivity.class).setup().get();
        TestServer.waitFor(() -> adapter(a).getCount() > 0);
        return a;
    }

    @Test
    public void searchListsTheMatchingContractsAndChoosingOneOpensIt() {
        String custom = Bills.custom("搜索客户甲");
        String opportunity = Bills.opportunity("搜索机会", custom);
        String id = Bills.contract(custom, "搜索合同一号", 1, "1000");
        // Linking this contract to an opportunity and a quotation lets the detail show the
        // quotation number later.
        Bills.store().update("contract", id, Map.of("opportunityId", opportunity, "quoteId", Bills.quote(opportunity, "BJ-SEARCH-1", "1")));
        Bills.contract(custom, "搜索合同二号", 0, "2500.50");
        Bills.contract(custom, "别的合同", 0, "10");
        // the work grid's "合同" opens the list for a result
        FragmentActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        home.findViewById(R.id.main_work_tv).performClick();
        TestServer.waitFor(() -> home.findViewById(R.id.work_grid) != null);
        GridView grid = home.findViewById(R.id.work_grid);
        int item = 0;
        // The work grid's items are found by the label each view shows, not by a fixed position.
        while (!"合同".equals(text(grid.getAdapter().getView(item, null, grid), R.id.item_work_name))) {
            item++;
        }
        grid.performItemClick(null, item, item);
        // The grid starts the list for a result. This intent is later used to deliver the list's
        // result back to home.
        Intent open = shadowOf(home).getNextStartedActivity();
        SelectAgreementActivity a = Robolectric.buildActivity(SelectAgreementActivity.class, open).setup().get();
        TestServer.waitFor(() -> adapter(a).getCount() > 0);
        EditText search = a.findViewById(R.id.contacts_addresslist_search_et);
        shadowOf(a).setCurrentFocus(search);
        search.setText("搜索合同");
        // Masking the box's IME options with IME_MASK_ACTION gives the action id the keyboard key
        // would send.
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        // The titles are compared as sets, so the order of the search reply does not matter.
        // "别的合同" must be absent.
        TestServer.waitFor(() -> Set.copyOf(titles(a)).equals(Set.of("搜索合同一号", "搜索合同二号")));

        ((ListView) a.findViewById(R.id.agreement_listView)).performItemClick(null, titles(a).indexOf("搜索合同一号") + 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Handing the list's result to home is what makes home start the detail screen.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // its detail shows the contract with its quotation and saves an edit
        AgreementDetailActivity d = Bills.next(home, AgreementDetailActivity.class);
        TestServer.waitFor(() -> d.findViewById(R.id.add_agreement_NameEditText) != null);
        d.findViewById(R.id.tab_4).performClick();
        // tab_4 shows the detail form whose fields the next lines read.
        assertEquals("搜索合同一号", text(d, R.id.top_title));
        assertEquals("搜索客户甲", text(d, R.id.add_agreement_client));
        assertEquals("BJ-SEARCH-1", text(d, R.id.add_agreement_quotation));
        d.findViewById(R.id.top_btn3).performClick(); // 编辑
        Bills.type(d, R.id.add_agreement_NameEditText, "搜索合同改名");
        d.findViewById(R.id.top_btn3).performClick(); // 保存
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("搜索合同改名", Bills.store().get("contract", id).get("title"));
    }

    @Test
    public void filterScreenNarrowsTheListByCustomerAndStatus() {
        String custom = Bills.custom("筛选客户乙");
        Bills.contract(custom, "筛选执行中", 1, "300");
        Bills.contract(custom, "筛选已结束", 2, "400");
        SelectAgreementActivity a = openList();
        a.findViewById(R.id.top_btn2).performClick();
        // peekNextStartedActivity leaves the intent queued, so Bills.next below can still take it.
        Intent open = shadowOf(a).peekNextStartedActivity();
        AgreementFilterActivity filter = Bills.next(a, AgreementFilterActivity.class);
        SaleClient client = new SaleClient();
        client.setClientId(Long.valueOf(custom));
        client.setClientName("筛选客户乙");
        // ll_layout3 starts the customer picker. Its result is simulated with the "sale" extra
        // carrying a customer whose id matches the seeded one.
        filter.findViewById(R.id.ll_layout3).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sale", client));
        filter.findViewById(R.id.ll_layout1).performClick();
        ((ListView) Bills.popup().findViewById(R.id.listView1)).performItemClick(null, 2, 0); // 执行中
        filter.findViewById(R.id.top_ref).performClick();

        // The filter's result code and intent are handed to the list, which reloads with them.
        shadowOf(a).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only the contract with the chosen status and customer may remain.
        TestServer.waitFor(() -> titles(a).equals(List.of("筛选执行中")));
    }

    @Test
    public void customerTabListsItsContractsAndOpensOne() {
        String custom = Bills.custom("关联客户丙");
        Bills.contract(custom, "丙的合同一", 1, "100");
        Bills.contract(custom, "丙的合同二", 0, "200");
        // The fragment is built for one customer's id and name, and only that customer's two
        // contracts are expected.
        Fragment f = AgreementFragment.newInstance(custom, "关联客户丙", "", "");
        Activity host = Bills.host(f);
        // The list is awaited only after this call, because the load is tied to the fragment
        // becoming visible.
        f.setUserVisibleHint(true);
        ListView list = f.getView().findViewById(R.id.agreement_listView);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 0);
        AgreementDetailActivity detail = Bills.next(host, AgreementDetailActivity.class);
        // The detail opened by the click shows the title of the clicked item.
        TestServer.waitFor(() -> ((AgreementEntity) list.getAdapter().getItem(1)).getTitle().equals(text(detail, R.id.top_title)));
    }

    @Test
    public void refreshBroadcastListsEachContractOnce() {
        Bills.contract(Bills.custom("刷新客户丁"), "刷新合同", 1, "100");
        SelectAgreementActivity a = openList();
        int shown = titles(a).size();
        // The refresh broadcast is sent to the list that has already loaded.
        a.sendBroadcast(new Intent(SelectAgreementActivity.ACTION_REFRESH_RECEIVER));
        // the receiver and the cleared search box's watcher both reload the first page
        TestServer.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Two reloads of the first page must not double the rows: the count stays what it was
        // before the broadcast.
        assertEquals(shown, titles(a).size());
    }
}
