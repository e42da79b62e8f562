/*
 * Robolectric tests of the new customer form and the duplicate check, against the test server.
 * openForm fills the short name, the full name and the address. A save geocodes the address and
 * then stores the customer. The test then finds the stored row by its short name and checks the
 * values saved, or checks that nothing was saved when input is refused.
 */
package com.day.likecrm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.ClientCheckActivity;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;

import crmserver.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Adding a customer (NewCustomerActivity, address geocoded first) and the duplicate check (ClientCheckActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest {

    @Before
    public void setUp() {
        Customers.login();
    }

    /**
     * The full name is always the short name plus "股份有限公司", and the first test checks that name in
     * the stored row.
     */
    private static NewCustomerActivity openForm(String shortName, String address) {
        NewCustomerActivity form = Robolectric.buildActivity(NewCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCustomerActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.add_customer_nick)).setText(shortName);
        ((EditText) form.findViewById(R.id.add_customer_name)).setText(shortName + "股份有限公司");
        ((EditText) form.findViewById(R.id.add_customer_address)).setText(address);
        return form;
    }

    @Test
    public void addingGeocodesTheAddressAndSavesTheCustomer() {
        NewCustomerActivity form = openForm("新增天河客户", "广东省广州市天河区体育西路1号");
        // top_ref saves. The activity finishes only after both the geocode and the save have
        // replied.
        form.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(form::isFinishing);

        Map<String, Object> row = Customers.find("新增天河客户");
        assertEquals("新增天河客户股份有限公司", row.get("name"));
        // Coordinates and region are stored as the geocode reply gives them, with longitude and
        // latitude kept as strings.
        assertEquals("113.361200", row.get("longitude"));
        assertEquals("23.124680", row.get("latitude"));
        assertEquals("广东省", row.get("province"));
        assertEquals("广州市", row.get("city"));
        // The owner is employee 1 and the status is 1, since the form sets neither field.
        assertEquals(1L, row.get("ownerEmpId"));
        assertEquals(1L, row.get("customStatusId")); // the default status the form starts with
        Intent result = shadowOf(form).getResultIntent();
        // The new customer's id is returned as the string extra "clientId".
        assertEquals(String.valueOf(row.get("id")), result.getStringExtra("clientId"));
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGeocodeReplyThatIsNotJsonClosesTheDialogWithAMessage() {
        CrmServer server = TestServer.start();
        String portal = server.store.saveFile("portal.html", "<html>请先登录无线网络</html>".getBytes());
        // Pointing the geocode URL at an HTML file makes the geocode reply unparseable as JSON.
        InterfaceConfig.GEOCODE_URL = server.baseUrl() + portal; // a Wi-Fi login page answers instead
        NewCustomerActivity form = openForm("门户页客户", "上海市黄浦区");
        form.findViewById(R.id.top_ref).performClick();
        // The form then shows 创建失败, closes its dialog and stays open.
        TestServer.waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void emptyShortNameOrBadEmailIsRefused() {
        // The empty short name is checked first, so no request is made and the toast appears at
        // once.
        NewCustomerActivity form = openForm("", "上海市黄浦区");
        form.findViewById(R.id.top_ref).performClick();
        assertEquals("请填写简称", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.add_customer_nick)).setText("新增邮箱错客户");
        ((EditText) form.findViewById(R.id.add_mail_intnt)).setText("not-an-email");
        form.findViewById(R.id.top_ref).performClick();
        assertEquals("请填正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        // Neither refusal stored a customer.
        assertNull(Customers.find("新增邮箱错客户"));
    }

    @Test
    public void duplicateCheckCountsCustomersAndOffersToAddWhenNoneMatch() {
        Customers.add("查重星河甲");
        Customers.add("查重星河乙");
        ClientCheckActivity check = Robolectric.buildActivity(ClientCheckActivity.class).setup().get();
        EditText box = check.findViewById(R.id.contacts_addresslist_search_et);
        shadowOf(check).setCurrentFocus(box);

        // Both seeded customers contain the search text, so the customer count shows 2.
        box.setText("查重星河");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TextView clients = check.findViewById(R.id.tv_add_contact_client);
        TestServer.waitFor(() -> "客户(2)".equals(clients.getText().toString()));
        // The lead count is checked as well, and no lead contains the search text.
        assertEquals("线索(0)", ((TextView) check.findViewById(R.id.tv_clue)).getText().toString());

        box.setText("查重没有的名字");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> "客户(0)".equals(clients.getText().toString()));
        // btn_add is what the test clicks once the count is zero. It opens the new customer form.
        check.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(check).getNextStartedActivity();
        assertNotNull(add);
        assertEquals(NewCustomerActivity.class.getName(), add.getComponent().getClassName());
    }
}
