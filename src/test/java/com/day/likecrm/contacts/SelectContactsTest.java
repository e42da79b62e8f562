/*
 * Drives the contact picker screen under Robolectric against the test server. Each screen test
 * seeds a customer and contacts through ContactRows, opens the screen with the customer's id, taps
 * rows and the confirm title, and waits for the screen to finish before reading each contact's
 * customId back from the store. The last test uses the list adapter without a screen and records
 * the section letters an observer sees after a batch is added.
 */
package com.day.likecrm.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.adapter.SelectContactsListAdpate;
import com.day.likecrm.contacts.baen.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** SelectContactsActivity: the user's contacts linked to a customer. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

    @Before
    public void setUp() {
        // Every test starts logged in, because the screen's requests go to the test server as that
        // user.
        ContactRows.login();
    }

    /**
     * The id reaches the screen as a string through concatenation, so a null id would arrive as
     * the text "null"; setup() runs create, start and resume before the screen is returned.
     */
    private static Activity open(Object customId, boolean canAdd) {
        Intent intent = new Intent(ContactRows.app(), SelectContactsActivity.class)
                .putExtra("customId", "" + customId).putExtra("flag", "client");
        if (canAdd) {
            intent.putExtra("canAdd", true).putExtra("customName", "选人客户");
        }
        return Robolectric.buildActivity(SelectContactsActivity.class, intent).setup().get();
    }

    /**
     * Narrows the stored customId to a Long so it compares equal to the boxed long from
     * customer(); an unlinked contact gives null.
     */
    private static Object customOf(long contactId) {
        Object customId = ContactRows.store().get("contacts", contactId).get("customId");
        return customId == null ? null : ((Number) customId).longValue();
    }

    @Test
    public void pickedContactsAreLinkedToTheCustomer() {
        // Unboxing to a long here lets the assertEquals calls below compare two Long values.
        long customId = ((Number) ContactRows.customer("选人客户")).longValue();
        long a = ContactRows.contact(null, "韩选人");
        long b = ContactRows.contact(null, "杨选人");
        long c = ContactRows.contact(null, "朱选人");
        Activity activity = open(customId, false);
        // All three contacts contain the searched text, and the first row shows the order the list
        // uses.
        ListView list = ContactRows.search(activity, "选人", 3);
        assertEquals("韩选人", ((Person) list.getAdapter().getItem(0)).getContactsName());

        // Taps toggle a pick: rows 0 and 2 are tapped once and row 1 twice, so row 1 ends
        // unpicked, which is why contact b must stay unlinked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        // The title acts as the confirm button; waiting for the screen to finish lets the link
        // request complete before the store is read.
        activity.findViewById(R.id.ref_title).performClick();
        TestServer.waitFor(activity::isFinishing);

        assertEquals(customId, customOf(a));
        assertNull(customOf(b));
        assertEquals(customId, customOf(c));
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmWithoutAPickAsksForOne() {
        Activity activity = open(ContactRows.customer("空选客户"), false);
        // With nothing picked, confirming only shows a toast asking for a contact.
        activity.findViewById(R.id.ref_title).performClick();

        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheSalesStageATapLinksAtOnce() {
        long customId = ((Number) ContactRows.customer("阶段客户")).longValue();
        long id = ContactRows.contact(null, "秦阶段");
        // With canAdd set, the single tap below links at once, with no confirm click.
        Activity activity = open(customId, true);
        ListView list = ContactRows.search(activity, "秦阶段", 1);
        list.performItemClick(null, 0, 0);
        TestServer.waitFor(activity::isFinishing);

        assertEquals(customId, customOf(id));
    }

    @Test
    public void addedContactsHaveTheirSectionsWhenTheListRedraws() {
        SelectContactsListAdpate adapter = new SelectContactsListAdpate(ContactRows.app(), null);
        List<Object[]> seen = new ArrayList<>();
        // The observer stores the sections at every change notification, so the last entry is what
        // a redraw after addValue would see.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add(adapter.getSections());
            }
        });
        List<Person> batch = new ArrayList<>();
        for (String letter : new String[] {"A", "B"}) {
            Person person = new Person();
            person.setFirstLetter(letter);
            person.setSortletter(letter);
            batch.add(person);
        }
        adapter.addValue(batch);
        // The expected values are chars, so the sections must come back as Character objects
        // rather than strings.
        assertArrayEquals(new Object[] {'A', 'B'}, seen.get(seen.size() - 1));
    }
}
