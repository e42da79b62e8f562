/*
 * Tests a contract's payment plans and payments against the test server. setUp seeds one customer
 * and one contract with a total of 10000. The add screens are opened with that contract's id in
 * the "saleChanceId" extra, and the detail with it as "billId". The tests check the forms'
 * refusals by toast, then the rows the server stores, including an approval entry for a new
 * payment, and finally the detail's lists and totals.
 */
package com.day.likecrm.agreement;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AddCollectActivity;
import com.day.likecrm.agreement.activity.AddCollectLocusActivity;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.ReceivingEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A contract's payment plans and payments ("回款计划", "回款"), listed on its detail and added. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Id of the contract that every test adds to or lists.
     */
    private String contract;

    @Before
    public void setUp() {
        TestServer.login();
        contract = Bills.contract(Bills.custom("回款客户"), "回款合同", 1, "10000");
    }

    private AgreementDetailActivity detail() {
        AgreementDetailActivity a = Robolectric.buildActivity(AgreementDetailActivity.class,
                new Intent().putExtra("billId", contract)).setup().get();
        // Waits for the plan list view to exist, which the helper takes as a sign that the detail
        // has built its content.
        TestServer.waitFor(() -> a.findViewById(R.id.collect_listView) != null);
        return a;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Every add screen gets the contract's id under "saleChanceId". The shortcut test builds
        // its own intent so that it can leave the id out.
        return Robolectric.buildActivity(screen, intent.putExtra("saleChanceId", contract)).setup().get();
    }

    private Map<String, Object> receiving(String amount, String status) {
        // Inserts a payment directly into the store with the invoice flag 0. The tests use status
        // "2" for a payment awaiting approval and "1" for a passed one.
        return Bills.store().insert("receiving", Bills.row("contractId", contract, "amount", amount, "receivingDate",
                "2024-06-01 00:00:00", "period", "1", "paymentMethod", "1", "isInvoice", 0, "empId", "1", "status", status));
    }

    @Test
    public void planTabListsThePlansAndReloadsAfterOneIsAdded() {
        // Two plans of 3000, for periods 1 and 2. Each plan date is built by appending the period
        // digit to the day, which works only for single-digit periods.
        for (String period : new String[]{"1", "2"}) {
            Bills.store().insert("receivingplan", Bills.row("contractId", contract, "planAmount", "3000",
                    "planDate", "2024-07-0" + period + " 00:00:00", "period", period, "empId", "1"));
        }
        AgreementDetailActivity a = detail();
        // Tab 3 shows the payment plans.
        a.findViewById(R.id.tab_3).performClick();
        ListView plans = a.findViewById(R.id.collect_listView);
        TestServer.waitFor(() -> plans.getAdapter().getCount() == 2);

        AddCollectActivity add = open(AddCollectActivity.class, new Intent());
        add.findViewById(R.id.top_ref).performClick();
        // Saving with no amount is refused with a toast before anything is stored.
        assertEquals("应收不能为空！", ShadowToast.getTextOfLatestToast());
        // Typed with a thousands separator; the stored planAmount is 1500, so the form drops the
        // comma.
        type(add, R.id.add_collect_record_moneyEditText, "1,500");
        add.findViewById(R.id.add_collect_record_period).performClick();
        ((ListView) Bills.popup().findViewById(R.id.listView1)).performItemClick(null, 2, 0);
        // Position 2 of the period popup shows 3期, and it is stored as period "3".
        assertEquals("3期", text(add, R.id.add_collect_record_period));
        add.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(add::isFinishing);

        // Found by its amount, which only this plan has in the store.
        Map<String, Object> row = Bills.find("receivingplan", "planAmount", "1500");
        assertEquals(contract, row.get("contractId"));
        assertEquals("3", row.get("period"));
        // The detail, still open, lists the new plan too, which brings it from 2 to 3.
        TestServer.waitFor(() -> plans.getAdapter().getCount() == 3);
    }

    @Test
    public void addedPaymentWaitsForItsApproval() {
        AddCollectLocusActivity add = open(AddCollectLocusActivity.class, new Intent());
        // Without separators, 4321 is stored exactly as typed.
        type(add, R.id.add_collect_moneyEditText, "4321");
        // The toggle sets the invoice flag, which is stored as 1.
        add.findViewById(R.id.add_collect_TogBtn).performClick();
        type(add, R.id.add_collect_description, "首付款");
        add.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(add::isFinishing);

        Map<String, Object> row = Bills.find("receiving", "description", "首付款");
        assertEquals(contract, row.get("contractId"));
        assertEquals("4321", row.get("amount"));
        assertEquals(1, row.get("isInvoice"));
        // The new payment is stored with status "2", awaiting approval. An approval entry of
        // billType 2 refers to it by its id as text.
        assertEquals("2", row.get("status"));
        assertFalse(Bills.store().list("approval", Map.of("billType", 2, "billId", String.valueOf(row.get("id")))).isEmpty());
    }

    @Test
    public void shortcutPaymentNeedsAContractChosen() {
        // The "short" extra opens the form with no contract, so saving requires one to be chosen
        // first.
        AddCollectLocusActivity add = Robolectric.buildActivity(AddCollectLocusActivity.class,
                new Intent().putExtra("short", 1)).setup().get();
        type(add, R.id.add_collect_moneyEditText, "88");
        add.findViewById(R.id.top_ref).performClick();
        assertEquals("请选择合同！", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_agreement).performClick();
        // Stands for the contract list's choice. Only its id and title are set, and it comes back
        // under "agreement".
        AgreementEntity chosen = new AgreementEntity();
        chosen.setId(contract);
        chosen.setTitle("回款合同");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("agreement", chosen));
        add.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(add::isFinishing);
        // No other payment in the store has the amount 88, so find returns this one.
        assertEquals(contract, Bills.find("receiving", "amount", "88").get("contractId"));
    }

    @Test
    public void paymentTabListsThePaymentsAndKeepsOneWaitingForApproval() {
        // Only the 2500 payment has status "1"; the 600 one is awaiting approval.
        Map<String, Object> waiting = receiving("600", "2");
        receiving("2500", "1");
        AgreementDetailActivity a = detail();
        ListView list = a.findViewById(R.id.listView1);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // Only the passed payment counts, shown with two decimals: 2500 becomes 2500.00.
        assertEquals("2500.00", text(a, R.id.tv_returned_money)); // the passed one counts
        // The list's order is not assumed: the position of the waiting payment is found by
        // comparing ids.
        int position = waiting.get("id").toString().equals(((ReceivingEntity) list.getAdapter().getItem(0)).getId()) ? 0 : 1;
        list.performItemClick(list, position, 0);
        // The row's popup offers delete. A toast refuses it while the payment is in approval, and
        // the row stays in the store.
        Bills.popup().findViewById(R.id.locus_menu_del).performClick();
        assertEquals("回款审批中不能删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(Bills.store().get("receiving", waiting.get("id")));
    }
}
