/*
 * Checks the two quotation lists against quotes seeded for one opportunity. One is the work-grid
 * QuotationMainActivity, with its state menu and click-through to the detail. The other is the
 * opportunity tab, QuotationFragment. Both read quote numbers from the adapter's data rather than
 * from the row views, and both wait for the asynchronous load before asserting.
 */
package com.day.likecrm.quotation;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.quotation.activity.QuotationDetatilActivity;
import com.day.likecrm.quotation.activity.QuotationMainActivity;
import com.day.likecrm.quotation.adpate.QuotationListAdpate;
import com.day.likecrm.quotation.entity.QuotationEntity;
import com.day.likecrm.quotation.fragment.QuotationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The quotation lists: the work grid's ("报价单") with its state menu, and an opportunity's (choosing one: AddAgreementTest). */
@RunWith(RobolectricTestRunner.class)
public class QuotationListTest {

    private String opportunity;

    @Before
    public void setUp() {
        TestServer.login();
        opportunity = Bills.opportunity("报价机会", Bills.custom("报价客户"));
    }

    /**
     * The list adapter is wrapped in a HeaderViewListAdapter because the list has a header;
     * unwrapping it gives the data behind the rows.
     */
    private static QuotationListAdpate adapter(ListView list) {
        return (QuotationListAdpate) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads numbers from the adapter's entity list, which holds every loaded entry and not only
     * the rows laid out on screen.
     */
    private static List<String> numbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (QuotationEntity q : adapter(list).getChanceList()) {
            numbers.add(q.getQuoteNum());
        }
        return numbers;
    }

    @Test
    public void myQuotationsAreListedAndNarrowedByState() {
        Bills.quote(opportunity, "BJ-LIST-PASSED", "1");
        Bills.quote(opportunity, "BJ-LIST-REFUSED", "0");
        QuotationMainActivity a = Robolectric.buildActivity(QuotationMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.quotation_listView);
        // containsAll rather than equality, because the list may hold other quotations as well.
        TestServer.waitFor(() -> numbers(list).containsAll(List.of("BJ-LIST-PASSED", "BJ-LIST-REFUSED")));

        a.findViewById(R.id.client_main_z).performClick();
        ((ListView) Bills.popup()).performItemClick(null, 2, 0); // 通过
        TestServer.waitFor(() -> !numbers(list).contains("BJ-LIST-REFUSED"));
        assertTrue(numbers(list).contains("BJ-LIST-PASSED"));

        // Adding 1 accounts for the header at position 0.
        list.performItemClick(null, 1 + numbers(list).indexOf("BJ-LIST-PASSED"), 0);
        QuotationDetatilActivity detail = Bills.next(a, QuotationDetatilActivity.class);
        TestServer.waitFor(() -> "BJ-LIST-PASSED".equals(Bills.text(detail, R.id.quotation_numberTV)));
    }

    @Test
    public void opportunityTabListsItsQuotations() {
        Bills.quote(opportunity, "BJ-OPP-1", "2");
        Bills.quote(opportunity, "BJ-OPP-2", "1");
        Fragment f = QuotationFragment.newInstance(opportunity);
        Bills.host(f);
        // The list is awaited only after the fragment is marked visible to the user.
        f.setUserVisibleHint(true);
        ListView list = f.getView().findViewById(R.id.quotation_listView);
        TestServer.waitFor(() -> numbers(list).size() == 2);
        assertTrue(numbers(list).containsAll(List.of("BJ-OPP-1", "BJ-OPP-2")));
    }
}
