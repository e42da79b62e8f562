/*
 * Exercises the contact detail activity against the test server, with rows seeded through the
 * ContactRows helpers. Each test opens ContactDetailAC with a Person that carries only an id and a
 * name, so the screen has to load everything else itself. top_btn3 is pressed once to enter edit
 * mode and again to save, while top_lef cancels. Assertions look at the fields and toasts, or at
 * the stored contacts, contacts_way and contactsshare rows.
 */
package com.day.likecrm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

/** A contact's detail screen: its details tab (view, edit, delete) and its shares tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    @Before
    public void setUp() {
        ContactRows.login();
    }

    /** As the contact lists open it: the tapped Person. */
    private static ContactDetailAC open(long id, String name) {
        Person person = new Person();
        person.setContactsId(id);
        person.setContactsName(name);
        Intent intent = new Intent(ContactRows.app(), ContactDetailAC.class).putExtra("person", person);
        ContactDetailAC activity = Robolectric.buildActivity(ContactDetailAC.class, intent).setup().get();
        // detaied_name only exists once the contact has loaded, so its presence is the signal that
        // the screen is ready.
        TestServer.waitFor(() -> activity.findViewById(R.id.detaied_name) != null);
        return activity;
    }

    private static EditText field(ContactDetailAC activity, int id) {
        // The generic findViewById takes its type from the return type, so a view of another type
        // fails here with a ClassCastException.
        return activity.findViewById(id);
    }

    @Test
    public void detailsShowTheContactAndAnEditIsSaved() {
        // After the customer and the name come pairs of way type and value; here there is one
        // phone number.
        long id = ContactRows.contact(ContactRows.customer("详情客户"), "陈详情", "1phone", "13900000031");
        ContactDetailAC activity = open(id, "陈详情");
        // tab_4 is the details tab.
        activity.findViewById(R.id.tab_4).performClick();
        assertEquals("陈详情", field(activity, R.id.detaied_name).getText().toString());
        assertEquals("陈详情公司", field(activity, R.id.detaied_company).getText().toString());

        // The first top_btn3 click enters edit mode; the second click saves the changed company
        // and office.
        activity.findViewById(R.id.top_btn3).performClick();
        field(activity, R.id.detaied_company).setText("改后公司");
        field(activity, R.id.detaied_office).setText("经理");
        activity.findViewById(R.id.top_btn3).performClick();
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the toast and the stored row are awaited before the row is read.
        TestServer.waitFor(() -> "改后公司".equals(ContactRows.store().get("contacts", id).get("company")));

        Map<String, Object> stored = ContactRows.store().get("contacts", id);
        assertEquals("经理", stored.get("position"));
        // The phone number was not touched, yet the save must carry it through unchanged.
        assertEquals("13900000031", stored.get("phone"));
    }

    @Test
    public void cancelAfterASaveKeepsTheSavedLabels() {
        long id = ContactRows.contact(null, "沈取消");
        ContactDetailAC activity = open(id, "沈取消");
        activity.findViewById(R.id.tab_4).performClick();
        activity.findViewById(R.id.top_btn3).performClick();
        field(activity, R.id.detaied_office).setText("主管");
        activity.findViewById(R.id.top_btn3).performClick();
        TestServer.waitFor(() -> "主管".equals(ContactRows.store().get("contacts", id).get("position")));
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));

        // After a save, the test enters edit mode again and cancels.
        activity.findViewById(R.id.top_btn3).performClick();
        activity.findViewById(R.id.top_lef).performClick();
        // Cancelling must leave the role and closeness labels as saved, not reset them.
        assertEquals("决策人", ((TextView) activity.findViewById(R.id.tv_add_contact_role)).getText().toString());
        assertEquals("密切", ((TextView) activity.findViewById(R.id.tv_add_contact_closeness)).getText().toString());
    }

    @Test
    public void cancelRestoresAnEditedNumber() {
        long id = ContactRows.contact(null, "韩改号", "1phone", "13900000101");
        ContactDetailAC activity = open(id, "韩改号");
        activity.findViewById(R.id.top_btn3).performClick();
        ListView ways = activity.findViewById(R.id.lv_add_contact_phone_list);
        // The ways list fills in after the load: one row for the one phone number.
        TestServer.waitFor(() -> ways.getChildCount() == 1);
        ((EditText) ways.getChildAt(0).findViewById(R.id.contacts_list_item_content)).setText("13900000199");
        // top_lef cancels, which must put the stored number back in the row; the wait allows for
        // that to happen after the click.
        activity.findViewById(R.id.top_lef).performClick();
        TestServer.waitFor(() -> "13900000101".equals(((EditText) ways.getChildAt(0)
                .findViewById(R.id.contacts_list_item_content)).getText().toString()));
    }

    @Test
    public void tabsOfAContactThatDoesNotLoadDoNothing() {
        long id = ContactRows.contact(null, "孔已删");
        // The row is deleted before the screen opens, so its fetch finds no contact.
        ContactRows.store().delete("contacts", id);
        Person person = new Person();
        person.setContactsId(id);
        person.setContactsName("孔已删");
        Intent intent = new Intent(ContactRows.app(), ContactDetailAC.class).putExtra("person", person);
        ContactDetailAC activity = Robolectric.buildActivity(ContactDetailAC.class, intent).setup().get();
        // Waits until OkHttp has no running calls, which means the failed load has returned before
        // the tab is tapped.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        TestServer.waitFor(() -> calls.runningCallsCount() == 0);

        activity.findViewById(R.id.tab_4).performClick();
        // With nothing loaded, the details tab never creates its fields.
        assertNull(activity.findViewById(R.id.detaied_name));
    }

    @Test
    public void aClearedWayIsDroppedAndTheWaysAfterItAreSaved() {
        // One phone and one email, so there are two way rows to start with.
        long id = ContactRows.contact(null, "孔清空", "1phone", "13900000091", "3email", "kong@clear.cn");
        ContactDetailAC activity = open(id, "孔清空");
        activity.findViewById(R.id.top_btn3).performClick();
        ListView ways = activity.findViewById(R.id.lv_add_contact_phone_list);
        TestServer.waitFor(() -> ways.getChildCount() == 2);
        ((EditText) ways.getChildAt(0).findViewById(R.id.contacts_list_item_content)).setText("");
        activity.findViewById(R.id.top_btn3).performClick();
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the way count to move off two before counting the stored rows.
        TestServer.waitFor(() -> ContactRows.store().list("contacts_way", Map.of("contactsId", id)).size() != 2);

        List<Map<String, Object>> stored = ContactRows.store().list("contacts_way", Map.of("contactsId", id));
        assertEquals(1, stored.size());
        assertEquals("kong@clear.cn", stored.get(0).get("value"));
    }

    @Test
    public void editWithoutNameIsRefused() {
        long id = ContactRows.contact(null, "褚无名");
        ContactDetailAC activity = open(id, "褚无名");
        activity.findViewById(R.id.top_btn3).performClick();
        field(activity, R.id.detaied_name).setText("");
        activity.findViewById(R.id.top_btn3).performClick();

        // The empty name is refused with a toast, and the stored name stays as it was.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("褚无名", ContactRows.store().get("contacts", id).get("name"));
    }

    @Test
    public void deleteInEditModeRemovesTheContact() {
        long id = ContactRows.contact(null, "卫删除", "1phone", "13900000041");
        ContactDetailAC activity = open(id, "卫删除");
        activity.findViewById(R.id.top_btn3).performClick();
        // Delete asks for confirmation; the positive button removes the contact, and the screen
        // then finishes.
        activity.findViewById(R.id.contacs_detail_delBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);

        assertNull(ContactRows.store().get("contacts", id));
        // Deleting the contact also removes its contact ways.
        assertTrue(ContactRows.store().list("contacts_way", Map.of("contactsId", id)).isEmpty());
    }

    @Test
    public void sharesTabListsTheSharesAndDeletesOne() {
        long id = ContactRows.contact(null, "蒋共享");
        // Two shares, to employees 2 and 3, which the tab lists in that order as Person items.
        ContactRows.store().insert("contactsshare", Map.of("contactsId", id, "empId", 2, "shareDate", "2024-05-01"));
        ContactRows.store().insert("contactsshare", Map.of("contactsId", id, "empId", 3, "shareDate", "2024-05-02"));
        ContactDetailAC activity = open(id, "蒋共享");
        // tab_3 is the shares tab; its adapter exists only after the shares have loaded.
        activity.findViewById(R.id.tab_3).performClick();
        ListView shares = activity.findViewById(R.id.mListView);
        TestServer.waitFor(() -> shares.getAdapter() != null && shares.getAdapter().getCount() == 2);
        assertEquals("李娜", ((Person) shares.getAdapter().getItem(0)).getContactsName());
        assertEquals("王磊", ((Person) shares.getAdapter().getItem(1)).getContactsName());

        // Tapping a share asks whether to delete it; confirming removes that share only.
        shares.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> ContactRows.store().list("contactsshare", Map.of("contactsId", id)).size() == 1);
        // Once the store holds one share, the adapter has dropped the deleted row as well.
        assertEquals(1, shares.getAdapter().getCount());
        TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
