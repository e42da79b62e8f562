/*
 * Drives the opportunity screens under Robolectric against a test server whose Store holds the
 * rows the app writes, then checks those rows by opportunity name. Each test builds an activity,
 * clicks its views and waits with TestServer.waitFor until the asynchronous result shows in the
 * UI, a toast or the store. setUp logs in, starts the server and blocks until BaseData has a
 * non-empty sale stage list, so no test starts before the stages are loaded. detail() seeds a
 * customer and an opportunity and returns the detail screen once its stage text has loaded; the
 * edit, stage and delete tests all start from it.
 */
package com.day.likecrm.opportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.opportunity.activity.AddOpportunityActivity;
import com.day.likecrm.opportunity.activity.OpportunityDetailActivity;
import com.day.likecrm.opportunity.activity.SalesStageActivity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Adding and editing an opportunity, its detail screen, and moving it to another sale stage. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityEditTest {

    /**
     * Store of the server started in setUp, assigned again before every test; stored() and the
     * seeding calls read and write it.
     */
    private Store store;

    @Before
    public void setUp() {
        TestServer.login();
        store = TestServer.start().store;
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        TestServer.waitFor(() -> data.getSaleStageList().size() > 0);
    }

    /**
     * Returns the first opportunity row whose name column equals name; the delete test expects
     * null when no row has that name.
     */
    private Map<String, Object> stored(String name) {
        return store.first("opportunity", "name", name);
    }

    @Test
    public void addFromCustomerSavesOpportunity() {
        Object c = OpportunityListTest.customer("新增机会客户");
        // The customer id is passed as a string, and the saved row's customId is compared with the
        // same string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOpportunityActivity.class)
                .putExtra("clientId", "" + c).putExtra("clientName", "新增机会客户");
        Activity a = Robolectric.buildActivity(AddOpportunityActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.add_opp_NameEditText)).setText("新增的机会");
        ((EditText) a.findViewById(R.id.add_opp_moneyEditText)).setText("12,000");
        // top_ref saves on this screen; the test waits for the activity to finish because it
        // closes only after the save went through.
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = stored("新增的机会");
        assertEquals("" + c, row.get("customId"));
        // The money typed as "12,000" is expected back as "12000", so the grouping comma is
        // dropped before the amount is stored.
        assertEquals("12000", row.get("saleAmount"));
        assertEquals("1", row.get("empId"));
    }

    @Test
    public void addWithoutNameIsRefused() {
        // Built without an intent, so the screen has no client extras and only the money field is
        // filled.
        Activity a = Robolectric.buildActivity(AddOpportunityActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.add_opp_moneyEditText)).setText("100");
        a.findViewById(R.id.top_ref).performClick();
        // The toast is read right after the click with no wait, so the missing-name check has to
        // run synchronously, before any request is made.
        assertEquals("请输入机会名称", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Seeds a customer named after the opportunity plus a suffix, then the opportunity, opens its
     * detail by id and waits until the stage text starts with the first stage name.
     */
    private OpportunityDetailActivity detail(String name) {
        Object c = OpportunityListTest.customer(name + "客户");
        Object id = OpportunityListTest.opportunity(c, name, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpportunityDetailActivity.class)
                .putExtra("id", "" + id);
        OpportunityDetailActivity a = Robolectric.buildActivity(OpportunityDetailActivity.class, intent).setup().get();
        TextView stage = a.findViewById(R.id.currentStageTv);
        TestServer.waitFor(() -> stage.getText().toString().startsWith("初步接洽"));
        return a;
    }

    @Test
    public void detailShowsAndEditSavesOpportunity() {
        OpportunityDetailActivity a = detail("详情机会");
        assertEquals("详情机会", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        a.findViewById(R.id.tab_6).performClick();
        TestServer.waitFor(() -> true);
        // top_btn3 is clicked once before the name changes and once after; the toast awaited below
        // is the one for the second click's save.
        a.findViewById(R.id.top_btn3).performClick();
        ((EditText) a.findViewById(R.id.add_opp_NameEditText)).setText("改名的机会");
        a.findViewById(R.id.top_btn3).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("编辑成功"));
        // Only the name was edited, so the renamed row still carries the 5000 amount the seeded
        // opportunity has.
        assertEquals("5000", stored("改名的机会").get("saleAmount"));
    }

    @Test
    public void detailGivenItsOpportunityHidesEditingFromANonOwnerWhoMayNotEdit() {
        // The isEdit flag is written before the activity is built so that the detail screen sees
        // it while it is created.
        SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), "isEdit", "false");
        Object c = OpportunityListTest.customer("他人机会客户");
        OpportunityEntity e = new OpportunityEntity();
        // The entity goes in the "SaleChance" extra instead of an id, and its empId of 2 makes the
        // opportunity belong to another employee.
        e.setId("" + OpportunityListTest.opportunity(c, "他人机会", 1));
        e.setName("他人机会");
        e.setCustomId("" + c);
        e.setSaleStageName("初步接洽");
        e.setSaleAmount("5000");
        e.setEmpId("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpportunityDetailActivity.class)
                .putExtra("SaleChance", e);
        OpportunityDetailActivity a = Robolectric.buildActivity(OpportunityDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.top_btn1).getVisibility());
    }

    @Test
    public void followersPickedInTheDetailStayOnTheNextSave() {
        Object id = OpportunityListTest.opportunity(OpportunityListTest.customer("跟进人机会客户"), "跟进人机会", 1);
        // followIds is written straight into the store before the screen opens, so the detail
        // loads employee 2 as the follower.
        store.update("opportunity", id, Map.of("followIds", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpportunityDetailActivity.class)
                .putExtra("id", "" + id);
        OpportunityDetailActivity a = Robolectric.buildActivity(OpportunityDetailActivity.class, intent).setup().get();
        TextView follow = a.findViewById(R.id.add_opp_follow);
        TestServer.waitFor(() -> "李娜".equals(follow.getText().toString()));
        a.findViewById(R.id.tab_6).performClick();
        a.findViewById(R.id.top_btn3).performClick();
        follow.performClick();
        Partner wang = new Partner();
        wang.setId("3");
        wang.setName("王磊");
        // Hands the follower picker's result back as if the picker returned a list with one
        // Partner, id 3.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("partner", new java.util.ArrayList<>(java.util.List.of(wang))));
        TestServer.waitFor(() -> "王磊".equals(follow.getText().toString()));
        a.findViewById(R.id.top_btn3).performClick();
        // Waiting for the OkHttp dispatcher to go idle makes sure the first save's request has
        // finished before the second edit starts.
        TestServer.waitFor(() -> ShadowToast.showedToast("编辑成功") && idle());
        TestServer.waitFor(() -> true);

        // The second edit changes only the name; the final assertion checks that the follower
        // picked earlier is saved as "3" again and does not fall back to "2".
        a.findViewById(R.id.top_btn3).performClick();
        ((EditText) a.findViewById(R.id.add_opp_NameEditText)).setText("跟进人机会改名");
        a.findViewById(R.id.top_btn3).performClick();
        TestServer.waitFor(() -> stored("跟进人机会改名") != null && idle());
        assertEquals("3", stored("跟进人机会改名").get("followIds"));
    }

    /**
     * True when the shared OkHttp client's dispatcher has no call running; calls that are still
     * queued are not counted.
     */
    private static boolean idle() {
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    @Test
    public void stageScreenMovesOpportunityToChosenStage() {
        OpportunityDetailActivity d = detail("阶段机会");
        d.findViewById(R.id.saleStageLayout).performClick();
        // Robolectric does not launch the started activity, so the test builds SalesStageActivity
        // itself from the intent the detail screen started.
        Intent intent = shadowOf(d).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(SalesStageActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.stageRecyclerView);
        // The list needs more than two rows so that index 2 exists; choosing that third row is
        // expected to store saleStage "3".
        TestServer.waitFor(() -> list.getChildCount() > 2);
        list.getChildAt(2).findViewById(R.id.stageContent).performClick();
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("销售阶段切换成功"));
        assertEquals("3", stored("阶段机会").get("saleStage"));
    }

    @Test
    public void losingStageNeedsAReason() {
        OpportunityDetailActivity d = detail("输单机会");
        d.findViewById(R.id.saleStageLayout).performClick();
        Activity a = Robolectric.buildActivity(SalesStageActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        TextView losing = a.findViewById(R.id.losingName);
        TestServer.waitFor(() -> losing.getText().toString().startsWith("输单  (赢率"));
        a.findViewById(R.id.losingContent).performClick();
        // The reasons popup is captured before the first save attempt so it can be confirmed after
        // that attempt has been refused.
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请选择输单原因", ShadowToast.getTextOfLatestToast());
        // Confirming the popup without choosing a reason is expected to store losingReason "33"
        // together with saleStage "6".
        reasons.findViewById(R.id.btn_myinfo_sure).performClick();
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("销售阶段切换成功"));
        assertEquals("6", stored("输单机会").get("saleStage"));
        assertEquals("33", stored("输单机会").get("losingReason"));
    }

    @Test
    public void deleteFromDetailRemovesOpportunity() {
        OpportunityDetailActivity a = detail("删除机会");
        a.findViewById(R.id.tab_6).performClick();
        a.findViewById(R.id.top_btn3).performClick();
        a.findViewById(R.id.opportunity_detail_delBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(a::isFinishing);
        assertNull(stored("删除机会"));
        // The screen finishes with result code 1000 for its caller after the delete.
        assertEquals(1000, shadowOf(a).getResultCode());
    }
}
