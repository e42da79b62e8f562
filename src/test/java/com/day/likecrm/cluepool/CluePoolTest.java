/*
 * Seeds lead rows directly into the test server's store with a chosen pool and owner, opens the
 * pool screen, and checks what its list shows and does. A row's claim button is read by asking the
 * adapter to build that row's view, so its text reflects the adapter's binding without scrolling
 * the list. Claiming goes through a confirmation dialog and is checked in the store, and switching
 * pools goes through a popup list. Adding a lead starts AddClueActivity for a result, and the form
 * is then built from that Intent. Every test waits for the asynchronous loads before asserting.
 */
package com.day.likecrm.cluepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.AddClueActivity;
import com.day.likecrm.clue.ClueListTest;
import com.day.likecrm.clue.bean.ClueMainBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** CluePoolMainActivity: the leads of a pool, claiming one, and adding a lead to a pool. */
@RunWith(RobolectricTestRunner.class)
public class CluePoolTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /**
     * Returns the id the store assigns. A null empId leaves the lead unclaimed, and the company
     * name is the lead's name plus a suffix, so each seeded company is distinct.
     */
    private static Object poolLead(String name, long pool, Object empId) {
        Map<String, Object> row = new HashMap<>();
        row.put("corpId", 1);
        row.put("name", name);
        row.put("companyName", name + "公司");
        row.put("leadPoolId", pool);
        row.put("empId", empId);
        row.put("status", "1");
        row.put("sex", "2");
        row.put("createId", 1);
        row.put("createDate", "2024-05-03 10:00:00");
        row.put("updateDate", "2024-05-03 10:00:00");
        return TestServer.start().store.insert("saleleads", row).get("id");
    }

    /**
     * Linear search over the adapter. It returns -1 when the name is absent, which the waits treat
     * as "not loaded yet".
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ClueMainBean) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The claim button of the lead's row, as the list binds it. */
    private static TextView claimButton(ListView list, String name) {
        // A null convertView makes the adapter build a fresh view. Callers look a name up only
        // after waiting for it, so a row index of -1 is never passed.
        View item = list.getAdapter().getView(row(list, name), null, list);
        return item.findViewById(R.id.cluemain_item_create);
    }

    private static CluePoolMainActivity open() {
        return Robolectric.buildActivity(CluePoolMainActivity.class).setup().get();
    }

    @Test
    public void firstPoolListsItsLeads() {
        poolLead("池中甲", 1, null);
        // Both leads are in the same pool, one unclaimed and one held by employee 3, so the two
        // button texts can be compared.
        poolLead("池中乙", 1, 3);
        CluePoolMainActivity a = open();
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> row(list, "池中乙") >= 0);
        assertTrue(row(list, "池中甲") >= 0);
        assertEquals("公共线索池", ((TextView) a.findViewById(R.id.clue_main_state)).getText().toString());
        assertEquals("未领取", claimButton(list, "池中甲").getText().toString());
        assertEquals("已领取", claimButton(list, "池中乙").getText().toString());
    }

    @Test
    public void claimingMakesMeOwnerForThePoolsDays() {
        Object id = poolLead("待领取线索", 1, null);
        CluePoolMainActivity a = open();
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> row(list, "待领取线索") >= 0);
        claimButton(list, "待领取线索").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm button is part of the dialog's custom view, so it is found through the
        // shadow's view and not as a standard dialog button.
        shadowOf(dialog).getView().findViewById(R.id.affirm).performClick();
        TestServer.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> lead = TestServer.start().store.get("saleleads", id);
        // The claim makes employee 1 the owner. longValue makes the check independent of the
        // numeric type the store holds.
        assertEquals(1L, ((Number) lead.get("empId")).longValue());
        assertNotNull(lead.get("endDate"));               // 公共线索池: claims last 7 days
        // The list refreshes separately from the toast, so the button text is waited for and not
        // asserted at once.
        TestServer.waitFor(() -> "已领取".equals(claimButton(list, "待领取线索").getText().toString()));
    }

    @Test
    public void poolAtItsClaimLimitOffersNoClaim() {
        // 展会线索池 lets one employee hold 2 of its leads.
        poolLead("限额已领一", 2, 1);
        // With this second lead the employee holds as many of pool 2's leads as it allows, so the
        // unclaimed lead in that pool must read as not claimable.
        poolLead("限额已领二", 2, 1);
        poolLead("限额待领", 2, null);
        // The list opens on pool 1, so a lead there gives the first wait something to find.
        poolLead("限额首池", 1, null);
        CluePoolMainActivity a = open();
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> row(list, "限额首池") >= 0);   // the first pool's leads
        a.findViewById(R.id.stateLiner).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item position 1 selects the second pool in the popup, after which the list reloads with
        // that pool's leads.
        menu.performItemClick(null, 1, 1);                // 展会线索池
        TestServer.waitFor(() -> row(list, "限额待领") >= 0);
        assertEquals("不可领取", claimButton(list, "限额待领").getText().toString());
    }

    @Test
    public void leadAddedInPoolWaitsUnclaimed() {
        ClueListTest.loadBaseData();
        CluePoolMainActivity a = open();
        TestServer.waitFor(() -> "公共线索池".equals(((TextView) a.findViewById(R.id.clue_main_state)).getText().toString()));
        a.findViewById(R.id.top_btn1).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddClueActivity.class.getName(), add.getComponent().getClassName());

        AddClueActivity form = Robolectric.buildActivity(AddClueActivity.class, add).setup().get();
        // Opened from a pool, the form leaves the person-in-charge field empty.
        assertEquals("", ((TextView) form.findViewById(R.id.addclue_cluespersoncharge)).getText().toString());
        ((EditText) form.findViewById(R.id.addclue_name)).setText("池内新增");
        ((EditText) form.findViewById(R.id.addclue_company)).setText("池内新增公司");
        form.findViewById(R.id.addclue_source).performClick();
        // Picks index 1 from the popup that the source field opened.
        ClueListTest.pickFromMenu(1);                     // 电话
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        Map<String, Object> lead = TestServer.start().store.find("saleleads", r -> "池内新增".equals(r.get("name"))).get(0);
        // A lead added from the pool screen lands in the pool that was showing and has no owner.
        // The source is stored as the string "31", the value picked at index 1.
        assertEquals("1", lead.get("leadPoolId"));
        assertNull(lead.get("empId"));
        assertEquals("31", lead.get("source"));
    }
}
