/*
 * Helpers shared by the contact tests. They put customers and contacts into the test server's
 * store, log in, host a fragment in a plain activity, and run a server-side search. Every store
 * access goes through store(), which calls TestServer.start() each time. Tests call login() first,
 * then these helpers to create rows, then open their screens.
 */
package com.day.likecrm.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.base.BaseData;

import crmserver.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Rows the contact tests start from, put into the server's store, and a host for a fragment. */
final class ContactRows {

    private ContactRows() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Calls TestServer.start() on every call and returns the store of the server it gives back.
     */
    static Store store() {
        return TestServer.start().store;
    }

    /** A customer of the seed's company; its id. */
    static Object customer(String name) {
        return store().insert("custom", Map.of("corpId", 1, "name", name, "shortName", name, "ownerEmpId", 1)).get("id");
    }

    /** A contact of the user (customer may be null) with its ways ("1phone", "139..."); its id. */
    static long contact(Object customId, String name, String... ways) {
        // A LinkedHashMap is used because customId may be null, and Map.of throws on null values.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1);
        row.put("customId", customId);
        row.put("name", name);
        // The company is derived from the name, so tests can predict it. For example, a contact
        // with name "X" gets "X" plus the suffix.
        row.put("company", name + "公司");
        row.put("empId", 1);
        row.put("contactsRole", 21);
        row.put("contactsRelation", 25);
        Object id = store().insert("contacts", row).get("id");
        // ways is read in pairs of type and value. An odd count makes ways[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last pass.
        for (int i = 0; i < ways.length; i += 2) {
            store().insert("contacts_way", Map.of("contactsId", id, "type", ways[i], "value", ways[i + 1]));
        }
        // The store returns the id as some Number, so it is converted to long for the callers.
        return ((Number) id).longValue();
    }

    /** Logs in and waits for the base data that the main screen loads at the start. */
    static void login() {
        TestServer.login();
        // The call that passes the application comes before the polled calls, which pass null.
        BaseData.getInstance(RuntimeEnvironment.getApplication());
        // The wait lasts until the contacts_role base data has arrived.
        TestServer.waitFor(() -> !BaseData.getInstance(null).getBaseDataByType("contacts_role").isEmpty());
    }

    /** The fragment shown in a plain activity, made visible as a pager shows its current page. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return activity;
    }

    /** Searches as the keyboard's send key does in the lists that search on the server. */
    static ListView search(Activity activity, String query, int matches) {
        ListView list = activity.findViewById(R.id.contacts_addresslist_listview);
        // Waits for the first page, so that results left over from it cannot be mistaken for
        // search results.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        EditText box = activity.findViewById(R.id.contacts_addresslist_search_et);
        box.setText(query);
        box.requestFocus();
        // The shadow's current focus is set along with requestFocus. After the editor action, the
        // loading dialog is captured, and the wait lasts until it hides and the list shows exactly
        // matches rows.
        shadowOf(activity).setCurrentFocus(box);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !loading.isShowing() && list.getAdapter().getCount() == matches);
        return list;
    }
}
