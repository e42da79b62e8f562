/*
 * Covers the contact lists: a customer's contacts shown in a fragment hosted by ContactRows.host,
 * and ContactsActivity, which searches on the server. The fragment lists filter their rows
 * locally, so search and key-contact toggles are asserted at once. ContactsActivity results arrive
 * from server calls, so those tests poll. Each test puts its own rows into the store first and
 * then reads the list adapter's Person items.
 */
package com.day.likecrm.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts of a customer (its detail screen's tab) and their search. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @Before
    public void setUp() {
        ContactRows.login();
    }

    /**
     * Reads the tapped-name value that the list's adapter holds at a position. This assumes the
     * adapter's items are Person objects.
     */
    private static String name(ListView list, int position) {
        return ((Person) list.getAdapter().getItem(position)).getContactsName();
    }

    @Test
    public void customerTabListsItsContactsAndOpensOne() {
        Object customId = ContactRows.customer("列表客户甲");
        ContactRows.contact(customId, "周列表", "1phone", "13900000001");
        ContactRows.contact(customId, "艾列表", "3email", "ai@list.cn");
        // This contact belongs to a different customer, so it must not appear in the list. That is
        // why the count below is 2, not 3.
        ContactRows.contact(ContactRows.customer("列表客户乙"), "钱别家");
        FragmentActivity host = ContactRows.host(DetailedContactListFragment.newInstance("" + customId, "列表客户甲", 1));
        ListView list = host.findViewById(R.id.contacts_addresslist_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(2, list.getAdapter().getCount());
        // The contact added second is listed first, so the list orders its rows itself rather than
        // keeping insertion order.
        assertEquals("艾列表", name(list, 0));
        assertEquals("周列表", name(list, 1));
        // Tapping a row starts ContactDetailAC with the tapped Person as the extra. This is the
        // same extra ContactDetailTest builds by hand.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactDetailAC.class.getName(), detail.getComponent().getClassName());
        assertEquals("周列表", ((Person) detail.getSerializableExtra("person")).getContactsName());
    }

    @Test
    public void searchFiltersByNameOrPinyin() {
        Object customId = ContactRows.customer("搜索客户");
        ContactRows.contact(customId, "张搜索");
        ContactRows.contact(customId, "李搜索");
        ContactRows.contact(customId, "张其他");
        FragmentActivity host = ContactRows.host(DetailedContactListActivity.newInstance("" + customId, "搜索客户", 1));
        ListView list = host.findViewById(R.id.contacts_addresslist_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());

        EditText search = host.findViewById(R.id.contacts_addresslist_search_et);
        // Typing the romanised form matches both contacts whose name starts with that character.
        // There is no wait, so filtering happens locally in the fragment.
        search.setText("zhang");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("李");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李搜索", name(list, 0));
        // An empty query brings back every row.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void keyContactsAreShownAloneAndAllAgain() {
        Object customId = ContactRows.customer("收藏客户");
        long key = ContactRows.contact(customId, "程收藏");
        ContactRows.contact(customId, "邓普通");
        // Setting keycustomer to "1" in the store marks this contact as a key contact.
        ContactRows.store().update("contacts", key, Map.of("keycustomer", "1"));
        FragmentActivity host = ContactRows.host(DetailedContactListActivity.newInstance("" + customId, "收藏客户", 1));
        ListView list = host.findViewById(R.id.contacts_addresslist_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);

        // The first click narrows the list to key contacts, and the second click shows all of them
        // again.
        host.findViewById(R.id.contacts_zd_z).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("程收藏", name(list, 0));
        host.findViewById(R.id.contacts_zd_z).performClick();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void workGridListSearchesOnTheServer() {
        ContactRows.contact(null, "孙寻人");
        ContactRows.contact(null, "吴寻人");
        ContactRows.contact(null, "郑无关");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contacts_addresslist_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

        ((EditText) activity.findViewById(R.id.contacts_addresslist_search_et)).setText("寻人");
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("孙寻人", name(list, 0));
        assertEquals("吴寻人", name(list, 1));
    }

    @Test
    public void quickSearchEditsStillLoadTheNextPage() {
        // This loop creates 25 contacts, more than one page of 20.
        for (char c : "甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥金木水".toCharArray()) {
            ContactRows.contact(null, "翻页" + c);
        }
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contacts_addresslist_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);

        EditText search = activity.findViewById(R.id.contacts_addresslist_search_et);
        // Two quick edits start overlapping searches, and the later one must still leave paging
        // working.
        search.setText("翻");
        search.setText("翻页");
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The wait lasts until no calls are running and the first page holds 20 rows. Selecting
        // row 19, the last one, must then fetch the remaining 5, for 25 in all.
        TestServer.waitFor(() -> calls.runningCallsCount() == 0 && list.getAdapter().getCount() == 20);
        list.setSelection(19);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 25);
    }

    @Test
    public void callPicksOneOfTheNumbersAndMarksTheContactDate() {
        Object customId = ContactRows.customer("电话客户");
        // Two phones give the call dialog two numbers to choose from.
        long id = ContactRows.contact(customId, "冯电话", "1phone", "13900000011", "1phone", "13900000022");
        FragmentActivity host = ContactRows.host(DetailedContactListFragment.newInstance("" + customId, "电话客户", 1));
        ListView list = host.findViewById(R.id.contacts_addresslist_listview);
        // Row views exist only after the list is laid out, so the test polls the child count, not
        // the adapter.
        TestServer.waitFor(() -> list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.listview_iv_call_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView second = dialog.findViewById(R.id.tv_call_phone_two);
        assertEquals("13900000022", second.getText().toString());
        // Picking the second number starts a dial intent for it. The contact date is written on
        // the server afterwards, so it is polled.
        second.performClick();
        assertEquals("tel:13900000022", shadowOf(host).getNextStartedActivity().getDataString());
        TestServer.waitFor(() -> ContactRows.store().get("contacts", id).get("contactDate") != null);
    }
}
