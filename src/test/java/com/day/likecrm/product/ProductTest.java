/*
 * Tests the product screens using the Bills helpers. Bills.product seeds a product and returns its
 * id, type and text write and read a view's text, next builds the activity a screen started, and
 * confirm accepts the open dialog. detail() opens a product and selects tab_2; after that,
 * top_btn3 toggles between editing and saving. Saves complete later, so tests wait for a toast or
 * for finishing and then read the row through Bills.store().
 */
package com.day.likecrm.product;

import static com.day.likecrm.agreement.Bills.text;
import static com.day.likecrm.agreement.Bills.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.agreement.Bills;
import com.day.likecrm.product.entity.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The product catalogue (the work grid's "产品" and the paged list): adding a product, its detail, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /**
     * Keeps list order, so an index here matches an adapter index.
     */
    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product p : products) {
            names.add(p.getName());
        }
        return names;
    }

    @Test
    public void pagedCatalogueListsTheProducts() {
        Bills.product("目录产品甲", 99);
        Bills.product("目录产品乙", 1999.9);
        ProductList1Activity a = Robolectric.buildActivity(ProductList1Activity.class).setup().get();
        // The paged list is a RecyclerView whose adapter exposes its loaded products through
        // getData.
        ProductListAdapter adapter = (ProductListAdapter) ((android.support.v7.widget.RecyclerView)
                a.findViewById(R.id.recycler_view)).getAdapter();
        TestServer.waitFor(() -> names(adapter.getData()).containsAll(List.of("目录产品甲", "目录产品乙")));
    }

    @Test
    public void addedProductJoinsTheListAndOpensItsDetail() {
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        list.findViewById(R.id.top_btn1).performClick();
        AddProductActivity add = Bills.next(list, AddProductActivity.class);
        add.findViewById(R.id.top_ref).performClick();
        // An empty name is refused with a toast before any request, so it is checked without
        // waiting.
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_product_name, "新建的投影仪");
        type(add, R.id.et_product_money, "3500.5");
        add.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(add::isFinishing);
        // The typed "3500.5" is stored as a number, not as text.
        assertEquals(3500.5, Bills.find("product", "name", "新建的投影仪").get("amount"));

        ListView rows = list.findViewById(R.id.product_listView);
        // This list uses the ProductListAdapter from the adapter package, wrapped because the
        // ListView has a header.
        Supplier<List<String>> shown = () -> names(((com.day.likecrm.product.adapter.ProductListAdapter)
                ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).getProductList());
        TestServer.waitFor(() -> shown.get().contains("新建的投影仪"));
        // The +1 assumes exactly one header row ahead of the products.
        rows.performItemClick(null, shown.get().indexOf("新建的投影仪") + 1, 0);
        ProductDetailsActivity detail = Bills.next(list, ProductDetailsActivity.class);
        TestServer.waitFor(() -> "新建的投影仪".equals(text(detail, R.id.top_title)));
    }

    private static ProductDetailsActivity detail(String id) {
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", id)).setup().get();
        // Checks that the field exists before reading it, then waits until the loaded name has
        // filled it.
        TestServer.waitFor(() -> a.findViewById(R.id.et_product_name) != null && !text(a, R.id.et_product_name).isEmpty());
        a.findViewById(R.id.tab_2).performClick();
        return a;
    }

    @Test
    public void detailShowsTheProductAndSavesAnEdit() {
        String id = Bills.product("待编辑的产品", 100);
        ProductDetailsActivity a = detail(id);
        assertEquals("待编辑的产品", text(a, R.id.et_product_name));
        // The name field is disabled until editing starts.
        assertFalse(a.findViewById(R.id.et_product_name).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_btn3).getVisibility()); // the administrator edits

        a.findViewById(R.id.top_btn3).performClick(); // 编辑
        type(a, R.id.et_product_name, "编辑后的产品");
        type(a, R.id.et_product_money, "150");
        a.findViewById(R.id.top_btn3).performClick(); // 保存
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("编辑后的产品", Bills.store().get("product", id).get("name"));
        // The typed "150" is stored as the double 150.0.
        assertEquals(150.0, Bills.store().get("product", id).get("amount"));
    }

    @Test
    public void leavingASecondEditShowsTheSavedValues() {
        String id = Bills.product("改后再取消的产品", 100);
        ProductDetailsActivity a = detail(id);
        a.findViewById(R.id.top_btn3).performClick(); // 编辑
        type(a, R.id.et_product_money, "150");
        a.findViewById(R.id.top_btn3).performClick(); // 保存
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.top_btn3).performClick(); // 编辑
        type(a, R.id.et_product_money, "999");
        a.findViewById(R.id.top_lef).performClick(); // leaves the edit without saving
        // Leaving the edit restores the saved amount as a double's text, "150.0", not the typed
        // 999.
        assertEquals("150.0", text(a, R.id.et_product_money));
    }

    @Test
    public void emptyNameIsNotSavedAndDeletingClosesTheDetail() {
        String id = Bills.product("要删除的产品", 10);
        ProductDetailsActivity a = detail(id);
        a.findViewById(R.id.top_btn3).performClick();
        type(a, R.id.et_product_name, "");
        a.findViewById(R.id.top_btn3).performClick();
        assertEquals("产品名称不能为空!", ShadowToast.getTextOfLatestToast());
        // The stored name is unchanged, which shows the refused save sent nothing.
        assertEquals("要删除的产品", Bills.store().get("product", id).get("name"));

        a.findViewById(R.id.product_detail_delBtn).performClick();
        Bills.confirm();
        TestServer.waitFor(a::isFinishing);
        // After the confirmed delete the store no longer has a row for the id.
        assertNull(Bills.store().get("product", id));
    }
}
