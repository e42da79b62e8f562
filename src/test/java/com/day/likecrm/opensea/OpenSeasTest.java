/*
 * Drives the open-sea list screen under Robolectric. Each test seeds customers with Customers.add,
 * opens OpenSeasActivity through open() and waits for its rows before clicking anything. list,
 * names and position read the adapter of lv_contentList again on every call, so each read sees the
 * rows the ListView holds at that moment. names and position skip rows that are not
 * MainListDataEntity, which keeps header rows out of the names. The assertions check both the
 * screen and the customer map returned by Customers.add or find; the tests expect that map to show
 * the changes the app's requests made.
 */
package com.day.likecrm.opensea;

import static com.day.likecrm.client.Customers.popupList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.Customers;
import com.day.likecrm.opensea.activity.OpenSeasActivity;
import com.day.likecrm.opensea.activity.OpenSeasDetailActivity;
import com.day.likecrm.opensea.activity.OpenseaFilterActivity;
import com.day.likecrm.opensea.entity.MainListDataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The open seas (OpenSeasActivity): the list of a sea, its menus and filter screen, claiming and the detail. */
@RunWith(RobolectricTestRunner.class)
public class OpenSeasTest {

    @Before
    public void setUp() {
        // Runs before every test, so the login always comes before any activity below is built.
        Customers.login();
    }

    private static OpenSeasActivity open() {
        // setup() takes the activity through create, start and resume in one call, so its first
        // list request has already been sent when this returns.
        OpenSeasActivity seas = Robolectric.buildActivity(OpenSeasActivity.class).setup().get();
        // The header row counts toward getCount, so this can pass before any customer has arrived;
        // for that reason each test waits again for the names it needs.
        TestServer.waitFor(() -> list(seas).getCount() > 0);
        return seas;
    }

    private static ListAdapter list(OpenSeasActivity seas) {
        // Looked up fresh on each call rather than cached, so a reload never leaves a caller
        // reading a stale adapter.
        return ((ListView) seas.findViewById(R.id.lv_contentList)).getAdapter();
    }

    private static List<String> names(OpenSeasActivity seas) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(seas).getCount(); i++) {
            Object row = list(seas).getItem(i);
            // Only customer rows are kept, so an index into names is not a list position;
            // position() gives the real one.
            if (row instanceof MainListDataEntity) {
                names.add(((MainListDataEntity) row).getShortName());
            }
        }
        return names;
    }

    /** The list position of the customer (the header row comes first). */
    private static int position(OpenSeasActivity seas, String shortName) {
        // Counts every adapter row, including the header, so the index can go straight to getView
        // or a click. For example, with the header at 0 the first customer is at 1.
        for (int i = 0; i < list(seas).getCount(); i++) {
            Object row = list(seas).getItem(i);
            if (row instanceof MainListDataEntity && shortName.equals(((MainListDataEntity) row).getShortName())) {
                return i;
            }
        }
        // Failing here reports the missing name instead of returning an index that would click the
        // wrong row.
        throw new AssertionError(shortName + " not listed");
    }

    @Test
    public void listShowsTheSeasCustomersAndTheTypeMenuNarrowsThem() {
        // Arguments after the name are field/value pairs. This customer has owner 0, isHighseas
        // "1" and an empty expireDate; the next one has owner 2 and an expiry set.
        Customers.add("公海未领客户", "ownerEmpId", 0L, "isHighseas", "1", "highseasId", 1L, "expireDate", "");
        Customers.add("公海已领客户", "ownerEmpId", 2L, "highseasId", 1L, "expireDate", "2099-12-31 00:00:00");
        OpenSeasActivity seas = open();
        TestServer.waitFor(() -> names(seas).containsAll(List.of("公海未领客户", "公海已领客户")));
        assertEquals("公共公海", ((TextView) seas.findViewById(R.id.tv_department)).getText().toString());

        seas.findViewById(R.id.ll_type).performClick();
        // Position 2 is the third menu entry, 未领取, in the order the trailing comment lists.
        popupList().performItemClick(null, 2, 2); // 全部, 已领取, 未领取
        // The reload comes later, so the test waits for the other customer to drop out; the next
        // check shows the list was narrowed, not emptied.
        TestServer.waitFor(() -> !names(seas).contains("公海已领客户"));
        assertTrue(names(seas).contains("公海未领客户"));
    }

    @Test
    public void claimingAnUnclaimedCustomerMakesItTheUsers() {
        Map<String, Object> customer = Customers.add("公海待领客户", "ownerEmpId", 0L, "isHighseas", "1", "highseasId", 1L,
                "expireDate", "");
        OpenSeasActivity seas = open();
        TestServer.waitFor(() -> names(seas).contains("公海待领客户"));
        ListView rows = seas.findViewById(R.id.lv_contentList);
        // The row is built through the adapter at the customer's list position, with the header
        // counted, so its status view carries the click listener set in getView.
        View row = list(seas).getView(position(seas, "公海待领客户"), null, rows);
        TextView status = row.findViewById(R.id.tv_status);
        assertEquals("未领取", status.getText().toString());

        status.performClick();
        // The status click opens a confirmation dialog, and the latest dialog is the one it just
        // showed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.affirm).performClick();
        // The success toast appears only after the claim request returns, so the map is read once
        // the server has changed it.
        TestServer.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Owner 1 is the logged-in user, the same "1" the detail intent carries below. The claim
        // also sets isHighseas to "0" and fills in expireDate.
        assertEquals(1L, customer.get("ownerEmpId"));
        assertEquals("0", customer.get("isHighseas"));
        assertFalse(String.valueOf(customer.get("expireDate")).isEmpty());
    }

    @Test
    public void filterScreenNarrowsTheSeaByStatus() {
        // The two customers differ only in customStatusId, so the status filter alone must
        // separate them.
        Customers.add("公海意向客户", "ownerEmpId", 0L, "isHighseas", "1", "highseasId", 1L, "expireDate", "",
                "customStatusId", 2L);
        Customers.add("公海潜在客户", "ownerEmpId", 0L, "isHighseas", "1", "highseasId", 1L, "expireDate", "",
                "customStatusId", 1L);
        OpenSeasActivity seas = open();
        TestServer.waitFor(() -> names(seas).contains("公海潜在客户"));
        seas.findViewById(R.id.top_select).performClick();
        // The filter screen is started for a result, with the sea's id passed as the string "1".
        Intent started = shadowOf(seas).getNextStartedActivityForResult().intent;
        assertEquals("1", started.getStringExtra("id"));
        OpenseaFilterActivity filter = Robolectric.buildActivity(OpenseaFilterActivity.class, started).setup().get();

        filter.findViewById(R.id.opensea_layout9).performClick();
        // Index 1 is the second entry, 意向客户, in the trailing comment's order, so the customer with
        // status 2 should remain.
        popupList().performItemClick(null, 1, 1); // 潜在客户, 意向客户
        filter.findViewById(R.id.top_ref).performClick();
        // Robolectric does not pass results between activities built apart. The filter's result
        // intent is therefore handed to seas by hand, together with the original request intent so
        // the request code matches.
        shadowOf(seas).receiveResult(started, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        TestServer.waitFor(() -> !names(seas).contains("公海潜在客户"));
        assertTrue(names(seas).contains("公海意向客户"));
    }

    @Test
    public void detailOfTheUsersClaimedCustomerSavesItsEdits() {
        // The lookup ids are seeded so the test can check after saving that the edit keeps fields
        // the user did not touch.
        Customers.add("公海我领客户", "highseasId", 1L, "expireDate", "2099-06-30 00:00:00", "customLevelId", 5L,
                "staffSizeId", 18L, "customerSourceId", 9L, "industryId", 14L);
        Map<String, Object> customer = Customers.find("公海我领客户");
        OpenSeasActivity seas = open();
        TestServer.waitFor(() -> names(seas).contains("公海我领客户"));
        ((ListView) seas.findViewById(R.id.lv_contentList)).performItemClick(null, position(seas, "公海我领客户"), 0);
        // A row click starts the detail as a plain activity, not for a result.
        Intent started = shadowOf(seas).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("empId"));
        OpenSeasDetailActivity detail = Robolectric.buildActivity(OpenSeasDetailActivity.class, started).setup().get();
        TextView expiry = detail.findViewById(R.id.cus_date);
        // The detail fills its fields later and shows only the date part of expireDate, so the
        // test waits for that text.
        TestServer.waitFor(() -> "2099-06-30".equals(expiry.getText().toString()));

        TextView edit = detail.findViewById(R.id.ref_title);
        // ref_title toggles: this click turns on editing, and the click after the new name saves.
        edit.performClick();
        ((EditText) detail.findViewById(R.id.date_customer_name)).setText("公海我领客户集团");
        edit.performClick();
        TestServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("公海我领客户集团", customer.get("name"));
        // customLevelId still being 5 shows the save sent the unchanged fields along with the new
        // name.
        assertEquals(5L, customer.get("customLevelId"));
    }
}
