/*
 * Helpers for the report tests that write rows into the shared test server store and drive
 * Robolectric screens. insert and its wrappers record each row as a table and id pair in MADE, and
 * cleanUp deletes those rows in reverse order, refreshing the app's base data if a product line
 * was removed. The date helpers produce times in the server's layout. open, pick, menu, row and
 * choose start screens, click popup and list entries, and return the people picker's result, using
 * TestServer.waitFor to hold until the screen shows its data. A test inserts rows before opening a
 * screen and calls cleanUp in its teardown.
 */
package com.day.likecrm.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.memo.entity.Partner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the report tests count, put into the shared store of company 1: a department of their own
 * right below the seed's head office (so that "by department" lists it) with its employees, the
 * subordinates of the seed's user, and what they did. Each test takes its rows out again
 * (cleanUp), so that the other parts' tests find the team and lists as the seed has them.
 */
final class Reports {

    /**
     * Every row inserted, as {table, id}, in insertion order. The list is static, so it carries
     * across tests until cleanUp clears it; skipping cleanUp leaves the rows in the shared store.
     */
    private static final List<String[]> MADE = new ArrayList<>();

    private Reports() {
    }

    /** Deletes the rows the test put in, newest first. */
    static void cleanUp() {
        // Set when any deleted row was a product line (basedata), so the app's cached base data is
        // reloaded once after all deletes instead of once per row.
        boolean lines = false;
        // Walks backwards so rows inserted later, which may refer to earlier ones by id (an
        // opportunity_product to its opportunity, a product to its line), are deleted before what
        // they point to.
        for (int i = MADE.size() - 1; i >= 0; i--) {
            TestServer.start().store.delete(MADE.get(i)[0], MADE.get(i)[1]);
            lines |= "basedata".equals(MADE.get(i)[0]);
        }
        // Cleared so a later cleanUp does not try to delete the same ids again.
        MADE.clear();
        if (lines) {
            BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
            // Refetches base data so the removed line leaves the app's cache. The wait ends once
            // product lines are non-empty again, which needs the seed's own lines to remain.
            data.refshData();
            TestServer.waitFor(() -> !data.getBaseDataByType("product_line").isEmpty());
        }
    }

    /** A row of company 1 (field, value, ...); returns its id. */
    static String insert(String table, Object... kv) {
        // corpId goes in first, so a kv pair naming corpId overrides it. kv alternates field and
        // value, so insert("custom", "name", "x") stores {corpId=1, name=x}; an odd-length kv
        // throws on its last key.
        Map<String, Object> row = new HashMap<>();
        row.put("corpId", 1L);
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        // The generated id is read from the row the store returns. String.valueOf turns a missing
        // id into the text "null".
        String id = String.valueOf(TestServer.start().store.insert(table, row).get("id"));
        // Recorded as soon as it exists, so cleanUp removes the row even when the test fails
        // afterwards.
        MADE.add(new String[]{table, id});
        return id;
    }

    /** A new department below the head office with one employee per name; returns their ids. */
    static String[] team(String dept, String... names) {
        // parentId 1 places the department right below the head office. The employees refer to it
        // by the string id that insert returned.
        String deptId = insert("dept", "deptName", dept, "parentId", 1L);
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Every employee gets the same position and an empty picUrl. The ids come back in the
            // order of names.
            ids[i] = insert("employee", "deptId", deptId, "empName", names[i], "position", "销售代表", "picUrl", "");
        }
        return ids;
    }

    /** The 15th of the month so many months before this one, as the server writes times. */
    static String monthsAgo(int months) {
        // The day is set to 15 before the month shift, so the result is always mid-month whatever
        // today is: on 31 March, monthsAgo(1) yields the 15th of February. The digits in the
        // pattern are not pattern letters, so every time reads 10:00:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 15);
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(c.getTime());
    }

    /** A day of this month other than today. */
    static String otherDayThisMonth() {
        Calendar c = Calendar.getInstance();
        // Uses the 1st, or the 2nd when today is the 1st, so the date is in this month but never
        // today. On the 1st the date lies ahead of today.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(c.getTime());
    }

    /**
     * The current time to the second, for rows that must fall on today.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    static void contract(String empId, String amount, String date) {
        // The contract date and the create date are both set to the given day, so a period filter
        // on either field sees it in the same period.
        insert("contract", "title", "报表合同", "totalAmount", amount, "empId", empId, "contractDate", date, "createDate", date);
    }

    static void received(String empId, String amount, String date) {
        insert("receiving", "amount", amount, "empId", empId, "receivingDate", date, "createDate", date);
    }

    /** A phone call: a sales track of the seed's track type 电话. */
    static void call(String empId, String date) {
        // The track is tied to the employee through createrId, not empId.
        insert("salesrecord", "content", "电话", "trackType", "50", "createrId", empId, "createDate", date);
    }

    /** A sign-in of the employee at the customer; state "1" is abnormal. */
    static void signIn(String empId, String customId, String state, String date) {
        // The address and coordinates are fixed. stateContent carries a reason only for state "1"
        // and is empty otherwise. empId and createrId both name the employee.
        insert("punchline", "empId", empId, "createrId", empId, "customId", customId, "content", "拜访",
                "address", "上海市", "longitude", 121.47, "latitude", 31.23, "punchlineState", state,
                "stateContent", "1".equals(state) ? "距离客户太远" : "", "createDate", date);
    }

    /**
     * A new product line (base data) with a product per name, known to the app's base data once
     * this returns; returns the line's id and then the products' ids.
     */
    static String[] productLine(String line, String... products) {
        // Slot 0 holds the line's id and slots 1..n hold the products in the order of names, so
        // productLine("L", "a", "b") returns {L's id, a's id, b's id}.
        String[] ids = new String[products.length + 1];
        ids[0] = insert("basedata", "label", "product_line", "name", line, "isDefault", "0");
        for (int i = 0; i < products.length; i++) {
            // Each product points to its line by the basedata id, with a fixed amount of 100, a
            // unit and status "1".
            ids[i + 1] = insert("product", "name", products[i], "productLine", ids[0], "amount", 100, "unit", "台", "status", "1");
        }
        TestServer.login(); // an earlier test may have logged out
        BaseData data = BaseData.getInstance(RuntimeEnvironment.getApplication());
        // The wait ends only when the refreshed list contains this line's name, so a caller can
        // open a screen that reads product lines as soon as this returns.
        data.refshData();
        TestServer.waitFor(() -> data.getBaseDataByType("product_line").stream().anyMatch(b -> line.equals(b.getName())));
        return ids;
    }

    /** Won (stage 赢单) on the day: an opportunity of the customer selling the quantity of the product for the sum. */
    static void sold(String productId, String customId, int quantity, String sum, String date) {
        // The opportunity always belongs to employee "1" and has its create and update dates on
        // the given day. The product row links it to the product, and its subTotal is the whole
        // sum.
        String opp = insert("opportunity", "name", "报表机会", "customId", customId, "saleStage", "5", "saleAmount", sum,
                "empId", "1", "createDate", date, "updateDate", date);
        insert("opportunity_product", "opportunityId", opp, "productId", productId, "quantity", quantity, "subTotal", sum);
    }

    /** Starts the screen as the Intent says (plain, as the work grid does, when null) and waits for its first reply. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume. A null intent is replaced
        // by an explicit Intent for the class.
        T a = Robolectric.buildActivity(screen, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
        // The wait ends at once when no dialog exists; otherwise it holds until the latest dialog
        // is hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> loading == null || !loading.isShowing());
        return a;
    }

    /** Opens the latest drop-down menu (PopMenu) and clicks its item. */
    static void pick(View anchor, int item) {
        // The click comes first so the popup exists. Its content view is cast to ListView, so this
        // works only for menus whose content is a list; item is the list position.
        anchor.performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(item);
    }

    /** What one unit of a chart's description ("单位  万元") is in yuan. */
    static double unit(String description) {
        // Strips the word 单位 and the spaces, then maps what is left to its factor. "单位  万元" leaves
        // "万元", giving 1e4, and any unit not listed gives 1.
        String u = description.replace("单位", "").trim();
        return "亿".equals(u) ? 1e8 : "千万".equals(u) ? 1e7 : "百万".equals(u) ? 1e6 : "万元".equals(u) ? 1e4 : 1;
    }

    /** Clicks the entry of the top menu (client.TopMenuPopWindow) that shows last. */
    static void menu(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry is a row of the popup's RecyclerView top_menu_list, clicked through its item
        // view.
        row(content.findViewById(R.id.top_menu_list), position).performClick();
    }

    /** The row at that adapter position of a RecyclerView, laid out first. */
    static View row(RecyclerView rows, int position) {
        // Measures and lays out at a fixed 480x20000 so the RecyclerView binds view holders; the
        // tall height lets many rows be bound at once. A position with no bound holder gives null
        // and a NullPointerException on itemView.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the people picker (memo.activity.MemoPartnerActivity and its landscape twin) the screen started: ticks the names, confirms, returns its result. */
    static Intent choose(Activity screen, String... names) {
        // The picker is the activity the screen started last, so the caller must have triggered it
        // just before. Its class is read from the Intent's component.
        Intent open = shadowOf(screen).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> picker = (Class<? extends Activity>) classOf(open);
        Activity p = open(picker, open);
        ListView people = p.findViewById(R.id.partner_list);
        // Waits until the picker's list has loaded before searching it for names.
        TestServer.waitFor(() -> people.getAdapter().getCount() > 0);
        for (String name : names) {
            // A linear search by name. A name that is not listed runs past the end of the adapter
            // and throws.
            int i = 0;
            while (!name.equals(((Partner) people.getAdapter().getItem(i)).getName())) {
                i++;
            }
            // Each item click toggles the tick, so naming someone who is already picked un-picks
            // them.
            shadowOf(people).performItemClick(i);
        }
        // top_ref confirms the choice. The picker's result then reaches the screen's
        // onActivityResult as RESULT_OK, as it would when the picker returns.
        p.findViewById(R.id.top_ref).performClick();
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        return shadowOf(p).getResultIntent();
    }

    /**
     * Turns a missing class into an AssertionError, so the test fails without making callers catch
     * a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
