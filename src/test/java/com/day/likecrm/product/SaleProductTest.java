/*
 * Drives the opportunity-product screens under Robolectric against TestServer, reading and writing
 * rows through the store that Bills exposes. Each test logs in and creates a fresh opportunity
 * with its customer. Rows then come either from the catalogue flow or directly from saleRow. The
 * selection test goes catalogue, then SelectProductActivity, then the "opportunity_product" table.
 * The detail tests go through the product tab fragment into SaleProductDetailAc via detail. Saves
 * and deletes run asynchronously, so every test waits for the screen to finish before it reads the
 * store.
 */
package com.day.likecrm.product;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.product.fragment.ProductListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** An opportunity's products ("关联产品"): chosen from the catalogue, listed on its tab, edited and removed. */
@RunWith(RobolectricTestRunner.class)
public class SaleProductTest {

    /**
     * Id of the opportunity created in setUp; saleRow and the catalogue intent both tie their rows
     * to it, so each test sees only its own products.
     */
    private String opportunity;

    @Before
    public void setUp() {
        TestServer.login();
        opportunity = Bills.opportunity("产品机会", Bills.custom("产品客户"));
    }

    /**
     * Inserts a row directly with unit price 200 and subTotal 200 × quantity (quantity 2 gives
     * 400.0). It returns the stored id so a test can read the row back or check that it is gone.
     */
    private Object saleRow(String name, int quantity) {
        return Bills.store().insert("opportunity_product", Bills.row("opportunityId", opportunity, "productId", "0",
                "productName", name, "productAmount", 200.0, "discount", 10.0, "salesAmount", 200.0,
                "quantity", quantity, "subTotal", 200.0 * quantity, "productUnit", "个", "remark", "")).get("id");
    }

    @Test
    public void productsChosenForTheOpportunityAreSaved() {
        Bills.product("机会用服务器", 8000);
        // The catalogue is built directly with the extras that tie the selection to this
        // opportunity, rather than being reached through a click.
        ProductListActivity catalogue = Robolectric.buildActivity(ProductListActivity.class, new Intent()
                .putExtra("canSelected", true).putExtra("id", opportunity).putExtra("flagAddProduct", 100)).setup().get();
        // Confirming with nothing picked must only raise the toast, so the same catalogue is still
        // usable for the real pick.
        Bills.pick(catalogue);
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        Bills.pick(catalogue, "机会用服务器");
        SelectProductActivity chosen = Bills.next(catalogue, SelectProductActivity.class);
        RecyclerView rows = Bills.rows(chosen, R.id.rv);
        // The product starts at quantity 1, and two add clicks raise it to 3; 3 × 8000 gives the
        // 24000.0 subTotal asserted below.
        rows.getChildAt(0).findViewById(R.id.tv_add).performClick();
        rows.getChildAt(0).findViewById(R.id.tv_add).performClick();
        chosen.findViewById(R.id.tv_comfirm).performClick();
        // The save is asynchronous, and the row exists only once the screen has finished.
        TestServer.waitFor(chosen::isFinishing);

        Map<String, Object> row = Bills.store().first("opportunity_product", "opportunityId", opportunity);
        assertEquals("机会用服务器", row.get("productName"));
        assertEquals(3, row.get("quantity"));
        assertEquals(24000.0, row.get("subTotal"));
    }

    /** The opportunity's product tab (with one more product) and the detail of the named product it opens. */
    private SaleProductDetailAc detail(String name) {
        // A second row guarantees exactly two entries, and the position arithmetic below depends
        // on that.
        saleRow("另一个产品", 1);
        ProductListFragment f = ProductListFragment.newInstance(opportunity);
        Activity host = Bills.host(f);
        TestServer.waitFor(() -> f.getSaleProductList().size() == 2);
        // List positions are shifted by one, so data index 0 sits at position 1. If the named
        // product is first, click 1; otherwise it is second and sits at 2.
        int position = f.getSaleProductList().get(0).getProductName().equals(name) ? 1 : 2;
        ((ListView) f.getView().findViewById(R.id.product_listView)).performItemClick(null, position, 0);
        return Bills.next(host, SaleProductDetailAc.class);
    }

    @Test
    public void saleProductDetailSavesANewQuantity() {
        Object id = saleRow("数量要改的产品", 2);
        SaleProductDetailAc a = detail("数量要改的产品");
        assertEquals("数量要改的产品", text(a, R.id.et_product_name));
        // The same top_btn3 button first switches the screen to editing and later saves.
        a.findViewById(R.id.top_btn3).performClick(); // 编辑
        a.findViewById(R.id.tv_add).performClick();
        // The quantity goes from 2 to 3, so the total is 3 × 200 = 600.
        assertEquals("600", text(a, R.id.et_product_total_money));
        a.findViewById(R.id.top_btn3).performClick(); // 保存
        TestServer.waitFor(a::isFinishing);
        assertEquals(3, Bills.store().get("opportunity_product", id).get("quantity"));
        assertEquals(600.0, Bills.store().get("opportunity_product", id).get("subTotal"));
    }

    @Test
    public void saleProductNeedsADiscountAndCanBeRemoved() {
        Object id = saleRow("要移除的产品", 1);
        SaleProductDetailAc a = detail("要移除的产品");
        a.findViewById(R.id.top_btn3).performClick();
        // Clearing the discount makes the save refuse with a toast; the screen stays open, so the
        // delete below runs on the same instance.
        type(a, R.id.et_product_discount, "");
        a.findViewById(R.id.top_btn3).performClick();
        assertEquals("请输入折扣", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_del).performClick();
        // Deletion goes through a confirmation dialog, and the row disappears only after it is
        // accepted.
        Bills.confirm();
        TestServer.waitFor(a::isFinishing);
        assertNull(Bills.store().get("opportunity_product", id));
    }
}
