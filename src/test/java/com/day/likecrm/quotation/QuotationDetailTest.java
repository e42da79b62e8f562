/*
 * Opens QuotationDetatilActivity on quotes seeded through Bills.quote in different states and
 * checks what the detail shows and does. open waits for the asynchronous load before any test
 * touches the screen. The top_btn1 menu drives three flows. Editing unlocks the fields and saves
 * back to the "quote" table. Deleting removes the row and sets RESULT_OK. Exporting starts
 * SaveQuotationDetatilActivity, which refuses an empty company name and saves once external
 * storage is mounted.
 */
package com.day.likecrm.quotation;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.quotation.activity.QuotationDetatilActivity;
import com.day.likecrm.quotation.activity.SaveQuotationDetatilActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A quotation's detail: shown, edited after a refusal, deleted, exported as a picture. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailTest {

    /**
     * Opportunity created in setUp; each test seeds its quote on it with a distinct number and
     * status.
     */
    private String opportunity;

    @Before
    public void setUp() {
        TestServer.login();
        opportunity = Bills.opportunity("详情报价机会", Bills.custom("详情报价客户"));
    }

    /**
     * The quotation number appears only after the detail has loaded, so waiting for it makes every
     * later field read deterministic.
     */
    private static QuotationDetatilActivity open(String quoteId) {
        QuotationDetatilActivity a = Robolectric.buildActivity(QuotationDetatilActivity.class,
                new Intent().putExtra("quoteId", quoteId)).setup().get();
        TestServer.waitFor(() -> !text(a, R.id.quotation_numberTV).isEmpty());
        return a;
    }

    @Test
    public void showsTheQuotationAndSendsARefusedOneAgainAfterAnEdit() {
        // Seeded with status "0", the state that these tests treat as refused.
        String id = Bills.quote(opportunity, "BJ-DETAIL-EDIT", "0");
        QuotationDetatilActivity a = open(id);
        assertEquals("详情报价机会", text(a, R.id.quotation_oppNameTV));
        assertEquals("详情报价客户", text(a, R.id.quotation_clientTV));
        assertEquals("1100元", text(a, R.id.quotation_MoneyTV));
        // The seeded quote carries a single product line.
        assertEquals(1, ((ListView) a.findViewById(R.id.quotation_productList)).getAdapter().getCount());
        EditText consignee = a.findViewById(R.id.quotation_consigneeET);
        // Fields are read-only until "编辑" is chosen from the menu.
        assertFalse(consignee.isEnabled());

        a.findViewById(R.id.top_btn1).performClick();
        Bills.clickMenu("编辑");
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_btn2).getVisibility());
        consignee.setText("新的收货人");
        a.findViewById(R.id.top_btn2).performClick();
        // The save is asynchronous; its success toast marks the point where the store holds the
        // new consignee.
        TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> q = Bills.store().get("quote", id);
        assertEquals("新的收货人", q.get("consignee"));
        // Saving the edited refused quote resets its status to "2", so it is sent again.
        assertEquals("2", q.get("status"));
        // After the save the fields are locked again.
        assertFalse(consignee.isEnabled());
    }

    @Test
    public void deletingAPassedQuotationClosesTheDetail() {
        String id = Bills.quote(opportunity, "BJ-DETAIL-DEL", "1");
        QuotationDetatilActivity a = open(id);
        a.findViewById(R.id.top_btn1).performClick();
        Bills.clickMenu("删除");
        Bills.confirm();
        TestServer.waitFor(a::isFinishing);
        assertNull(Bills.store().get("quote", id));
        // The detail sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void exportShowsTheQuotationAndNeedsACompanyName() {
        String id = Bills.quote(opportunity, "BJ-DETAIL-EXPORT", "1");
        QuotationDetatilActivity a = open(id);
        a.findViewById(R.id.top_btn1).performClick();
        Bills.clickMenu("导出图片");
        SaveQuotationDetatilActivity export = Bills.next(a, SaveQuotationDetatilActivity.class);
        // The export screen shows the quote number in the view whose id is quotation_oppNameTV.
        assertEquals("BJ-DETAIL-EXPORT", text(export, R.id.quotation_oppNameTV));
        assertEquals("详情报价客户", text(export, R.id.quotation_clientTV));

        // An empty company name stops the export with a toast and keeps the screen open.
        type(export, R.id.quotation_companyTV, "");
        export.findViewById(R.id.top_ref).performClick();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        assertFalse(export.isFinishing());

        type(export, R.id.quotation_companyTV, "理客科技");
        // With storage mounted, the second attempt saves the picture and finishes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its card
        export.findViewById(R.id.top_ref).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(export.isFinishing());
    }
}
