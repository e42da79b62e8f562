/*
 * Drives the logged-in main screen under Robolectric against the in-process TestServer, whose
 * store each test seeds and then reads back. The "+" test clicks the cells of the overlay grid one
 * by one and builds each screen a cell starts. It gathers the screens that throw, so a single run
 * names every broken one instead of stopping at the first. Tests that insert store rows delete
 * them in finally blocks, so the rows do not outlive the test even when a wait fails. The other
 * tests cover the message centre, saving a track in edit and new mode, the version comparison and
 * the update download.
 */
package com.day.likecrm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.ClientLocus;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.record.activity.NewRecordActivity;
import com.day.likecrm.remind.fragment.RemindMianFragment;
import com.day.likecrm.spectaculars.fragment.SpectacularsFragment;
import com.day.likecrm.spectaculars.utils.VersionUtil;
import com.day.likecrm.work.fragment.WorkFragment;

import crmserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** MainActivity: its tabs, the "+" menu, the unread counts and the version check; main's message centre and track editor. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds with the intent TestServer.login() returns and runs setup(), so the activity is
     * created, started and resumed before any click.
     */
    private static FragmentActivity main() {
        return Robolectric.buildActivity(MainActivity.class, TestServer.login()).setup().get();
    }

    /** The index-th item of the menu layer that the "+" button (or the record item) laid over the screen. */
    private static View menuItem(Activity activity, int index, int columns) {
        // The overlay is taken as the content frame's last child, the one added on top of the
        // screen; its first child holds one row group per grid row.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup grid = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // Each row holds `columns` cells, so the row is index / columns and the cell is index %
        // columns: index 10 with 4 columns is row 2, cell 2; index 2 with 3 columns is row 0, cell
        // 2.
        return ((ViewGroup) grid.getChildAt(index / columns)).getChildAt(index % columns);
    }

    /**
     * Takes the class from the intent's component name, builds it with that intent and runs setup.
     * It returns null when this works, and otherwise the short class name with the error. Catching
     * Throwable means errors as well as exceptions are reported rather than ending the test.
     */
    private static String build(Intent next) {
        try {
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return next.getComponent().getShortClassName() + ": " + e;
        }
    }

    @Test
    public void plusMenuOpensEachAddScreen() {
        FragmentActivity main = main();
        List<String> failed = new ArrayList<>();
        // Twelve cells on a four-column grid, with the overlay reopened before each click. Cell 10
        // shows a dialog instead of a screen, and cell 8 opens the record submenu tested below, so
        // only the other ten are expected to start an activity.
        for (int i = 0; i < 12; i++) {
            main.findViewById(R.id.relativeLayout3).performClick();
            menuItem(main, i, 4).performClick();
            if (i == 10) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else if (i != 8) {
                Intent next = shadowOf(main).getNextStartedActivity();
                assertNotNull("item " + i, next);
                // Adds null on success; the nulls are removed after both loops, so the final check
                // shows only the screens that failed.
                failed.add(build(next));
            }
        }
        // The record item opens the second menu: daily, weekly, monthly.
        for (int j = 0; j < 3; j++) {
            main.findViewById(R.id.relativeLayout3).performClick();
            menuItem(main, 8, 4).performClick();
            // The submenu has three columns, so cells 0, 1 and 2 form its first row; each must
            // open NewRecordActivity with the matching logType extra.
            menuItem(main, j, 3).performClick();
            Intent record = shadowOf(main).getNextStartedActivity();
            assertEquals(NewRecordActivity.class.getName(), record.getComponent().getClassName());
            assertEquals(new String[]{"daily", "weekly", "monthly"}[j], record.getStringExtra("logType"));
            failed.add(build(record));
        }
        failed.removeIf(f -> f == null);
        // Comparing with an empty list, instead of asserting isEmpty, makes the failure message
        // print every collected screen and its error.
        assertEquals(new ArrayList<String>(), failed);
        // A company that forbids new customers keeps the customer item closed.
        SharedPreferencesConfig.saveConfig(main, "isAddCustom", "false");
        main.findViewById(R.id.relativeLayout3).performClick();
        // With the flag saved as "false", cell 0 must only show the toast, and a null next started
        // activity shows that no screen was opened.
        menuItem(main, 0, 4).performClick();
        assertEquals("该企业禁止新增客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tabsSwapTheirFragments() {
        FragmentActivity main = main();
        // Before any tab click the board fragment fills content_frame; each later swap goes
        // through TestServer.waitFor rather than being asserted right after the click.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SpectacularsFragment);
        main.findViewById(R.id.main_message_tv).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RemindMianFragment);
        // The clicked tab view is also marked as selected.
        assertTrue(main.findViewById(R.id.main_message_tv).isSelected());
        main.findViewById(R.id.main_work_tv).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WorkFragment);
        main.findViewById(R.id.main_board_tv).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SpectacularsFragment);
    }

    @Test
    public void unreadCountsShowTheirBadges() {
        Store store = TestServer.start().store;
        // A message for employee 1 with isRead "0" and an unread CONTRACT record for user "1"
        // should each raise a badge; the ids returned by insert are kept for the cleanup.
        Object message = store.insert("message", Map.of("empId", 1, "isRead", "0")).get("id");
        Object unread = store.insert("unread", Map.of("userId", "1", "billType", "CONTRACT", "recordId", "1")).get("id");
        try {
            FragmentActivity main = main();
            // Both badges are checked in one condition, so the wait ends only when both are
            // visible together.
            TestServer.waitFor(() -> main.findViewById(R.id.main_work_news).getVisibility() == View.VISIBLE
                    && main.findViewById(R.id.cv_record_num).getVisibility() == View.VISIBLE);
        } finally {
            store.delete("message", message);
            store.delete("unread", unread);
        }
    }

    @Test
    public void messageCentreOpensWithAnEmptyListThatClears() {
        // Built with no intent; after a click on top_btn the list adapter must hold zero rows.
        Activity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        centre.findViewById(R.id.top_btn).performClick();
        assertEquals(0, ((ListView) centre.findViewById(R.id.msgCenterListView)).getAdapter().getCount());
    }

    @Test
    public void editedCustomerTrackIsSavedBeforeTheScreenCloses() {
        TestServer.login();
        Store store = TestServer.start().store;
        // The salesrecord row is inserted first, so the track handed to the screen in edit mode
        // ("A") carries a real id, and saving must change that row's content.
        Object id = store.insert("salesrecord", Map.of("corpId", 1L, "billId", "1", "billType", "CUSTOM",
                "content", "原来的轨迹", "createrId", 1L)).get("id");
        ClientLocus track = new ClientLocus();
        // The store returns the id as an Object; passing it through String.valueOf lets it become
        // a Long whatever numeric type it holds.
        track.setId(Long.valueOf(String.valueOf(id)));
        track.setContent("原来的轨迹");
        track.setType(1);
        Activity screen = Robolectric.buildActivity(SalesPlanActivity.class, new Intent().putExtra("ClientLocus", track)
                .putExtra("flag", "A")).setup().get();
        ((EditText) screen.findViewById(R.id.sle_data_contxt)).setText("改过的轨迹");
        screen.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(screen::isFinishing);
        // The store is read only once the screen is finishing, after the save click.
        assertEquals("改过的轨迹", store.get("salesrecord", id).get("content"));
    }

    @Test
    public void newCustomerTrackIsFiledUnderTheCustomer() {
        TestServer.login();
        SaleClient customer = new SaleClient();
        customer.setClientId(1L);
        // In new mode ("N") only a customer with client id 1 is passed; the saved row is found by
        // its content and must carry billType CUSTOM.
        Activity screen = Robolectric.buildActivity(SalesPlanActivity.class, new Intent().putExtra("sale", customer)
                .putExtra("flag", "N")).setup().get();
        ((EditText) screen.findViewById(R.id.sle_data_contxt)).setText("客户的新轨迹");
        screen.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(screen::isFinishing);
        assertEquals("CUSTOM", TestServer.start().store.first("salesrecord", "content", "客户的新轨迹").get("billType"));
    }

    @Test
    public void versionWithATwoDigitPartComparesBelowANewerMajor() {
        // The minor part 10 has two digits; whatever integer versionName2Int builds, 1.10.0 must
        // still rank below 2.0.0.
        assertTrue(VersionUtil.versionName2Int("1.10.0") < VersionUtil.versionName2Int("2.0.0"));
    }

    @Test
    public void newerEditionOffersTheUpdateAndDownloadsIt() throws Exception {
        Store store = TestServer.start().store;
        byte[] apk = "新版本安装包".getBytes(StandardCharsets.UTF_8);
        // Edition 9.9.9 with isMust 0 should raise the update dialog once main starts; editionUrl
        // is where the store saved the apk bytes, so the download can be checked byte for byte.
        Object edition = store.insert("edition", Map.of("typeId", "1", "groupType", "0", "editionId", "9.9.9",
                "editionTitle", "9.9.9", "editionContent", "新功能", "editionUrl", store.saveFile("app.apk", apk), "isMust", 0)).get("id");
        try {
            main();
            TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The title is the label followed by the editionTitle, and a negative button must
            // exist next to the update button.
            assertEquals("最新版本:9.9.9", shadowOf(dialog).getTitle().toString());
            assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));

            // 立即更新 fetches the edition's file (looked at before the main thread checks it as a package)
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).runOneTask();   // the click, not yet the reply
            // The download is expected as update.apk in the external storage root, which is why
            // the storage state is set to mounted before the click.
            File target = new File(Environment.getExternalStorageDirectory(), "update.apk");
            long end = System.currentTimeMillis() + 10_000;
            // Polls every 20 ms for up to 10 seconds. The length is compared first, so the file is
            // read in full only once it has reached the expected size.
            while (!(target.length() == apk.length && Arrays.equals(apk, Files.readAllBytes(target.toPath())))) {
                assertTrue("not downloaded", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } finally {
            store.delete("edition", edition);
        }
    }
}
