/*
 * Drives the competitor screens under Robolectric against the in-process test server. Each test
 * seeds rows straight into the server's store, then opens the list, add/edit or detail activity
 * and clicks through its views. It then checks either the widgets or the rows the app wrote back.
 * Activities are chained by taking the intent the previous screen started and building the next
 * activity from it. Results go back through receiveResult, so each step depends on the click
 * before it having started an activity.
 */
package com.day.likecrm.competitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.competitor.activity.AddCompetitorAc;
import com.day.likecrm.competitor.activity.CompetitorDetailAc;
import com.day.likecrm.competitor.activity.CompetitorListActivity;
import com.day.likecrm.competitor.adapter.CompetitorAdapter;
import com.day.likecrm.locus.AddLocusTest;
import com.day.likecrm.opensea.entity.SelectEntity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Competitors (work grid "竞争对手"): the list, adding, the detail with attachments, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CompetitorTest {

    /**
     * Table store of the running test server: fixtures are inserted here, and what the app saved
     * is read back from here.
     */
    private Store store;

    @Before
    public void setUp() {
        TestServer.login();
        store = TestServer.start().store;
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        // Blocks until the "industry" base-data list is non-empty, so tests that pick or read an
        // industry name do not race its fetch.
        TestServer.waitFor(() -> data.getBaseDataByType("industry").size() > 0);
    }

    /**
     * Inserts a competitor row for corp 1, owned by employee 1, with fixed scale and
     * competitiveness values. Returns the id the store assigned, which tests later look up or put
     * into an intent.
     */
    private Object competitor(String name, long industry) {
        Map<String, Object> r = new HashMap<>();
        r.put("corpId", 1L);
        r.put("name", name);
        r.put("industryId", industry);
        r.put("rivalScale", 47L);
        r.put("rivalCompetitiveness", 44L);
        r.put("ownerEmpId", 1L);
        r.put("updateDate", "2024-05-01 10:00:00");
        return store.insert("competitor", r).get("id");
    }

    /**
     * The list has header views, so its adapter comes wrapped in a HeaderViewListAdapter and must
     * be unwrapped to reach the CompetitorAdapter items.
     */
    private static CompetitorAdapter adapter(ListView list) {
        return (CompetitorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads names from the adapter rather than from laid-out rows. Called inside waitFor, so each
     * call takes a fresh snapshot of whatever has loaded so far.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            names.add(adapter(list).getItem(i).getName());
        }
        return names;
    }

    private CompetitorListActivity openList() {
        return Robolectric.buildActivity(CompetitorListActivity.class).setup().get();
    }

    @Test
    public void listShowsCompetitorsAndFiltersByIndustry() {
        competitor("对手互联网公司", 12);
        competitor("对手制造公司", 13);
        CompetitorListActivity a = openList();
        ListView list = a.findViewById(R.id.listview_competitor);
        // The list loads asynchronously, so the test waits for one seeded name and then checks the
        // other is present too.
        TestServer.waitFor(() -> names(list).contains("对手制造公司"));
        assertTrue(names(list).contains("对手互联网公司"));

        a.findViewById(R.id.linear_industry).performClick();
        // Clicking the industry bar opens a popup whose content view is a ListView of industries.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 2 is the entry whose label the test expects to read 制造业 once chosen.
        shadowOf(menu).performItemClick(2);
        // Waits for the other industry's competitor to drop out, which shows the filtered reload
        // has landed before the label is checked.
        TestServer.waitFor(() -> !names(list).contains("对手互联网公司"));
        assertEquals("制造业", ((TextView) a.findViewById(R.id.tv_industry)).getText().toString());
        assertTrue(names(list).contains("对手制造公司"));
    }

    @Test
    public void addSavesCompetitorWithDefaults() {
        CompetitorListActivity list = openList();
        // top_btn1 on the list starts the add screen; building AddCompetitorAc from that started
        // intent keeps whatever extras the list passed.
        list.findViewById(R.id.top_btn1).performClick();
        Activity a = Robolectric.buildActivity(AddCompetitorAc.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.et_add_contact_name)).setText("新增的对手");
        ((EditText) a.findViewById(R.id.et_strategy)).setText("价格战");
        // top_ref is the save button; the activity finishes only after the save completes, which
        // is what waitFor watches.
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = store.first("competitor", "name", "新增的对手");
        // The form set only the name and the strategy, so industry 12 and competitiveness 44 are
        // values the add screen supplied itself.
        assertEquals(12L, row.get("industryId"));
        assertEquals(44L, row.get("rivalCompetitiveness"));
        assertEquals("价格战", row.get("strategy"));
    }

    @Test
    public void addWithoutNameIsRefused() {
        Activity a = Robolectric.buildActivity(AddCompetitorAc.class).setup().get();
        a.findViewById(R.id.top_ref).performClick();
        // The empty-name check runs within the click, so the toast can be asserted without
        // waiting.
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeds a competitor in industry 14, waits for it to appear in the list and taps its row.
     */
    private CompetitorDetailAc openDetail(String name) {
        competitor(name, 14);
        CompetitorListActivity list = openList();
        ListView lv = list.findViewById(R.id.listview_competitor);
        TestServer.waitFor(() -> names(lv).contains(name));
        // performItemClick counts header rows, so the data index is offset by the header count.
        // For example, with one header the first competitor is position 1.
        int row = names(lv).indexOf(name) + lv.getHeaderViewsCount();
        shadowOf(lv).performItemClick(row);
        Intent open = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(CompetitorDetailAc.class, open).setup().get();
    }

    @Test
    public void detailShowsCompetitorAndTakesAnAttachment() throws Exception {
        CompetitorDetailAc a = openDetail("详情对手");
        assertEquals("详情对手", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("金融", ((TextView) a.findViewById(R.id.tv_industry)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera flow needs mounted external storage and a provider under the MediaStore
        // authority, so AddLocusTest.MediaScanner is registered there.
        Robolectric.setupContentProvider(AddLocusTest.MediaScanner.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.top_btn1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is never attached to a window, so it is measured and laid out by hand; without
        // this the RecyclerView has no child views to click.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        ((RecyclerView) menu.findViewById(R.id.top_menu_list)).getChildAt(1).performClick();
        // The second menu row opens another popup, whose photograph option starts the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selete_photograph).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The camera intent names its output file in EXTRA_OUTPUT. No camera app runs, so the test
        // writes an 8x8 JPEG there itself after creating the parent directories.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new java.io.File(out.getPath()).getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // RESULT_OK with no data makes the activity use the file it chose as output; the test then
        // waits for the 添加成功 toast.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> ShadowToast.showedToast("添加成功"));
        Object id = store.first("competitor", "name", "详情对手").get("id");
        // Attachments are keyed by billType COMPETITOR and the competitor id as a string, hence
        // the "" + id.
        assertEquals(1, store.list("attachment", Map.of("billType", "COMPETITOR", "billId", "" + id)).size());
    }

    @Test
    public void editFromDetailRenamesAndDeleteRemoves() {
        CompetitorDetailAc detail = openDetail("待编辑对手");
        // top_btn3 on the detail starts the edit screen; building it from that intent makes it
        // edit this competitor.
        detail.findViewById(R.id.top_btn3).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(AddCompetitorAc.class, edit).setup().get();
        ((EditText) a.findViewById(R.id.et_add_contact_name)).setText("改名的对手");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Object id = store.first("competitor", "name", "改名的对手").get("id");
        // A rename keeps the other fields, so the industry is still the 14 seeded by openDetail.
        assertEquals(14L, store.get("competitor", id).get("industryId"));
        // Hands the edit screen's result intent back to the detail, which then shows the new name
        // on its second page.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("改名的对手", ((TextView) detail.findViewById(R.id.et_add_contact_name)).getText().toString());

        detail.findViewById(R.id.top_btn3).performClick();
        edit = shadowOf(detail).getNextStartedActivity();
        // A second edit screen is opened only to reach its delete button; confirming the dialog's
        // positive button deletes the competitor and finishes the screen.
        Activity del = Robolectric.buildActivity(AddCompetitorAc.class, edit).setup().get();
        del.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(del::isFinishing);
        assertNull(store.get("competitor", id));
        // Passing the delete result back makes the detail finish as well.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(del).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailOfAnotherOwnersCompetitorHidesEditingFromAUserWhoMayNotEdit() {
        // With isEdit saved as "false", and the competitor handed directly in the intent with
        // owner 2 (the stored row says 1), the detail must hide its edit button.
        SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), "isEdit", "false");
        Competitor c = new Competitor();
        c.setId("" + competitor("他人的对手", 14));
        c.setName("他人的对手");
        c.setOwnerEmpId(2);
        CompetitorDetailAc a = Robolectric.buildActivity(CompetitorDetailAc.class, new Intent().putExtra("competitor", c)).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.top_btn3).getVisibility());
    }

    @Test
    public void editClearsAnEmptiedAddress() {
        Object id = competitor("清空地址的对手", 14);
        Competitor c = new Competitor();
        c.setId("" + id);
        c.setName("清空地址的对手");
        c.setAddress("旧地址");
        // A competitor extra opens the add screen in edit mode, with the old address prefilled.
        Activity a = Robolectric.buildActivity(AddCompetitorAc.class, new Intent().putExtra("competitor", c)).setup().get();
        ((EditText) a.findViewById(R.id.et_add_contact_address)).setText("");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        // An emptied field is sent as an empty string and overwrites the stored address rather
        // than being skipped.
        assertEquals("", store.get("competitor", id).get("address"));
    }

    @Test
    public void editToHongKongDropsTheOldCity() {
        Object id = competitor("搬到香港的对手", 14);
        Competitor c = new Competitor();
        c.setId("" + id);
        c.setName("搬到香港的对手");
        // Province, city and area all start set, so the test can see the city being cleared.
        c.setProvinceId(110000);
        c.setCityId(110100);
        c.setAreaId(110101);
        Activity a = Robolectric.buildActivity(AddCompetitorAc.class, new Intent().putExtra("competitor", c)).setup().get();
        // tv_area starts the region picker; its result is supplied below as a SelectEntity that
        // carries only a province.
        a.findViewById(R.id.tv_area).performClick();
        SelectEntity hongKong = new SelectEntity(); // as the picker returns a province without cities
        hongKong.setProvinceId("810000");
        hongKong.setProvinceName("香港特别行政区");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("select", hongKong));
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        assertEquals(810000L, store.get("competitor", id).get("provinceId"));
        // The picked region has no city, so the saved city id becomes 0 instead of keeping the old
        // value.
        assertEquals(0L, store.get("competitor", id).get("cityId"));
    }
}
