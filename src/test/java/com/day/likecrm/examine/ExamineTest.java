/*
 * Exercises the approval screens against the test server. Each test seeds a customer, a bill (a
 * contract, a payment or a quotation) and a waiting approval row directly in the store, then opens
 * the matching screen with the approval id. Decisions go through the opinion screen, and the
 * results are read back from the store after that screen finishes. The list tests use
 * ExamineMainActivity's RecyclerView; the paging test points HOME_URL at an unreachable port so
 * one page fails, then restarts the server.
 */
package com.day.likecrm.examine;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.examine.activity.ExamineAgreementActvitiy;
import com.day.likecrm.examine.activity.ExamineDetailActivity;
import com.day.likecrm.examine.activity.ExamineMainActivity;
import com.day.likecrm.examine.activity.ExamineOpinionActivity;
import com.day.likecrm.examine.activity.ExamineQuotationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Approvals ("审批"): the list waiting for the user, a contract's, a payment's and a quotation's approval, the opinion. */
@RunWith(RobolectricTestRunner.class)
public class ExamineTest {

    /**
     * Fresh customer id from setUp, shared by every bill the test creates.
     */
    private String custom;

    @Before
    public void setUp() {
        TestServer.login();
        custom = Bills.custom("审批客户");
    }

    /** A waiting approval of the bill, started and to be decided by the seed's user (the administrator). */
    private static String approval(int billType, String billId) {
        // Status 2 with the same user as starter and approver puts the row in this user's waiting
        // list; the store's generated id comes back as a string. The tests pass billType 1 for a
        // contract, 2 for a payment and 3 for a quotation.
        return String.valueOf(Bills.store().insert("approval", Bills.row("billType", billType, "billId", billId,
                "starterId", "1", "approverId", "1", "status", 2, "createDate", Bills.now())).get("id"));
    }

    private String waitingContract(String title) {
        // Marks the contract as held by approval with status -1 and approvalStatus "2"; passing it
        // is expected to turn these into 0 and "1".
        String id = Bills.contract(custom, title, 0, "50000");
        Bills.store().update("contract", id, Map.of("status", -1, "approvalStatus", "2"));
        return id;
    }

    /** The approval's screen, once its flow (with the pass and refuse buttons) and its bill show. */
    private static <T extends Activity> T open(Class<T> screen, String approval, int billView) {
        // The screen receives only the approval id, so callers may read the pass button or
        // billView only after this wait.
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("approvalId", approval)).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.tv_pass) != null && a.findViewById(billView) != null);
        return a;
    }

    /** Gives the opinion through the flow's pass or refuse button; returns the opinion screen. */
    private static ExamineOpinionActivity decide(Activity screen, int button, String content) {
        // The content is typed before the top_ref confirm, so it travels with the decision; an
        // empty string still submits, as the payment and quotation tests show.
        screen.findViewById(button).performClick();
        ExamineOpinionActivity opinion = Bills.next(screen, ExamineOpinionActivity.class);
        type(opinion, R.id.et_content, content);
        opinion.findViewById(R.id.top_ref).performClick();
        return opinion;
    }

    private static View row(Activity a, String name) {
        // Only attached children are searched, so a row that has not been laid out yet also yields
        // null; callers poll until it appears.
        RecyclerView list = Bills.rows(a, R.id.exmiane_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_contract_name_content).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void waitingListOpensTheContractApproval() {
        String approval = approval(1, waitingContract("待审批合同甲"));
        approval(3, Bills.quote(Bills.opportunity("审批机会", custom), "BJ-EXAMINE-LIST", "2"));
        ExamineMainActivity a = Robolectric.buildActivity(ExamineMainActivity.class).setup().get();
        // Contract and quotation approvals must both appear in the same waiting list.
        TestServer.waitFor(() -> row(a, "待审批合同甲") != null && row(a, "BJ-EXAMINE-LIST") != null);
        assertEquals("张伟的合同审批", text(row(a, "待审批合同甲"), R.id.tv_title_name));
        assertEquals("张伟的报价单审批", text(row(a, "BJ-EXAMINE-LIST"), R.id.tv_title_name));

        // Tapping a contract row must start the contract approval screen carrying that row's
        // approval id.
        row(a, "待审批合同甲").findViewById(R.id.layout_view).performClick();
        ExamineAgreementActvitiy opened = Bills.next(a, ExamineAgreementActvitiy.class);
        assertEquals(approval, opened.getIntent().getStringExtra("approvalId"));
    }

    @Test
    public void passingAContractLetsItRun() {
        String contract = waitingContract("待通过的合同");
        String approval = approval(1, contract);
        ExamineAgreementActvitiy a = open(ExamineAgreementActvitiy.class, approval, R.id.tv_name);
        assertEquals("待通过的合同", text(a, R.id.tv_name));
        // The selection area shows while the approval waits; the last line of this test expects it
        // to hide after the decision.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_select).getVisibility());

        ExamineOpinionActivity opinion = decide(a, R.id.tv_pass, "同意签约");
        TestServer.waitFor(opinion::isFinishing);
        // Passing releases the contract (status 0, approvalStatus "1") and stores the opinion text
        // in approval_rec.
        assertEquals(0, Bills.store().get("contract", contract).get("status"));
        assertEquals("1", Bills.store().get("contract", contract).get("approvalStatus"));
        assertEquals("同意签约", Bills.store().first("approval_rec", "approvalId", approval).get("content"));
        TestServer.waitFor(() -> a.findViewById(R.id.layout_select).getVisibility() == View.GONE);
    }

    @Test
    public void refusingAPaymentAndDecidingTwiceIsRefused() {
        String contract = Bills.contract(custom, "回款审批合同", 1, "9000");
        // The payment waits with status "2"; its period "2" is expected to show as "2期" and
        // isInvoice 1 as "是".
        Object receiving = Bills.store().insert("receiving", Bills.row("contractId", contract, "amount", "3000",
                "receivingDate", "2024-06-01 00:00:00", "period", "2", "paymentMethod", "1", "isInvoice", 1,
                "empId", "1", "status", "2")).get("id");
        ExamineDetailActivity a = open(ExamineDetailActivity.class, approval(2, String.valueOf(receiving)),
                R.id.tv_contract_name);
        assertEquals("回款审批合同", text(a, R.id.tv_contract_name));
        assertEquals("2期", text(a, R.id.add_collect_period));
        assertEquals("是", text(a, R.id.add_collect_details));

        ExamineOpinionActivity refuse = decide(a, R.id.tv_refuse, "");
        TestServer.waitFor(refuse::isFinishing);
        // Refusing sets the payment's status to "0".
        assertEquals("0", Bills.store().get("receiving", receiving).get("status"));

        // A second decision on the same approval is refused with a toast: the opinion screen stays
        // open and the status stays "0".
        ExamineOpinionActivity again = decide(a, R.id.tv_pass, "");
        TestServer.waitFor(() -> "该审批已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("0", Bills.store().get("receiving", receiving).get("status"));
    }

    @Test
    public void quotationApprovalShowsTheQuotationAndPassesIt() {
        String quote = Bills.quote(Bills.opportunity("报价审批机会", custom), "BJ-EXAMINE-PASS", "2");
        ExamineQuotationDetailActivity a = open(ExamineQuotationDetailActivity.class, approval(3, quote),
                R.id.quotation_numberTV);
        assertEquals("BJ-EXAMINE-PASS", text(a, R.id.quotation_numberTV));
        assertEquals("报价审批机会", text(a, R.id.quotation_oppNameTV));

        // Passing a quotation sets its status to "1".
        TestServer.waitFor(decide(a, R.id.tv_pass, "")::isFinishing);
        assertEquals("1", Bills.store().get("quote", quote).get("status"));
    }

    @Test
    public void loadMoreAfterAFailedOneShowsTheNextPage() {
        // The loop runs 11 times (i from 0 to 10), one more than the 10 rows of the first page, so
        // a second page exists and 翻页合同0 is expected to arrive with it.
        for (int i = 0; i <= 10; i++) {
            approval(1, waitingContract("翻页合同" + i));
        }
        ExamineMainActivity a = Robolectric.buildActivity(ExamineMainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.exmiane_recyclerview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        InterfaceConfig.HOME_URL = "http://127.0.0.1:1/"; // the second page's request fails
        scrollToEnd(list);
        // The failed request shows the no-data view; start() then brings the server back, and the
        // second scroll must still request the next page.
        TestServer.waitFor(() -> a.findViewById(R.id.agreement_noData).getVisibility() == View.VISIBLE);
        TestServer.start();
        scrollToEnd(list);
        TestServer.waitFor(() -> row(a, "翻页合同0") != null);
    }

    private static void scrollToEnd(RecyclerView list) {
        // The list is measured and laid out at a fixed 480x800 so the scroll takes effect, and it
        // is then told the scrolling went idle, as a finished scroll would report.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
