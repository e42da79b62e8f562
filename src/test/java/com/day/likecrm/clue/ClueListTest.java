/*
 * Tests the lead list screen against the test server's saleleads table: its rows, the convert
 * button on each row, the ownership menu, the filter screen with its state and area choices,
 * picking mode and opening a lead. lead inserts rows directly and returns the new id; it is shared
 * with AddClueTest, together with loadBaseData. Each test opens the list and waits until an
 * expected name appears in names, then acts and waits again, since every reload is asynchronous.
 * Screens started for a result are built from the recorded intent, and their result is delivered
 * back by hand with receiveResult, one level at a time.
 */
package com.day.likecrm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.ClientAreaActivity;
import com.day.likecrm.client.bean.Group;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.common.base.BaseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ClueMainActivity: the lead list, its menus, filter and picking mode. */
@RunWith(RobolectricTestRunner.class)
public class ClueListTest {

    @Before
    public void setUp() {
        // Unlike the customer tests, setUp only logs in; tests that need lead base data call
        // loadBaseData themselves.
        TestServer.login();
    }

    public static Object lead(String name, String company, Object empId, String status) {
        // A plain HashMap; corpId and createId are stored as the Integer 1, and empId as whatever
        // the caller passes.
        Map<String, Object> row = new HashMap<>();
        row.put("corpId", 1);
        row.put("name", name);
        row.put("companyName", company);
        row.put("empId", empId);
        row.put("status", status);
        row.put("sex", "1");
        row.put("createId", 1);
        row.put("createDate", "2024-05-03 10:00:00");
        row.put("updateDate", "2024-05-03 10:00:00");
        // Returns only the id the store assigned, which later update and get calls use to address
        // the row.
        return TestServer.start().store.insert("saleleads", row).get("id");
    }

    /** The base data lists, as the main screen loads them after login. */
    public static void loadBaseData() {
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        // Only clues_source is awaited, which is what the rows need to name their source.
        TestServer.waitFor(() -> !data.getBaseDataByType("clues_source").isEmpty());
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to ClueMainBean, so this list has no header and the
            // adapter index equals the ListView position.
            names.add(((ClueMainBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void listShowsMyLeads() {
        lead("列表甲", "甲公司", 1, "1");
        lead("列表乙", "乙公司", 1, "2");
        ClueMainActivity a = Robolectric.buildActivity(ClueMainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("列表乙"));
        assertTrue(names(list).contains("列表甲"));
    }

    private static ClueMainActivity open(Intent intent) {
        return Robolectric.buildActivity(ClueMainActivity.class, intent).setup().get();
    }

    /** Taps an item of the menu or choice list last shown. */
    public static void pickFromMenu(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Same lookup as Customers.popupList: a plain menu is the ListView itself, while a picker
        // wraps it as listView1.
        ListView menu = content instanceof ListView ? (ListView) content : content.findViewById(R.id.listView1);
        // Position and id are passed with the same value.
        menu.performItemClick(null, position, position);
    }

    /** The row shows the source's name; its "创建客户" opens CreateClientActivity with the lead; once saved, the list shows it converted. */
    @Test
    public void rowsButtonTurnsTheLeadIntoACustomer() {
        // Needed so the row can show the source as a name instead of its number.
        loadBaseData();
        Object id = lead("转换联系人", "转换客户公司", 1, "2");
        // Here the source is stored as the number 30, while the form saves it as a string.
        TestServer.start().store.update("saleleads", id, Collections.singletonMap("source", 30));
        ClueMainActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("转换联系人"));
        // getView builds the row straight from the adapter, so no layout pass is needed to read
        // its text.
        View row = list.getAdapter().getView(names(list).indexOf("转换联系人"), null, list);
        assertEquals("网络", ((TextView) row.findViewById(R.id.cluemain_source)).getText().toString());
        TextView button = createButton(list, "转换联系人");
        assertEquals("创建客户", button.getText().toString());
        button.performClick();
        // The button starts CreateClientActivity without asking for a result, and the intent
        // carries the lead so the form comes prefilled.
        CreateClientActivity c = Robolectric.buildActivity(CreateClientActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The customer name is prefilled from the lead's company.
        assertEquals("转换客户公司", ((EditText) c.findViewById(R.id.create_client_name)).getText().toString());
        c.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(c::isFinishing);

        // Conversion creates a customer named after the company and exactly one contact named
        // after the lead.
        Map<String, Object> custom = TestServer.start().store.first("custom", "name", "转换客户公司");
        assertEquals(1, TestServer.start().store.find("contacts", r -> "转换联系人".equals(r.get("name"))).size());
        Map<String, Object> made = TestServer.start().store.get("saleleads", id);
        // The lead is marked converted with isOpportunity "2" and linked to the new customer by
        // its id.
        assertEquals("2", made.get("isOpportunity"));
        assertEquals(custom.get("id"), made.get("customId"));
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after the save, and the button then reads 已创建客户 instead of 创建客户.
        TestServer.waitFor(() -> "已创建客户".equals(createButton(list, "转换联系人").getText().toString()));
    }

    /**
     * Builds the row anew on each call, so it always reflects the adapter's latest data.
     */
    private static TextView createButton(ListView list, String name) {
        return list.getAdapter().getView(names(list).indexOf(name), null, list).findViewById(R.id.cluemain_item_create);
    }

    @Test
    public void customerMenuShowsOnlyConvertedLeads() {
        Object made = lead("已转客户线索", "已转公司", 1, "1");
        Map<String, Object> change = new HashMap<>();
        // isOpportunity "2" is the same converted mark the conversion test sees after converting.
        change.put("isOpportunity", "2");
        TestServer.start().store.update("saleleads", made, change);
        lead("未转客户线索", "未转公司", 1, "1");
        ClueMainActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("未转客户线索"));

        // fzLiner opens the ownership menu.
        a.findViewById(R.id.fzLiner).performClick();
        pickFromMenu(1);                                  // 已创建客户
        TestServer.waitFor(() -> !names(list).contains("未转客户线索"));
        assertTrue(names(list).contains("已转客户线索"));
    }

    @Test
    public void filterByStateNarrowsList() {
        lead("筛选未处理", "筛选公司", 1, "1");
        // Status "2" is the state the filter shows as 已联系, while status "1" stays out once that
        // state is chosen.
        lead("筛选已联系", "筛选公司", 1, "2");
        ClueMainActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("筛选未处理"));

        a.findViewById(R.id.top_btn2).performClick();
        // The filter is started for a result, and its intent is reused to deliver the answer.
        Intent go = shadowOf(a).getNextStartedActivityForResult().intent;
        FilterClueActivity f = Robolectric.buildActivity(FilterClueActivity.class, go).setup().get();
        f.findViewById(R.id.tv_clue_state).performClick();
        pickFromMenu(1);                                  // 已联系
        // The state field shows the picked label before the filter is confirmed.
        assertEquals("已联系", ((TextView) f.findViewById(R.id.tv_clue_state)).getText().toString());
        f.findViewById(R.id.top_ref).performClick();
        shadowOf(a).receiveResult(go, Activity.RESULT_OK, shadowOf(f).getResultIntent());

        TestServer.waitFor(() -> !names(list).contains("筛选未处理"));
        assertTrue(names(list).contains("筛选已联系"));
    }

    @Test
    public void pickingModeHandsBackChosenLead() {
        lead("挑选线索人", "挑选公司", 1, "1");
        // type 1 puts the list in picking mode, where a tap returns the lead instead of opening
        // it.
        ClueMainActivity a = open(new Intent().putExtra("type", 1));
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("挑选线索人"));
        // indexOf gives the ListView position directly, since the list has no header.
        list.performItemClick(null, names(list).indexOf("挑选线索人"), 0);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        // The result carries name and company as string extras.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("挑选公司", result.getStringExtra("companyName"));
        assertEquals("挑选线索人", result.getStringExtra("name"));
    }

    @Test
    public void tappedLeadOpensItsDetail() {
        Object id = lead("打开详情人", "打开详情公司", 1, "1");
        ClueMainActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.clue_main_list);
        TestServer.waitFor(() -> names(list).contains("打开详情人"));
        list.performItemClick(null, names(list).indexOf("打开详情人"), 0);
        // Outside picking mode, a tap starts the detail screen with the id as a string extra.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailClueActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(id), detail.getStringExtra("id"));
    }

    @Test
    public void filterByCityNarrowsList() {
        Object here = lead("地域内线索", "地域公司", 1, "1");
        lead("地域外线索", "地域公司", 1, "1");
        Map<String, Object> place = new HashMap<>();
        // Gives one lead a province and city that the other lead lacks.
        place.put("province", "测试省");
        place.put("provinceid", "990000");
        place.put("city", "测试市");
        place.put("cityid", "990100");
        TestServer.start().store.update("saleleads", here, place);
        ClueMainActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.clue_main_list);
        // Waits for the lead outside the area, which stays listed until the filter applies.
        TestServer.waitFor(() -> names(list).contains("地域外线索"));

        a.findViewById(R.id.top_btn2).performClick();
        Intent go = shadowOf(a).getNextStartedActivityForResult().intent;
        FilterClueActivity f = Robolectric.buildActivity(FilterClueActivity.class, go).setup().get();
        f.findViewById(R.id.tv_area).performClick();
        Intent areaGo = shadowOf(f).getNextStartedActivityForResult().intent;
        ClientAreaActivity area = Robolectric.buildActivity(ClientAreaActivity.class, areaGo).setup().get();
        ExpandableListView places = area.findViewById(R.id.expandlist);
        // The province groups arrive asynchronously.
        TestServer.waitFor(() -> places.getExpandableListAdapter().getGroupCount() > 0);
        int g = 0;
        // Walks the groups until it reaches 测试省; the loop relies on that province being offered.
        while (!"测试省".equals(((Group) places.getExpandableListAdapter().getGroup(g)).getName())) {
            g++;
        }
        // Children get flat positions only once their group is expanded; child 0 is the province's
        // only city.
        places.expandGroup(g);
        // getPackedPositionForChild and getFlatListPosition turn group g, child 0 into the
        // ListView position that is clicked.
        places.performItemClick(null, places.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
        area.findViewById(R.id.top_ref).performClick();
        // The area goes back to the filter screen first; the filter's result goes to the list
        // afterwards.
        shadowOf(f).receiveResult(areaGo, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        // its only city chosen, the whole province is sent
        assertEquals("测试省", ((TextView) f.findViewById(R.id.tv_area)).getText().toString());
        f.findViewById(R.id.top_ref).performClick();
        shadowOf(a).receiveResult(go, Activity.RESULT_OK, shadowOf(f).getResultIntent());

        TestServer.waitFor(() -> !names(list).contains("地域外线索"));
        // Exact equality: after filtering, the list holds nothing but the lead in the chosen
        // province.
        assertEquals(java.util.Collections.singletonList("地域内线索"), names(list));
    }
}
