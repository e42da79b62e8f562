/*
 * Robolectric tests for a customer's detail screen against the test server, each on a freshly
 * added customer opened the way the customer list opens it. The tests check the saved state by
 * reading the map that Customers.add returned, after waiting for a toast or for a screen to
 * finish, since saves go through the server. Screens are chained by building each activity from
 * the intent the detail started and passing results back with receiveResult. The detail's edit
 * button and its tab must be pressed in order for editing to start.
 */
package com.day.likecrm.client;

import static com.day.likecrm.client.Customers.row;
import static com.day.likecrm.client.Customers.topMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.activity.PartnerContainSwitchButtonActivity;
import com.day.likecrm.client.activity.SeasSelectActivity;
import com.day.likecrm.client.fragment.ClientDetailFragment;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * A customer's detail (ClientDetailsActivity and its detail page ClientDetailFragment): editing
 * with the address geocoded, handing over to another owner (PartnerContainSwitchButtonActivity),
 * attachments (upload from the menu, AttActivity) and moving it into an open sea (SeasSelectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDetailTest {

    @Before
    public void setUp() {
        // Customers.login gives the owner whose name the detail shows as principal.
        Customers.login();
    }

    /** Opens the detail as the customer list does and waits for the customer and its detail page. */
    private static ClientDetailsActivity open(Map<String, Object> customer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientDetailsActivity.class);
        // The id is passed as a string extra under "customId".
        intent.putExtra("customId", String.valueOf(customer.get("id")));
        ClientDetailsActivity detail = Robolectric.buildActivity(ClientDetailsActivity.class, intent).setup().get();
        // The short-name field exists only once the customer has loaded and the detail page has
        // been inflated.
        TestServer.waitFor(() -> detail.findViewById(R.id.deta_customer_shortname) != null);
        return detail;
    }

    /** The edit button of the detail page: the first press opens editing, the second saves. */
    private static void editButton(ClientDetailsActivity detail) {
        // tab_5 is chosen first, so top_btn3 acts on the detail page.
        detail.findViewById(R.id.tab_5).performClick();
        detail.findViewById(R.id.top_btn3).performClick();
    }

    /** The view of the detail page (ClientDetailFragment), whose ids the screen's header repeats. */
    private static View page(ClientDetailsActivity detail) {
        // Because the header repeats the page's ids, a search from the activity could find the
        // header's view. Searching from the fragment's view gets the page's own.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClientDetailFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no detail page");
    }

    @Test
    public void editingSavesTheFieldsWithTheGeocodedAddress() {
        // The address starts empty, so the saved coordinates can only come from geocoding the new
        // address.
        Map<String, Object> customer = Customers.add("详情编辑客户", "address", "");
        ClientDetailsActivity detail = open(customer);
        // The principal line names the logged-in owner.
        assertEquals("负责人: 张伟", ((TextView) detail.findViewById(R.id.tv_principal)).getText().toString());

        editButton(detail);
        ((EditText) detail.findViewById(R.id.deta_customer_shortname)).setText("详情编辑后客户");
        ((EditText) detail.findViewById(R.id.deta_customer_detaress)).setText("北京市朝阳区建国路88号");
        // The second press of top_btn3 saves.
        detail.findViewById(R.id.top_btn3).performClick();

        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("详情编辑后客户", customer.get("shortName"));
        // The coordinates are saved as strings with six decimals, taken from the geocoding answer
        // for the address entered.
        assertEquals("116.443108", customer.get("longitude"));
        assertEquals("39.921470", customer.get("latitude"));
        assertEquals("北京市朝阳区建国路88号", customer.get("address"));
    }

    @Test
    public void emptyShortNameIsNotSaved() {
        Map<String, Object> customer = Customers.add("详情空简称客户", "address", "");
        ClientDetailsActivity detail = open(customer);
        editButton(detail);
        ((EditText) detail.findViewById(R.id.deta_customer_shortname)).setText("");
        detail.findViewById(R.id.top_btn3).performClick();
        // An empty short name is refused with a toast before anything is sent, so the stored name
        // stays unchanged.
        assertEquals("请填写简称", ShadowToast.getTextOfLatestToast());
        assertEquals("详情空简称客户", customer.get("shortName"));
    }

    @Test
    public void handingOverKeepsTheOldOwnerAsParticipant() {
        Map<String, Object> customer = Customers.add("详情移交客户", "address", "");
        ClientDetailsActivity detail = open(customer);
        editButton(detail);
        // view_principal opens the employee picker for a result.
        detail.findViewById(R.id.view_principal).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        PartnerContainSwitchButtonActivity picker = Robolectric.buildActivity(PartnerContainSwitchButtonActivity.class, pick)
                .setup().get();
        // Waits for more than one employee, so the one with id "2" can be among them.
        TestServer.waitFor(() -> picker.mAdpate.getCount() > 1);
        ListView rows = picker.findViewById(R.id.partner_list);
        for (int i = 0; i < picker.mAdpate.getCount(); i++) {
            if ("2".equals(picker.mAdpate.getItem(i).getId())) {
                rows.performItemClick(null, i, i);
            }
        }
        ((SwitchButton) picker.findViewById(R.id.sb_change)).setChecked(true);
        // The switch is on when confirming, which means the old owner is to be kept.
        picker.findViewById(R.id.top_ref).performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Pending main-looper work runs so the page shows the new principal before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("李娜", ((TextView) page(detail).findViewById(R.id.tv_principal)).getText().toString());

        detail.findViewById(R.id.top_btn3).performClick();
        // After saving, the owner becomes employee 2, a Long, and followIds holds "1", the
        // previous owner, kept as participant.
        TestServer.waitFor(() -> Long.valueOf(2).equals(customer.get("ownerEmpId")));
        assertEquals("1", String.valueOf(customer.get("followIds")));
    }

    @Test
    public void attachmentIsUploadedFromTheMenuListedAndDeleted() throws Exception {
        Map<String, Object> customer = Customers.add("详情附件客户", "address", "");
        ClientDetailsActivity detail = open(customer);
        // A small text file in the app's cache directory stands as the picked attachment.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "报价单.txt");
        Files.write(file.toPath(), "价格 100".getBytes(StandardCharsets.UTF_8));
        topMenu(detail, 5); // 添加附件
        // selete_file in the menu's popup starts a chooser for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selete_file).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The chooser is answered with the file's URI, and the detail uploads it.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestServer.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.tab_5).performClick();
        // The attachment row opens AttActivity for a result.
        detail.findViewById(R.id.cliet_detail_attLayout).performClick();
        Intent list = shadowOf(detail).getNextStartedActivityForResult().intent;
        AttActivity att = Robolectric.buildActivity(AttActivity.class, list).setup().get();
        RecyclerView rows = att.findViewById(R.id.att_activity_attList);
        // Only one attachment exists, because the customer is new.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // top_ref is pressed before the row is tapped and delete is pressed. The delete asks for
        // confirmation.
        att.findViewById(R.id.top_ref).performClick();
        row(rows, 0).findViewById(R.id.att_list_itemTV).performClick();
        att.findViewById(R.id.att_delBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // No attachment row of billType CUSTOM with this customer's id is left in the store, so
        // the delete reached the server as well as the list.
        assertTrue(TestServer.start().store.find("attachment",
                a -> customer.get("id").toString().equals(String.valueOf(a.get("billId")))
                        && "CUSTOM".equals(String.valueOf(a.get("billType")))).isEmpty());
    }

    @Test
    public void movingIntoAnOpenSeaLeavesTheCustomerWithoutOwner() {
        Map<String, Object> customer = Customers.add("详情入公海客户", "address", "");
        ClientDetailsActivity detail = open(customer);
        topMenu(detail, 6); // 分配到公海
        // The menu item starts SeasSelectActivity without asking for a result.
        Intent seas = shadowOf(detail).getNextStartedActivity();
        SeasSelectActivity select = Robolectric.buildActivity(SeasSelectActivity.class, seas).setup().get();
        RecyclerView rows = select.findViewById(R.id.seas_activity_seaList);
        // The server lists two open seas.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).performClick(); // 公共公海

        TestServer.waitFor(select::isFinishing);
        // Moving the customer sets isHighseas to "1", clears the owner to 0L and records
        // highseasId 1L, the first sea in the list.
        assertEquals("1", customer.get("isHighseas"));
        assertEquals(0L, customer.get("ownerEmpId"));
        assertEquals(1L, customer.get("highseasId"));
    }

    @Test
    public void menuAndTabsDoNothingWhenTheCustomerFailedToLoad() {
        Map<String, Object> customer = Customers.add("详情已删除客户", "address", "");
        // The customer is deleted before the screen opens, so loading it fails.
        TestServer.start().store.delete("custom", customer.get("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientDetailsActivity.class);
        intent.putExtra("customId", String.valueOf(customer.get("id")));
        ClientDetailsActivity detail = Robolectric.buildActivity(ClientDetailsActivity.class, intent).setup().get();
        // The screen reports that the customer does not exist.
        TestServer.waitFor(() -> "该客户不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));

        topMenu(detail, 0); // 新增记录
        detail.findViewById(R.id.tab_5).performClick();
        // Neither the menu nor the tab starts a screen when no customer has loaded.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
