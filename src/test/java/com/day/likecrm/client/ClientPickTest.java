/*
 * Robolectric tests of picking a customer for other screens, of completing a customer's details,
 * and of the customer list's add menu. Customers are seeded through Customers.add and the stored
 * maps it returns, and those maps are asserted after a save. A screen's result is read from its
 * result intent. Two tests point the geocode URL at the test server.
 */
package com.day.likecrm.client;

import static com.day.likecrm.client.Customers.names;
import static com.day.likecrm.client.Customers.popupList;
import static com.day.likecrm.client.Customers.topMenu;
import static com.day.likecrm.client.Customers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.client.activity.ClientMainActivity;
import com.day.likecrm.client.activity.ClientOnlyActivity;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.client.activity.RecordClientActivity;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.view.PullToRefreshListView;

import crmserver.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Choosing a customer for other screens (SelectCustomerActivity, RecordClientActivity), completing
 * one before signing in (ClientOnlyActivity) and the add menu of the list (TopMenuPopWindow).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientPickTest {

    @Before
    public void setUp() {
        Customers.login();
    }

    /** Clicks the list row of the adapter item (the list's header row comes first). */
    private static void clickItem(ListView list, int item) {
        // Both the row position and the id are item + 1, because the list's header row takes
        // position 0.
        list.performItemClick(null, item + 1, item + 1);
    }

    @Test
    public void selectCustomerListsSearchesAndReturnsThePickedOne() {
        Customers.add("选择甲客户");
        Customers.add("选择乙客户");
        SelectCustomerActivity select = Robolectric.buildActivity(SelectCustomerActivity.class).setup().get();
        // The wait is on names from the adapter's sale list, because the first page may hold other
        // customers too.
        TestServer.waitFor(() -> names(select.adapter.getSalelist()).containsAll(List.of("选择甲客户", "选择乙客户")));

        EditText box = select.findViewById(R.id.contacts_ss);
        shadowOf(select).setCurrentFocus(box);
        box.setText("选择乙");
        // IME_ACTION_SEND from the search box triggers the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> names(select.adapter.getSalelist()).equals(List.of("选择乙客户")));

        clickItem(select.findViewById(R.id.client_main_list), 0);
        // The picked customer comes back as a SaleClient in the "sale" extra, and the picker
        // finishes.
        SaleClient picked = (SaleClient) shadowOf(select).getResultIntent().getSerializableExtra("sale");
        assertEquals("选择乙客户", picked.getClientName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void recordClientReturnsThePickedCustomer() {
        // The customer is seeded with a far-future update date.
        Customers.add("记录选择客户", "updateDate", "2098-01-01 00:00:00");
        RecordClientActivity pick = Robolectric.buildActivity(RecordClientActivity.class).setup().get();
        PullToRefreshListView list = pick.findViewById(R.id.content_recycler);
        // The wait is for more than two rows.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);

        int item = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SaleClient && "记录选择客户".equals(((SaleClient) row).getShortName())) {
                // The last row whose short name matches is kept, as an item index one below its
                // row position, so clickItem clicks that row. With no match, item stays -1 and the
                // header row is clicked.
                item = i - 1;
            }
        }
        clickItem(list, item);
        // This screen returns its customer in the "client" extra, not "sale".
        SaleClient picked = (SaleClient) shadowOf(pick).getResultIntent().getSerializableExtra("client");
        assertEquals("记录选择客户", picked.getShortName());
    }

    @Test
    public void completingACustomerSavesThePickedStatusAndGeocodedAddress() {
        // The customer is seeded with an empty address, so the screen's address comes from the
        // test.
        Map<String, Object> customer = Customers.add("补全客户", "address", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientOnlyActivity.class);
        intent.putExtra("id", String.valueOf(customer.get("id")));
        ClientOnlyActivity only = Robolectric.buildActivity(ClientOnlyActivity.class, intent).setup().get();
        EditText address = only.findViewById(R.id.et_add_contact_address);
        TestServer.waitFor(() -> "补全客户".equals(((EditText) only.findViewById(R.id.et_short_name)).getText().toString()));

        only.findViewById(R.id.cus_state).performClick();
        // Position 2 of the status popup is the third status, which is stored as customStatusId 3.
        popupList().performItemClick(null, 2, 2); // 潜在客户, 意向客户, 成交客户
        address.setText("上海市浦东新区世纪大道100号");
        // Saving geocodes the typed address first. The stored longitude and province come from
        // that geocode reply.
        only.findViewById(R.id.top_ref).performClick();

        TestServer.waitFor(only::isFinishing);
        assertEquals(3L, customer.get("customStatusId"));
        assertEquals("121.544346", customer.get("longitude"));
        assertEquals("上海市", customer.get("province"));
    }

    @Test
    public void aGeocodeReplyThatIsNotJsonClosesTheDialogWithAMessage() {
        Map<String, Object> customer = Customers.add("门户页补全客户", "address", "");
        CrmServer server = TestServer.start();
        // The geocode URL now serves a saved HTML page, so the reply is not JSON.
        String portal = server.store.saveFile("portal.html", "<html>请先登录无线网络</html>".getBytes());
        InterfaceConfig.GEOCODE_URL = server.baseUrl() + portal; // a Wi-Fi login page answers instead
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientOnlyActivity.class);
        intent.putExtra("id", String.valueOf(customer.get("id")));
        ClientOnlyActivity only = Robolectric.buildActivity(ClientOnlyActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "门户页补全客户".equals(((EditText) only.findViewById(R.id.et_short_name)).getText().toString()));
        ((EditText) only.findViewById(R.id.et_add_contact_address)).setText("上海市黄浦区");
        only.findViewById(R.id.top_ref).performClick();
        // The save fails with a toast, and the progress dialog must already be closed.
        TestServer.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addMenuOpensTheFormUnlessTheCompanyForbidsAdding() {
        ClientMainActivity list = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        // Item 0 of the top menu is manual creation, which opens the new customer form.
        topMenu(list, 0); // 手工创建
        assertEquals(NewCustomerActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // commit writes the flag before the second click, which then shows the toast and starts
        // nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("KC_MOBILE_CONFIG", Context.MODE_PRIVATE)
                .edit().putString("isAddCustom", "false").commit();
        topMenu(list, 0);
        assertEquals("该企业禁止新增客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
