/*
 * Shared helpers for the customer tests. login waits for base data; add inserts rows straight into
 * the test server's "custom" table with defaults for the logged-in employee; find and names look
 * customers up by short name; popupList, topMenu and row click menus and lists that Robolectric
 * does not lay out by itself. Tests call login in setUp, then add, and then drive the screens.
 */
package com.day.likecrm.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.SaleClient;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test data and steps of the customer screens: customers put straight into the server's store. */
public final class Customers {

    private Customers() {
    }

    /** Logs in and waits for the base data (statuses, levels, ...) the forms offer. */
    public static void login() {
        TestServer.login();
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        // Waits only for custom_status; other base data types are not awaited here.
        TestServer.waitFor(() -> !data.getBaseDataByType("custom_status").isEmpty());
    }

    /** A customer of the logged-in user (employee 1) named shortName, with the given fields ("key", value, ...). */
    public static Map<String, Object> add(String shortName, Object... fields) {
        // LinkedHashMap keeps the defaults in insertion order, and overrides replace values in
        // place.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1L);
        row.put("name", shortName + "有限公司");
        row.put("shortName", shortName);
        row.put("ownerEmpId", 1L);
        row.put("customStatusId", 1L);
        row.put("isHighseas", "0");
        row.put("createrId", 1L);
        // These fixed dates are older than the LATEST value the list tests use, so the customers
        // those tests put first stay ahead of default ones.
        row.put("createDate", "2024-05-01 09:00:00");
        row.put("updateDate", "2024-05-01 09:00:00");
        // Fields come as key/value pairs and a trailing key with no value is ignored; for example
        // ("ownerEmpId", 4L, "updateDate", "2099-01-02 10:00:00") replaces those two defaults.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        // Returns the map the store gives back, which carries the assigned id.
        return TestServer.start().store.insert("custom", row);
    }

    /** The stored customer with that shortName, or null. */
    public static Map<String, Object> find(String shortName) {
        List<Map<String, Object>> rows = TestServer.start().store.list("custom", Map.of("shortName", shortName));
        // When several rows share the short name, the first one the store lists is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static List<String> names(List<SaleClient> clients) {
        List<String> names = new ArrayList<>();
        for (SaleClient client : clients) {
            // Keeps adapter order, so index 0 is the top row.
            names.add(client.getShortName());
        }
        return names;
    }

    /** The list of the popup shown last (a menu, or a base data picker). */
    public static ListView popupList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A menu popup is itself a ListView, while a base data picker wraps its list as listView1.
        return content instanceof ListView ? (ListView) content : content.findViewById(R.id.listView1);
    }

    /** Picks the item of the top menu ("+") of a screen. */
    public static void topMenu(Activity screen, int position) {
        screen.findViewById(R.id.top_btn1).performClick();
        row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.top_menu_list), position).performClick();
    }

    /** The row at that adapter position of a RecyclerView, laid out first. */
    public static View row(RecyclerView rows, int position) {
        // Measuring and laying out at 480x4000 creates the view holders; without that,
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
