/*
 * Opens the work tab of a freshly built main screen and checks its module grid. Every item must
 * start a screen that can be built, unread modules must be marked, and a module switched off for
 * the company must be hidden. The learning item must open a web page whose ticket decrypts to the
 * user's details. `grid()` logs in and builds a new main screen on every call, so each test sees
 * the server state it has just set. Rows are read through the adapter's `getView`, which works
 * even for rows not laid out on screen.
 */
package com.day.likecrm.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.work.fragment.AESUtil;
import com.day.likecrm.work.fragment.acctivity.LMSWebActivity;

import com.tencent.smtt.sdk.WebView;

import crmserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The work tab: its grid opens each module's entry screen, marks unread modules, follows the company switches. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    @Test
    public void eachGridItemOpensAScreenThatBuilds() {
        GridView grid = grid();
        Activity main = (Activity) grid.getContext();
        // The high-seas item is on by default, so its presence shows the reply with the module
        // switches has been applied.
        TestServer.waitFor(() -> text(grid).contains("公海"));
        List<String> titles = text(grid);
        assertTrue(titles.contains("报价单"));
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each click is followed at once by taking its intent, so the intents stay matched to
            // their titles.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(titles.get(i), next);
            // Building the screen is attempted in a try, catching `Throwable` so that one failing
            // module does not stop the loop.
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(titles.get(i) + ": " + e);
            }
        }
        // Compared to an empty list, so a failure message names every module that failed to build,
        // with its error.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void unreadModulesAreMarkedAndSwitchedOffModulesHidden() {
        Store store = TestServer.start().store;
        // An unread record of type CUSTOM for user 1, expected to mark the customers item.
        Object unread = store.insert("unread", Map.of("userId", "1", "billType", "CUSTOM", "recordId", "1")).get("id");
        // Company 1's high-seas switch is turned off; the `finally` block restores it and removes
        // the unread row, so later tests see the defaults.
        store.update("corp", 1, Map.of("hasHighsea", "0"));
        try {
            GridView grid = grid();
            TestServer.waitFor(() -> text(grid).contains("报价单")); // the reply is in: its switches are applied
            assertFalse(text(grid).contains("公海"));
            int custom = text(grid).indexOf("客户");
            // A fresh row view from the adapter, whose news marker must be visible for the module
            // with the unread row.
            assertEquals(View.VISIBLE, grid.getAdapter().getView(custom, null, grid).findViewById(R.id.item_work_news).getVisibility());
            int contacts = text(grid).indexOf("联系人");
            // The contacts module has no unread row, so its marker must be gone.
            assertEquals(View.GONE, grid.getAdapter().getView(contacts, null, grid).findViewById(R.id.item_work_news).getVisibility());
        } finally {
            store.delete("unread", unread);
            store.update("corp", 1, Map.of("hasHighsea", "1"));
        }
    }

    @Test
    public void learningPageOpensWithTheUsersTicket() {
        GridView grid = grid();
        int position = text(grid).indexOf("学习");
        // Clicked with a null view; only the position selects the module.
        grid.performItemClick(null, position, position);
        Activity lms = Robolectric.buildActivity(LMSWebActivity.class, shadowOf((Activity) grid.getContext()).getNextStartedActivity())
                .setup().get();
        String url = ((WebView) lms.findViewById(R.id.lms_WebView)).getUrl();
        // The page must be the single sign-on address carrying a ticket query parameter.
        assertTrue(url.startsWith("https://sso.example/sso?ticket="));
        // Everything after the first `=` is decrypted with `AESUtil` and must give the logged-in
        // user's details as JSON.
        String ticket = AESUtil.decrypt("YOUR_AES_KEY", url.substring(url.indexOf('=') + 1));
        assertEquals("{\"userId\":\"1\",\"corpId\":\"1\",\"userName\":\"张伟\",\"modeType\":\"APP\"}", ticket);
    }

    /** The work tab's grid, shown from the main screen after login. */
    private static GridView grid() {
        // A new login and a new main screen on each call, so changes to the store made before the
        // call are picked up.
        Activity main = Robolectric.buildActivity(MainActivity.class, TestServer.login()).setup().get();
        main.findViewById(R.id.main_work_tv).performClick();
        // The grid appears only after the work tab is shown, so the method waits until the view
        // exists.
        TestServer.waitFor(() -> main.findViewById(R.id.work_grid) != null);
        return main.findViewById(R.id.work_grid);
    }

    private static List<String> text(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // A null convert view makes the adapter inflate a new row for each position.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_work_name);
            titles.add(name.getText().toString());
        }
        return titles;
    }
}
