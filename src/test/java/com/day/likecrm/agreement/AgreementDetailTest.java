/*
 * Robolectric tests of the contract detail screen opened by a bill id, run against the test
 * server. Each test seeds a customer and a contract, drives the screen's tabs and top buttons, and
 * then checks the store or the activity's result. top_btn3 is one button that switches between
 * edit and save, and ref_title shows which one it is.
 */
package com.day.likecrm.agreement;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A contract's detail, opened by its id as the contract tabs open it: showing, editing, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDetailTest {

    /**
     * Id of the customer that setUp creates before each test. Every contract seeded here belongs
     * to it.
     */
    private String custom;

    @Before
    public void setUp() {
        TestServer.login();
        custom = Bills.custom("详情客户");
    }

    /**
     * The detail is opened only through the "billId" extra. The helper returns only once the
     * form's name field exists, because the form is built after the contract's reply.
     */
    private static AgreementDetailActivity open(String id) {
        AgreementDetailActivity a = Robolectric.buildActivity(AgreementDetailActivity.class,
                new Intent().putExtra("billId", id)).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.add_agreement_NameEditText) != null);
        return a;
    }

    @Test
    public void showsTheContractAndSavesAnEdit() {
        String id = Bills.contract(custom, "待编辑的合同", 1, "8000");
        AgreementDetailActivity a = open(id);
        assertEquals("待编辑的合同", text(a, R.id.top_title));
        // tab_4 brings up the form whose fields the assertions below read.
        a.findViewById(R.id.tab_4).performClick();
        assertEquals("详情客户", text(a, R.id.add_agreement_client));
        assertEquals("张伟", text(a, R.id.add_agreement_empIdTV));

        a.findViewById(R.id.top_btn3).performClick(); // 编辑
        // After the first click the same button's label reads 保存, so the next click saves instead
        // of entering edit mode.
        assertEquals("保存", text(a, R.id.ref_title));
        type(a, R.id.add_agreement_NameEditText, "编辑后的合同");
        type(a, R.id.add_agreement_description, "改了备注");
        a.findViewById(R.id.top_btn3).performClick(); // 保存
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));

        // The edit is checked in the server's store, not on screen. The form's name and
        // description map to the stored title and remark.
        assertEquals("编辑后的合同", Bills.store().get("contract", id).get("title"));
        assertEquals("改了备注", Bills.store().get("contract", id).get("remark"));
        // A successful save returns the button to its edit label.
        assertEquals("编辑", text(a, R.id.ref_title));
    }

    @Test
    public void aNonOwnerWhoMayNotEditSeesTheContractWithoutItsEditButton() {
        String id = Bills.contract(custom, "他人的合同", 1, "8000");
        // The contract is handed to employee "2" and the editing config is switched off before
        // opening, so neither applies to the logged-in user.
        Bills.store().get("contract", id).put("empId", "2");
        SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), "isEdit", "false");
        AgreementDetailActivity a = open(id);
        a.findViewById(R.id.tab_4).performClick();
        assertEquals("详情客户", text(a, R.id.add_agreement_client));
        assertEquals(View.GONE, a.findViewById(R.id.top_btn3).getVisibility());
    }

    @Test
    public void deletingTheContractClosesTheDetail() {
        String id = Bills.contract(custom, "要删除的合同", 0, "100");
        AgreementDetailActivity a = open(id);
        a.findViewById(R.id.tab_4).performClick();
        a.findViewById(R.id.top_btn3).performClick();
        a.findViewById(R.id.opportunity_detail_delBtn).performClick();
        Bills.confirm();
        // The screen finishes only after the delete has been confirmed in the dialog and the
        // server's reply has been handled.
        TestServer.waitFor(a::isFinishing);

        assertNull(Bills.store().get("contract", id));
        // 1000 is the result code the list screens receive after a delete.
        assertEquals(1000, shadowOf(a).getResultCode());
    }

    @Test
    public void aContractThatDoesNotLoadLeavesItsMenuHarmless() {
        AgreementDetailActivity a = Robolectric.buildActivity(AgreementDetailActivity.class,
                new Intent().putExtra("billId", "999999")).setup().get();
        // An id missing from the store still gets a reply, so the test waits for the HTTP client
        // to have no call running.
        TestServer.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the reply, 合同不存在, has been handled
        // Both menu items require a loaded contract. The first must start no activity, and the
        // second must leave no popup showing.
        a.findViewById(R.id.top_btn1).performClick();
        Bills.clickMenu("新增回款");
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.top_btn1).performClick();
        Bills.clickMenu("添加附件"); // no file chooser: an upload needs the contract's id
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
