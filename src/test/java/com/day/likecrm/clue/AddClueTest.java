/*
 * Robolectric tests of the lead form (AddClueActivity) in its add, edit and delete modes, and of
 * the market activity picker, run against the test server. setUp logs in and loads the base data
 * that ClueListTest provides. Saved leads are read back from the "saleleads" table by name. The
 * edit mode is reached as the detail screen reaches it: the detail's edit button starts the form
 * for a result, and the test opens that intent.
 */
package com.day.likecrm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.adapter.MarketAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** AddClueActivity: adding, editing and deleting a lead, and choosing its market activity (SelectMarketAC). */
@RunWith(RobolectricTestRunner.class)
public class AddClueTest {

    @Before
    public void setUp() {
        TestServer.login();
        ClueListTest.loadBaseData();
    }

    private static Map<String, Object> stored(String name) {
        // Returns the first stored lead with this name, or null when there is none. The delete
        // test relies on the null.
        List<Map<String, Object>> rows = TestServer.start().store.find("saleleads", r -> name.equals(r.get("name")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static AddClueActivity open(Intent intent) {
        return Robolectric.buildActivity(AddClueActivity.class, intent).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addSavesLeadWithDefaultSourceAndOwner() {
        // An empty intent opens the form in add mode.
        AddClueActivity a = open(new Intent());
        fill(a, R.id.addclue_name, "新增线索人");
        fill(a, R.id.addclue_company, "新增线索公司");
        fill(a, R.id.addclue_phone, "010-1234");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);

        Map<String, Object> row = stored("新增线索人");
        assertEquals("新增线索公司", row.get("companyName"));
        assertEquals("010-1234", row.get("tel"));
        // The form sends a source of "30", the logged-in employee "1" and a sex of "3", none of
        // which the test filled in.
        assertEquals("30", row.get("source"));
        assertEquals("1", row.get("empId"));
        assertEquals("3", row.get("sex"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void emptyNameIsRefused() {
        AddClueActivity a = open(new Intent());
        fill(a, R.id.addclue_company, "无名公司");
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请填写名称！", ShadowToast.getTextOfLatestToast());
        // The refused save must reach the store neither by name nor by company.
        assertTrue(TestServer.start().store.find("saleleads", r -> "无名公司".equals(r.get("companyName"))).isEmpty());
    }

    @Test
    public void chosenMarketActivityIsSaved() {
        AddClueActivity a = open(new Intent());
        a.findViewById(R.id.tv_activity).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMarketAC.class.getName(), pick.getComponent().getClassName());

        SelectMarketAC market = Robolectric.buildActivity(SelectMarketAC.class, pick).setup().get();
        ListView list = market.findViewById(R.id.client_main_list);
        // A count above two means the header and both seeded activities are in the list.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);   // header + the seed's two activities
        // Row position 2 is the second activity, because the header sits at 0. The picker finishes
        // as soon as it is clicked.
        list.performItemClick(null, 2, 0);                               // the second activity
        assertTrue(market.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(market).getResultIntent());
        // The form shows the chosen activity's name, and the save below stores its id, "2".
        assertEquals("行业展会", ((TextView) a.findViewById(R.id.tv_activity)).getText().toString());

        fill(a, R.id.addclue_name, "活动线索人");
        fill(a, R.id.addclue_company, "活动线索公司");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        assertEquals("2", stored("活动线索人").get("activeId"));
    }

    @Test
    public void marketSearchFindsTheListLoadedAfterTheFilterWasMade() {
        AddClueActivity a = open(new Intent());
        a.findViewById(R.id.tv_activity).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // create() alone runs onCreate, so the list's load can still be pending when the filter is
        // made.
        SelectMarketAC market = Robolectric.buildActivity(SelectMarketAC.class, pick).create().get();
        MarketAdapter adapter = (MarketAdapter) ((HeaderViewListAdapter) ((ListView) market.findViewById(
                R.id.client_main_list)).getAdapter()).getWrappedAdapter();
        // The filter is created before the reply has filled the adapter, just as a first key press
        // would create it.
        adapter.getFilter();                                             // before the reply, as a first key would
        TestServer.waitFor(() -> adapter.getCount() == 2);
        ((EditText) market.findViewById(R.id.contacts_ss)).setText("展会");
        // A filter built from the empty list before loading would leave no row. The match must
        // come from the two loaded activities.
        TestServer.waitFor(() -> adapter.getCount() != 2);
        assertEquals("行业展会", adapter.getValue().get(0).getName());
    }

    /** Opens the edit screen as the detail screen does: its edit button with the lead it loaded. */
    private static AddClueActivity edit(String name) {
        // Seeds a lead named name, with name + "公司" as its company, and opens its edit form.
        return edit(name, ClueListTest.lead(name, name + "公司", 1, "1"));
    }

    private static AddClueActivity edit(String name, Object id) {
        DetailClueActivity2 detail = Robolectric.buildActivity(DetailClueActivity2.class,
                new Intent().putExtra("id", String.valueOf(id))).setup().get();
        // The edit button is clicked only after the detail shows the lead's name, which proves the
        // lead has loaded.
        TestServer.waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.top_title)).getText().toString()));
        detail.findViewById(R.id.top_btn3).performClick();
        // The form opens from the intent the detail started for a result, so it carries what the
        // detail passes.
        return open(shadowOf(detail).getNextStartedActivityForResult().intent);
    }

    @Test
    public void editSavesChangedFields() {
        AddClueActivity a = edit("编辑线索人");
        // In edit mode the title changes, and the company is filled in from the loaded lead.
        assertEquals("编辑线索", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        assertEquals("编辑线索人公司", ((EditText) a.findViewById(R.id.addclue_company)).getText().toString());
        fill(a, R.id.addclue_company, "改后公司");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        assertEquals("改后公司", stored("编辑线索人").get("companyName"));
    }

    @Test
    public void deleteRemovesLead() {
        AddClueActivity a = edit("删除线索人");
        a.findViewById(R.id.addclue_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(a::isFinishing);
        assertNull(stored("删除线索人"));
        // 1001 is the form's result code after a delete, which differs from the RESULT_OK of a
        // save.
        assertEquals(1001, shadowOf(a).getResultCode());
    }

    @Test
    public void editWithoutPickingAnAreaKeepsTheStoredArea() {
        Object id = ClueListTest.lead("地区线索人", "地区线索公司", 1, "1");
        Map<String, Object> area = new java.util.HashMap<>();
        area.put("province", "广东省");
        area.put("provinceid", "440000");
        area.put("city", "深圳市");
        area.put("cityid", "440300");
        area.put("area", "南山区");
        area.put("areaid", "440305");
        // The area fields are written straight into the store, so the form never picked them.
        TestServer.start().store.update("saleleads", id, area);
        AddClueActivity a = edit("地区线索人", id);
        fill(a, R.id.addclue_company, "地区改后公司");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = stored("地区线索人");
        assertEquals("地区改后公司", row.get("companyName"));
        // Saving without picking an area keeps the stored city and area ids.
        assertEquals("440300", row.get("cityid"));
        assertEquals("440305", row.get("areaid"));
    }
}
