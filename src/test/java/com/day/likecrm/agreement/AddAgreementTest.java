/*
 * Drives AddAgreementActivity against the server replacement. Each test logs in, creates a
 * customer and an opportunity through Bills, and opens the form with their ids and names as
 * extras. It then fills fields, presses top_ref, and checks either a toast or the contract row in
 * the server's store. Refused inputs leave no contract with that title.
 */
package com.day.likecrm.agreement;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.activity.AddAgreementActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.quotation.activity.SelectQuotationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Adding a contract from an opportunity ("新增合同"): it is saved and waits for its approval. */
@RunWith(RobolectricTestRunner.class)
public class AddAgreementTest {

    /**
     * Ids of the customer and opportunity created for the current test, which are passed to the
     * form as extras.
     */
    private String custom;
    private String opportunity;

    @Before
    public void setUp() {
        TestServer.login();
        custom = Bills.custom("新增合同客户");
        opportunity = Bills.opportunity("新增合同机会", custom);
    }

    private AddAgreementActivity open() {
        Intent intent = new Intent().putExtra("clientId", custom).putExtra("clientName", "新增合同客户")
                .putExtra("opportunityId", opportunity).putExtra("opportunityName", "新增合同机会");
        return Robolectric.buildActivity(AddAgreementActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheContractForApproval() {
        AddAgreementActivity a = open();
        type(a, R.id.add_agreement_NameEditText, "新增的年度合同");
        // The amount is typed with a thousands separator and stored as 12000.50, so the comma is
        // removed before saving.
        type(a, R.id.add_agreement_moneyEditText, "12,000.50");
        type(a, R.id.add_agreement_numberTV, "HT-001");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);

        Map<String, Object> row = Bills.find("contract", "title", "新增的年度合同");
        assertEquals(opportunity, row.get("opportunityId"));
        assertEquals("12000.50", row.get("totalAmount"));
        assertEquals("HT-001", row.get("number"));
        // A new contract is stored with status -1, along with an approval row of billType 1 whose
        // billId is the contract id turned into a string.
        assertEquals(-1, row.get("status"));
        assertFalse(Bills.store().list("approval", Map.of("billType", 1, "billId", String.valueOf(row.get("id")))).isEmpty());
    }

    @Test
    public void withQuotationsTheContractTakesTheChosenQuotation() {
        // Setting is_quote to 1 in the app's saved settings makes a quotation required, and
        // without one the save is refused with a toast.
        SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), "is_quote", "1");
        String quote = Bills.quote(opportunity, "BJ-FOR-CONTRACT", "1");
        String used = Bills.quote(opportunity, "BJ-IN-A-CONTRACT", "1");
        // The second quotation is tied to an existing contract through quoteId, with status 0.
        Bills.store().insert("contract", Bills.row("title", "用了报价的合同", "quoteId", used, "status", 0));
        AddAgreementActivity a = open();
        type(a, R.id.add_agreement_NameEditText, "按报价单签的合同");
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请选择报价单", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.add_agreement_quotation).performClick();
        // The request intent is peeked before Bills.next is called, so it is still at hand for
        // receiveResult.
        Intent pick = shadowOf(a).peekNextStartedActivity();
        SelectQuotationActivity select = Bills.next(a, SelectQuotationActivity.class);
        ListView list = select.findViewById(R.id.quotation_listView);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(3, list.getAdapter().getCount()); // the one in a contract is not offered (+ header, footer)
        // Position 1 is the first row after the header, the quotation that is not yet in a
        // contract.
        list.performItemClick(null, 1, 0);
        // The picker's result code and intent are delivered to the form through receiveResult,
        // after which the chosen quotation's amount, 1100, fills the money field.
        shadowOf(a).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("1100", text(a, R.id.add_agreement_moneyEditText));
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);

        Map<String, Object> row = Bills.find("contract", "title", "按报价单签的合同");
        assertEquals(quote, row.get("quoteId"));
        assertEquals("1100", row.get("totalAmount"));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        AddAgreementActivity a = open();
        type(a, R.id.add_agreement_NameEditText, "日期颠倒的合同");
        type(a, R.id.add_agreement_moneyEditText, "100");
        // The end date is set through a popup date picker to 1 January 2001, which lies before the
        // form's start date, so saving is refused.
        a.findViewById(R.id.add_agreement_endDataTextview).performClick();
        View picker = Bills.popup();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2001, 0, 1);
        picker.findViewById(R.id.time_button2).performClick();
        assertEquals("2001年1月1日", text(a, R.id.add_agreement_endDataTextview));
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("结束日期不得早于开始日期", ShadowToast.getTextOfLatestToast());
        assertNull(Bills.find("contract", "title", "日期颠倒的合同"));
    }

    @Test
    public void emptyTitleOrAmountIsRefusedOnTheScreen() {
        AddAgreementActivity a = open();
        // Validation checks the title first and then the amount, and each refusal toast is read at
        // once, without waiting.
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        type(a, R.id.add_agreement_NameEditText, "没有金额的合同");
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请输入总金额", ShadowToast.getTextOfLatestToast());
        assertNull(Bills.find("contract", "title", "没有金额的合同"));
    }
}
