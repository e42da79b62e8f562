/*
 * Builds AddQuotationActivity for a fresh opportunity and walks a new quotation through the
 * screens it starts. Products come through the catalogue and SelectProductActivity, and other
 * expenses come through OtherExpenseActivity. Robolectric does not run these screens by itself, so
 * each one is built from the intent it was started with. Results are delivered back by hand, and
 * the test checks the totals that appear on the quotation at each step. The saved quote is then
 * looked up by consignee to check its stored amounts, status and lists. A second test shows that
 * saving without products is refused.
 */
package com.day.likecrm.quotation;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.product.SelectProductActivity;
import com.day.likecrm.quotation.activity.AddQuotationActivity;
import com.day.likecrm.quotation.activity.OtherExpenseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A new quotation from an opportunity: products picked from the catalogue, other expenses, saved for approval. */
@RunWith(RobolectricTestRunner.class)
public class AddQuotationTest {

    /**
     * Shared screen built in setUp; each test starts from an empty quotation for its own
     * opportunity.
     */
    private AddQuotationActivity a;

    @Before
    public void setUp() {
        TestServer.login();
        // The screen receives the opportunity as an OpportunityEntity in the "saleChance" extra,
        // carrying only its id and name.
        OpportunityEntity opportunity = new OpportunityEntity();
        opportunity.setId(Bills.opportunity("新报价机会", Bills.custom("新报价客户")));
        opportunity.setName("新报价机会");
        a = Robolectric.buildActivity(AddQuotationActivity.class, new Intent().putExtra("saleChance", opportunity))
                .setup().get();
    }

    @Test
    public void savesTheQuotationWithItsProductsAndOtherExpenses() {
        Bills.product("报价用打印机", 1200);
        Bills.product("报价用墨盒", 80.5);
        a.findViewById(R.id.quotation_productTV).performClick();
        ProductListActivity catalogue = Bills.next(a, ProductListActivity.class);
        Bills.pick(catalogue, "报价用打印机", "报价用墨盒");
        SelectProductActivity chosen = Bills.next(catalogue, SelectProductActivity.class);
        RecyclerView products = Bills.rows(chosen, R.id.rv);
        // Rows are matched by name rather than by index, so the test does not depend on the order
        // of the RecyclerView rows.
        for (int i = 0; i < products.getChildCount(); i++) {
            if (text(products.getChildAt(i), R.id.et_product_name).equals("报价用打印机")) {
                products.getChildAt(i).findViewById(R.id.tv_add).performClick(); // two printers
            }
        }
        chosen.findViewById(R.id.tv_comfirm).performClick();
        // Two printers and one cartridge: 2 × 1200 + 80.5 = 2480.50, shown with two decimals.
        assertEquals("2480.50元", text(a, R.id.quotation_productTV));

        a.findViewById(R.id.quotation_otherMoneyTV).performClick();
        // Peeked without removing it from the queue, and kept so the expense screen's result can
        // be delivered to the quotation below.
        Intent otherIntent = shadowOf(a).peekNextStartedActivity();
        OtherExpenseActivity other = Bills.next(a, OtherExpenseActivity.class);
        // After this add click the test fills two rows, at indexes 0 and 1.
        other.findViewById(R.id.other_expense_add).performClick();
        RecyclerView rows = Bills.rows(other, R.id.other_expense_listView);
        type(rows.getChildAt(0), R.id.other_expense_list_item_nameET, "安装费");
        type(rows.getChildAt(0), R.id.other_expense_list_item_moneyET, "200");
        type(rows.getChildAt(1), R.id.other_expense_list_item_moneyET, "1000.5");
        // 200 + 1000.5 = 1200.5, displayed with a grouping separator and two decimals.
        assertEquals("1,200.50", text(other, R.id.other_expense_gross));
        other.findViewById(R.id.other_expense_okBtn).performClick();
        // The second row still has no name, so OK is refused and no result is set yet.
        assertEquals("费用名称不能为空", ShadowToast.getTextOfLatestToast());
        type(rows.getChildAt(1), R.id.other_expense_list_item_nameET, "运输费");
        other.findViewById(R.id.other_expense_okBtn).performClick();
        // The result has to be delivered manually to the peeked intent; only then does the
        // quotation update its grand total.
        shadowOf(a).receiveResult(otherIntent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        // Products plus expenses: 2480.50 + 1200.50 = 3681.00.
        assertEquals("3681.00元", text(a, R.id.quotation_MoneyTV));

        type(a, R.id.quotation_consigneeET, "收货人赵");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        // Amounts are stored as strings, so they are parsed and compared with a small tolerance.
        Map<String, Object> q = Bills.find("quote", "consignee", "收货人赵");
        assertEquals(2480.5, Double.parseDouble((String) q.get("productTotalAmount")), 0.001);
        assertEquals(3681.0, Double.parseDouble((String) q.get("quoteTotalAmount")), 0.001);
        // A newly saved quotation is stored with status "2".
        assertEquals("2", q.get("status"));
        assertEquals(2, ((List<?>) q.get("productList")).size());
        assertEquals(2, ((List<?>) q.get("otherExpList")).size());
    }

    @Test
    public void aQuotationNeedsProducts() {
        // With no products chosen the save stops at the toast and the screen stays open.
        a.findViewById(R.id.top_ref).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
