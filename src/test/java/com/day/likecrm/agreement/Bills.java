/*
 * Shared helpers for the agreement tests, in two groups. The first puts rows into the test
 * server's Store: row adds corpId 1 to the given key-value pairs, insert returns the new row's id
 * as text, and custom, opportunity, contract, product and quote fill in the fields the screens
 * read. The second acts on Robolectric screens: it reads texts, types into fields, clicks entries
 * of the latest popup or dialog, lays out RecyclerViews so their rows exist, and starts the next
 * activity from its recorded intent. Every store call goes through store(), which takes the store
 * from the server that TestServer.start() returns.
 */
package com.day.likecrm.agreement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.product.ProductListActivity;
import com.day.likecrm.product.adapter.ProductListAdapter;

import crmserver.Store;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rows this part's tests put into the shared store (company 1, the seed's user as owner), and a user's moves. */
public final class Bills {

    /**
     * Only static helpers; the class has no instances.
     */
    private Bills() {
    }

    public static Store store() {
        // TestServer.start() is called on every access, so a test can use the store without
        // holding a server reference of its own.
        return TestServer.start().store;
    }

    /**
     * Pairs are read as key, value, key, value, and every key must be a String. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key. For example, row("name", "A",
     * "status", 1) gives {corpId=1, name=A, status=1}. corpId is put first, so a pair with that
     * key replaces it.
     */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        m.put("corpId", 1L);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Now, as the server writes times: rows put in last sort first in its lists. */
    public static String now() {
        // Second precision in the default time zone, so two rows put in within the same second get
        // the same time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String insert(String table, Map<String, Object> row) {
        // The store returns the id as an Object. It is turned into text because the tests pass ids
        // around as Strings and String extras.
        return String.valueOf(store().insert(table, row).get("id"));
    }

    public static String custom(String name) {
        // Owned by employee 1, the seed's user, with both create and update times set to now.
        return insert("custom", row("name", name, "ownerEmpId", 1L, "createDate", now(), "updateDate", now()));
    }

    public static String opportunity(String name, String customId) {
        return insert("opportunity", row("name", name, "customId", customId, "saleStage", "1", "saleAmount", "5000",
                "empId", "1", "createDate", now()));
    }

    /** A passed contract (status 0..3) of the customer, owned by the seed's user. */
    public static String contract(String customId, String title, int status, String amount) {
        // The value types are mixed on purpose: status is an int, while approvalStatus, the
        // employee ids and the amount are strings. The dates are fixed and discount is empty.
        return insert("contract", row("title", title, "customId", customId, "status", status, "approvalStatus", "1",
                "totalAmount", amount, "empId", "1", "signEmpId", "1", "contractDate", "2024-05-01 00:00:00",
                "beginDate", "2024-05-01 00:00:00", "endDate", "2024-12-31 00:00:00", "paymentMethod", "1",
                "discount", "", "createDate", now(), "updateDate", now()));
    }

    /** An enabled product of the catalogue. */
    public static String product(String name, double amount) {
        return insert("product", row("name", name, "amount", amount, "unit", "台", "status", "1", "productLine", "",
                "createDate", now(), "updateDate", now()));
    }

    /** A quotation of the opportunity by the seed's user: one product (2 x 500) and one other expense (100). */
    public static String quote(String opportunityId, String quoteNum, String status) {
        // The numbers agree with each other: subTotal 1000 = quantity 2 × salesAmount 500. Adding
        // the single other expense of 100 gives quoteTotalAmount 1100.
        Map<String, Object> product = Map.of("productId", "0", "productName", "报价产品", "productAmount", "500",
                "discount", "10", "salesAmount", "500", "quantity", "2", "subTotal", "1000", "productUnit", "台");
        // The outer product and expense lists are mutable ArrayLists, whereas List.of on its own
        // would give immutable ones.
        return insert("quote", row("quoteNum", quoteNum, "opportunityId", opportunityId, "personId", "1",
                "quoteDate", "2024-05-01", "consignee", "王收货", "address", "北京", "phoneNum", "010",
                "productList", new ArrayList<>(List.of(product)),
                "otherExpList", new ArrayList<>(List.of(Map.of("otherExpName", "运费", "otherExpAmount", "100"))),
                "productTotalAmount", "1000", "otherExpTotalAmount", "100", "quoteTotalAmount", "1100",
                "status", status, "createDate", now(), "updateDate", now()));
    }

    /** The first row of the table whose field has that value, or null. */
    public static Map<String, Object> find(String table, String field, Object value) {
        return store().first(table, field, value);
    }

    private static View root(Object screen) {
        // An Activity is searched from its window's decor view, so views outside its content
        // layout are found too. Anything else must be a View, or the cast throws.
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    /** The text a screen (an Activity or a View) shows in the view with that id. */
    public static String text(Object screen, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) root(screen).findViewById(id)).getText().toString();
    }

    /** Types into the field with that id as a user does: it takes the focus first. */
    public static void type(Object screen, int id, String text) {
        EditText field = root(screen).findViewById(id);
        // Focus comes first, as it would for a user. setText then notifies the field's text
        // watchers, just as typing does.
        field.requestFocus();
        field.setText(text);
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        // Robolectric records the popup windows the application shows. This is the most recent
        // one, whether or not it is still showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the entry with that text in the top menu (client.TopMenuPopWindow) shown last. */
    public static void clickMenu(String text) {
        // A RecyclerView makes no child rows until it is measured and laid out. 600 by 2000 gives
        // room for a short menu.
        RecyclerView rows = popup().findViewById(R.id.top_menu_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 2000);
        // Only children that were laid out are searched. An entry beyond the laid-out height is
        // not found and ends in the AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.tv_text).equals(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /** Confirms the dialog shown last (its positive button). */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list of rows with that id, laid out so that its rows exist. */
    public static RecyclerView rows(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(0, 0);
        // Bounds of 1000 by 10000 let a long list bind its rows. Only rows inside these bounds
        // exist as children.
        rows.layout(0, 0, 1000, 10000);
        return rows;
    }

    /** Starts the screen that the given one started last, as Android does, after checking that it is that screen. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so two calls to next need two
        // started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails, showing both class names, if the started screen is a different one.
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Shows the fragment in a plain activity, as the detail screens' tabs hold it; returns that activity. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists by the time host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Ticks the named products in the catalogue once it has loaded, and confirms the pick. */
    public static void pick(ProductListActivity catalogue, String... names) {
        ListView list = catalogue.findViewById(R.id.product_listView);
        // Like the contract list, the catalogue list wraps its adapter in a HeaderViewListAdapter.
        ProductListAdapter adapter = (ProductListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestServer.waitFor(() -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row whose name is among the given names is clicked once, so duplicate names in
            // the catalogue are all ticked. A name that is not in the catalogue is ignored.
            if (Arrays.asList(names).contains(adapter.getItem(i).getName())) {
                adapter.getView(i, null, list).findViewById(R.id.item_product_rootview).performClick();
            }
        }
        // The pick is confirmed only after all the ticks.
        catalogue.findViewById(R.id.tv_comfirm).performClick();
    }
}
