/*
 * Drives the screen that turns a lead into a customer. Each test builds it from an Intent that
 * carries the lead id, company and contact, presses the top button, then checks the test server's
 * store. One case switches the opportunity toggle on and checks the stored opportunity and its
 * link to the new customer. Two cases check that a missing contact or a missing amount shows a
 * toast and stores no customer. setUp logs in and then loads base data, so the screen has a
 * session and lookup values before it starts.
 */
package com.day.likecrm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** CreateClientActivity: a lead turned into a customer with an opportunity, and what it refuses (the lead list's row opens it: ClueListTest). */
@RunWith(RobolectricTestRunner.class)
public class CreateClientTest {

    @Before
    public void setUp() {
        TestServer.login();
        ClueListTest.loadBaseData();
    }

    /**
     * String.valueOf turns the id returned by the store into the string extra "clueId". A null
     * contact leaves "Title" null, which the empty-contact case relies on.
     */
    private static CreateClientActivity open(Object leadId, String company, String contact) {
        Intent intent = new Intent().putExtra("clueId", String.valueOf(leadId))
                .putExtra("CompanyName", company).putExtra("Title", contact);
        return Robolectric.buildActivity(CreateClientActivity.class, intent).setup().get();
    }

    /**
     * Matches on the "name" column only, so each test uses names of its own to keep a lookup to
     * the rows it created.
     */
    private static List<Map<String, Object>> rows(String table, String name) {
        return TestServer.start().store.find(table, r -> name.equals(r.get("name")));
    }

    @Test
    public void withOpportunitySwitchedOnAnOpportunityIsMade() {
        Object id = ClueListTest.lead("机会联系人", "机会客户公司", 1, "1");
        CreateClientActivity a = open(id, "机会客户公司", "机会联系人");
        ((ToggleButton) a.findViewById(R.id.create_client_TogBtn)).setChecked(true);
        ((EditText) a.findViewById(R.id.create_client_opp_name)).setText("线索转来的机会");
        ((EditText) a.findViewById(R.id.create_client_opp_moneyTV)).setText("1,200");
        a.findViewById(R.id.top_ref).performClick();
        // The save is asynchronous, so the store is read only after the activity has finished.
        TestServer.waitFor(a::isFinishing);

        Map<String, Object> opp = rows("opportunity", "线索转来的机会").get(0);
        // "1,200" typed into the form is stored as "1200", so the grouping comma is removed before
        // saving.
        assertEquals("1200", opp.get("saleAmount"));
        assertEquals("1", opp.get("saleStage"));
        assertEquals("36", opp.get("opportunitySource"));
        // The opportunity's customId must equal the id of the customer row created by the same
        // save.
        assertEquals(rows("custom", "机会客户公司").get(0).get("id"), opp.get("customId"));
    }

    @Test
    public void emptyContactIsRefused() {
        Object id = ClueListTest.lead("", "无联系人公司", 1, "1");
        CreateClientActivity a = open(id, "无联系人公司", null);
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请输入联系人名称", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the activity open and creates no customer row.
        assertFalse(a.isFinishing());
        assertTrue(rows("custom", "无联系人公司").isEmpty());
    }

    @Test
    public void opportunityWithoutAmountIsRefused() {
        Object id = ClueListTest.lead("无金额联系人", "无金额公司", 1, "1");
        CreateClientActivity a = open(id, "无金额公司", "无金额联系人");
        ((ToggleButton) a.findViewById(R.id.create_client_TogBtn)).setChecked(true);
        ((EditText) a.findViewById(R.id.create_client_opp_name)).setText("无金额机会");
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请输入预计销售金额", ShadowToast.getTextOfLatestToast());
        // The toast is read right after the click with no wait, so this check runs before any row
        // could be written.
        assertTrue(rows("custom", "无金额公司").isEmpty());
    }
}
