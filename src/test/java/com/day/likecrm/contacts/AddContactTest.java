/*
 * Drives the two add-contact screens in Robolectric against the test server's store. Each test
 * builds the activity from an Intent that carries the customer extras. It then types into the
 * fields and clicks top_ref to save, and either checks the toast a refused save shows or waits for
 * the activity to finish. After a save it reads the contacts and contacts_way rows back. stored()
 * and ways() turn those rows into values that a single assertion can compare.
 */
package com.day.likecrm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The two screens that add a contact: AddContactActivity and AddCustomerActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

    @Before
    public void setUp() {
        // Every activity here reads login state and base data while it is created, so this must
        // run before any activity is built.
        ContactRows.login();
    }

    /**
     * Looks a contact up by exact name. Asserting exactly one match also catches a save that wrote
     * the row twice, so each test uses a name no other test creates.
     */
    private static Map<String, Object> stored(String name) {
        List<Map<String, Object>> found = ContactRows.store().list("contacts", Map.of("name", name));
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Flattens the contact's way rows into "type,value;" pairs, in the order the store lists them.
     * For example, two phones give "1phone,13911112222;1phone,13933334444;". Because the
     * assertions compare the whole string, they depend on that row order.
     */
    private static String ways(Map<String, Object> contact) {
        StringBuilder ways = new StringBuilder();
        for (Map<String, Object> way : ContactRows.store().list("contacts_way", Map.of("contactsId", contact.get("id")))) {
            ways.append(way.get("type")).append(',').append(way.get("value")).append(';');
        }
        return ways.toString();
    }

    /** As a customer's detail screen opens it: the customer is fixed, the result refreshes its tab. */
    private static Activity addContact(Object customId, String customName) {
        // cusid is sent as a String built with "" + customId, and type as the String "1".
        // addCustomer below sends type as the int 1 instead.
        Intent intent = new Intent(ContactRows.app(), AddContactActivity.class).putExtra("name", customName)
                .putExtra("cusid", "" + customId).putExtra("addflag", "YEs").putExtra("type", "1").putExtra("flag", "client");
        // setup() takes the activity through create, start and resume, so its views can be found
        // right away.
        return Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
    }

    @Test
    public void addContactSavesItUnderTheCustomer() {
        // The customer is created first so that its id can go out as cusid and be compared with
        // the stored customId afterwards.
        Object customId = ContactRows.customer("加联系人客户");
        Activity activity = addContact(customId, "加联系人客户");
        ((EditText) activity.findViewById(R.id.et_add_contact_name)).setText("赵新增");
        ((EditText) activity.findViewById(R.id.et_add_contact_company)).setText("赵氏公司");
        // This click is what adds way rows to the list. The rows exist only after the list lays
        // them out, so the test polls until there are two before typing into them.
        activity.findViewById(R.id.linear_phone).performClick();
        ListView ways = activity.findViewById(R.id.lv_add_contact_phone_list);
        TestServer.waitFor(() -> ways.getChildCount() == 2);
        ((EditText) ways.getChildAt(0).findViewById(R.id.contacts_list_item_content)).setText("13911112222");
        ((EditText) ways.getChildAt(1).findViewById(R.id.contacts_list_item_content)).setText("13933334444");
        // The save goes out over the network. The activity finishing is the only sign the test has
        // that the server answered, so the store is read only after that.
        activity.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(activity::isFinishing);

        Map<String, Object> contact = stored("赵新增");
        // Both ids are compared as long, so an Integer from one side and a Long from the other
        // still match.
        assertEquals(((Number) customId).longValue(), ((Number) contact.get("customId")).longValue());
        assertEquals("赵氏公司", contact.get("company"));
        // No role is picked in this test, so the stored value comes from the screen itself. It is
        // compared as text so that either a number or a string in the row passes.
        assertEquals("21", "" + contact.get("contactsRole"));
        assertEquals("1phone,13911112222;1phone,13933334444;", ways(contact));
        // RESULT_OK is the result the opener receives when the screen closes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addContactWithoutNameAsksForIt() {
        Activity activity = addContact(ContactRows.customer("无名客户"), "无名客户");
        activity.findViewById(R.id.top_ref).performClick();

        // The name check happens on the click itself, so the toast can be read without waiting.
        // The screen also stays open.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** As a customer's contact list opens it from its add button. */
    private static Activity addCustomer(Object customId) {
        // Unlike addContact, type goes out as an int and no flag extra is sent.
        Intent intent = new Intent(ContactRows.app(), AddCustomerActivity.class).putExtra("name", "加客户联系人")
                .putExtra("cusid", "" + customId).putExtra("addflag", "YEs").putExtra("type", 1);
        return Robolectric.buildActivity(AddCustomerActivity.class, intent).setup().get();
    }

    @Test
    public void addCustomerSavesPhonesOfTheOpenedRows() {
        Object customId = ContactRows.customer("加客户联系人");
        Activity activity = addCustomer(customId);
        ((EditText) activity.findViewById(R.id.add_detaied_name)).setText("钱两机");
        ((EditText) activity.findViewById(R.id.add_detaied_iphone1)).setText("13955556666");
        // add_detaied_jia reveals the second phone row. The visibility check proves the row was
        // opened before its field is filled, because this test expects only opened rows to be
        // saved.
        activity.findViewById(R.id.add_detaied_jia).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_rela2).getVisibility());
        ((EditText) activity.findViewById(R.id.add_detaied_iphone2)).setText("13977778888");
        ((EditText) activity.findViewById(R.id.add_detaied_mailbox)).setText("qian@crm.cn");
        activity.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(activity::isFinishing);

        Map<String, Object> contact = stored("钱两机");
        assertEquals(((Number) customId).longValue(), ((Number) contact.get("customId")).longValue());
        // Both phones come before the email. This is the same store order that ways() reads.
        assertEquals("1phone,13955556666;1phone,13977778888;3email,qian@crm.cn;", ways(contact));
    }

    @Test
    public void addCustomerRejectsAWrongMobileOrEmail() {
        Activity activity = addCustomer(ContactRows.customer("错号客户"));
        ((EditText) activity.findViewById(R.id.add_detaied_name)).setText("孙错号");
        ((EditText) activity.findViewById(R.id.add_detaied_iphone1)).setText("12345");
        // "12345" fails the mobile check, and the toast shows on the click without a server call.
        activity.findViewById(R.id.top_ref).performClick();
        assertEquals("请填正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.add_detaied_iphone1)).setText("13912345678");
        ((EditText) activity.findViewById(R.id.add_detaied_mailbox)).setText("no-mail");
        // Once the phone is valid, the email check is the next one reached, so its toast replaces
        // the previous one.
        activity.findViewById(R.id.top_ref).performClick();
        assertEquals("请填正确的邮箱", ShadowToast.getTextOfLatestToast());
        // Neither refused click may have stored anything under this name.
        assertTrue(ContactRows.store().list("contacts", Map.of("name", "孙错号")).isEmpty());
    }
}
