/*
 * Tests three address-book flows against the test server: importing phone contacts into the CRM,
 * writing picked CRM contacts onto the phone, and deleting picked CRM contacts. The phone side is
 * faked in two ways. The PhoneBook provider, registered under the contacts authority, answers the
 * import screen's query. OnThePhone and HeldNumbers are cursors set on the shadow content resolver
 * for the sync screen's lookups by name and by data row. Writes to the phone are read back as the
 * ContentProviderOperations the activity applied, and written turns them into a string of DATA1
 * values for comparison.
 */
package com.day.likecrm.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.activity.DelContatctsActivity;
import com.day.likecrm.contacts.activity.SynContatctsActivity;
import com.day.likecrm.contacts.baen.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The phone's address book: its contacts brought in, picked contacts stored in it; deleting picked contacts. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

    @Before
    public void setUp() {
        ContactRows.login();
    }

    /** The phone's address book answering that it holds a contact of the asked name. */
    private static class OnThePhone extends BaseCursor {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public void close() {
        }
    }

    /** The phone's data rows of the contact of the asked name: its numbers, all of raw contact 7. */
    private static class HeldNumbers extends BaseCursor {
        private final String[] numbers;
        /**
         * The row index starts at -1, so the first moveToNext lands on 0. For example, two numbers
         * give true, true, then false.
         */
        private int row = -1;

        HeldNumbers(String... numbers) {
            this.numbers = numbers;
        }

        @Override
        public boolean moveToNext() {
            return ++row < numbers.length;
        }

        @Override
        public long getLong(int column) {
            // Ignores the column, so any id or raw-contact column reads 7.
            return 7;
        }

        @Override
        public String getString(int column) {
            // Column 1 answers Phone.CONTENT_ITEM_TYPE, making each row a phone row. Every other
            // column returns the row's number, e.g. "139 0000 0061", spaces included, for row 0.
            return column == 1 ? Phone.CONTENT_ITEM_TYPE : numbers[row];
        }

        @Override
        public void close() {
        }
    }

    /** The phone's address book: a name and a number a row (the same name twice: two numbers). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the selection and returns the same three rows in the caller's projection, so
            // the caller's first two columns receive the name and then the number.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {"雷手机", "139 0000 0081"});
            rows.addRow(new Object[] {"雷手机", "13900000082"});
            rows.addRow(new Object[] {"阮手机", "13900000083"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The import only reads the address book, so getType, insert, delete and update are
            // no-ops.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsArePickedAndImported() {
        // Registered before the activity is built, so the query it makes on startup reaches
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Activity activity = Robolectric.buildActivity(ImportingContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.importing_listview);
        // The two 雷手机 rows merge into one entry, so three rows give two list entries.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("雷手机", ((Person) list.getAdapter().getItem(0)).getContactsName());

        // Only the first entry is picked before saving.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> stored = ContactRows.store().list("contacts", Map.of("name", "雷手机"));
        // One contact is stored, with both numbers as ways; its main phone is the first number
        // with its spaces removed.
        assertEquals(1, stored.size());
        assertEquals(2, ContactRows.store().list("contacts_way", Map.of("contactsId", stored.get(0).get("id"))).size());
        assertEquals("13900000081", stored.get(0).get("phone"));
        // The contact that was not picked is not imported.
        assertTrue(ContactRows.store().list("contacts", Map.of("name", "阮手机")).isEmpty());
        // After the import, the imported entry shows status "1" in the list.
        assertEquals("1", ((Person) list.getAdapter().getItem(0)).getStatus());
    }

    /** The main values (name, number, company) that the operations write, in their order. */
    private static String written(List<ContentProviderOperation> ops) throws Exception {
        ContentProviderResult[] inserted = new ContentProviderResult[ops.size()];
        // Data inserts refer back to an earlier raw-contact insert for their id, so every slot is
        // filled with one raw-contact uri to let those back references resolve.
        Arrays.fill(inserted, new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/1")));
        StringBuilder names = new StringBuilder();
        for (ContentProviderOperation op : ops) {
            Object value = op.resolveValueBackReferences(inserted, inserted.length)
                    .get(ContactsContract.Data.DATA1);
            // Operations without a DATA1 value add nothing to the string.
            if (value != null) {
                names.append(value).append(';');
            }
        }
        return names.toString();
    }

    @Test
    public void pickedContactsAreStoredOnThePhone() throws Exception {
        ContactRows.contact(null, "欧同步", "1phone", "13900000051");
        ContactRows.contact(null, "严同步", "1phone", "13900000052");
        ContactRows.contact(null, "华同步", "1phone", "13900000053");
        Activity activity = Robolectric.buildActivity(SynContatctsActivity.class).setup().get();
        ListView list = ContactRows.search(activity, "同步", 3);
        // Picks rows 0 and 2, so the counter reads 已选（2）.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        assertEquals("已选（2）", ((TextView) activity.findViewById(R.id.imprting_countTV)).getText().toString());
        activity.findViewById(R.id.imprting_btnTV).performClick();
        TestServer.waitFor(() -> "同步联系人成功".equals(ShadowToast.getTextOfLatestToast()));

        List<ContentProviderOperation> ops = shadowOf(activity.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // The writes come for 华同步 first and then 严同步, each as name, number and company.
        assertEquals("华同步;13900000053;华同步公司;严同步;13900000052;严同步公司;", written(ops));
        // After the sync, the first row shows status "1" and the selection is cleared.
        assertEquals("1", ((Person) list.getAdapter().getItem(0)).getStatus());
        assertEquals("已选（0）", ((TextView) activity.findViewById(R.id.imprting_countTV)).getText().toString());
    }

    @Test
    public void aContactAlreadyOnThePhoneIsShownSyncedAndUpdated() {
        ContactRows.contact(null, "常已在", "1phone", "13900000061");
        Activity activity = Robolectric.buildActivity(SynContatctsActivity.class).setup().get();
        // OnThePhone answers the lookup by name, so the contact counts as already on the phone. It
        // is set after setup and before the search that loads the list.
        shadowOf(activity.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new OnThePhone());
        ListView list = ContactRows.search(activity, "常已在", 1);
        // Such a contact is listed with status "1" before any sync takes place.
        assertEquals("1", ((Person) list.getAdapter().getItem(0)).getStatus());

        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.imprting_btnTV).performClick();
        TestServer.waitFor(() -> "同步联系人成功".equals(ShadowToast.getTextOfLatestToast()));
        List<ContentProviderOperation> ops = shadowOf(activity.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        assertTrue(ops.size() > 0);
        for (ContentProviderOperation op : ops) {
            // For a contact already on the phone, every operation is an update.
            assertTrue(op.isUpdate());
        }
    }

    @Test
    public void aContactOnThePhoneKeepsItsNumbersAndGetsTheNewOne() throws Exception {
        ContactRows.contact(null, "常两号", "1phone", "13900000061", "1phone", "13900000063");
        Activity activity = Robolectric.buildActivity(SynContatctsActivity.class).setup().get();
        shadowOf(activity.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new OnThePhone());
        // The phone already holds "139 0000 0061" (with spaces) and 13900000069; the CRM contact
        // has 13900000061 and 13900000063.
        shadowOf(activity.getContentResolver()).setCursor(Data.CONTENT_URI, new HeldNumbers("139 0000 0061", "13900000069"));
        ListView list = ContactRows.search(activity, "常两号", 1);
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.imprting_btnTV).performClick();
        TestServer.waitFor(() -> "同步联系人成功".equals(ShadowToast.getTextOfLatestToast()));

        List<ContentProviderOperation> ops = shadowOf(activity.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // Only the missing number and the company are written. 13900000061 matches the spaced
        // number once spaces are ignored, and 13900000069 is neither written nor deleted.
        assertEquals("13900000063;常两号公司;", written(ops));
        // The first operation inserts the new number's data row.
        assertTrue(ops.get(0).isInsert());
    }

    @Test
    public void pickedContactsAreDeleted() {
        // Only the first contact has a phone way; the other two have none.
        long a = ContactRows.contact(null, "柏删除", "1phone", "13900000071");
        long b = ContactRows.contact(null, "水删除");
        long c = ContactRows.contact(null, "窦删除");
        Activity activity = Robolectric.buildActivity(DelContatctsActivity.class).setup().get();
        ListView list = ContactRows.search(activity, "删除", 3);
        // Rows 0 and 1 are picked; the checks below show these are a and c, while b is kept.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        activity.findViewById(R.id.imprting_btnTV).performClick();
        TestServer.waitFor(() -> "删除联系人成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(ContactRows.store().get("contacts", a));
        assertNull(ContactRows.store().get("contacts", c));
        assertNotNull(ContactRows.store().get("contacts", b));
        // The deleted contacts leave the list, so one entry remains.
        assertEquals(1, list.getAdapter().getCount());
    }
}
