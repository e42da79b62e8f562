/*
 * Saves a CRM contact to the phone's contacts through the contacts content provider, matching the
 * phone's contacts by name alone. The name is the person's name, or its contacts name when the
 * name is empty, and nameOf picks it the same way for every method. addContent1 asks whether that
 * name is already on the phone. The caller then builds one operation list: addContactToMobile for
 * a new contact, or updateContactToMobile for one already held. It applies the list itself in one
 * batch. Neither builder runs anything against the provider.
 */
package com.day.likecrm.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.day.likecrm.contacts.baen.InformationResp;
import com.day.likecrm.contacts.baen.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 把CRM联系人存到手机通讯录: checks whether a contact is already on the phone (by its name) and
 * builds the provider operations that add it or update it.
 */
public class ContactsOperation {

	/**
	 * @return true when the phone holds no contact of this name yet (it can be added), false when
	 *         it does.
	 */
	public static boolean addContent1(Context context, Person person) {
		// The name is the same one the insert writes as the display name, so the lookup and the
		// insert agree on which contact is meant.
		String name = nameOf(person);
		// With no name there is nothing to match on, so the contact counts as addable.
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID },
					ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
			// A null cursor, zero matching rows or any thrown exception all answer true. Failing
			// to look up therefore leads to an add, not a skip.
			return cursor == null || cursor.getCount() == 0;
		} catch (Exception e) {
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Adds the operations that insert the contact: raw contact, name, phones, email, company. */
	public static void addContactToMobile(Person person, ArrayList<ContentProviderOperation> ops, int rawContactInsertIndex) {
		// Every later operation back-references the index of this raw contact insert. That only
		// links correctly when rawContactInsertIndex equals ops.size() on entry. Example: with 3
		// operations already queued, pass 3. Null account type and name give a raw contact with no
		// account.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, nameOf(person)).build());
		// One mobile-type phone row per number. An empty list adds no phone row.
		for (String phone : phonesOf(person)) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, phone)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		if (!TextUtils.isEmpty(person.getEmail())) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, person.getEmail())
					.withValue(Email.TYPE, Email.TYPE_WORK).build());
		}
		// An organization row is written when either the company or the position is present. The
		// missing one is stored as null.
		if (!TextUtils.isEmpty(person.getCompany()) || !TextUtils.isEmpty(person.getPosition())) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.COMPANY, person.getCompany())
					.withValue(Organization.TITLE, person.getPosition())
					.withValue(Organization.TYPE, Organization.TYPE_WORK).build());
		}
	}

	/**
	 * Adds the operations that update the contact of this name: the numbers it does not hold yet
	 * are added to it (the numbers it holds are kept), and its company is updated.
	 */
	public static void updateContactToMobile(Context context, Person person, ArrayList<ContentProviderOperation> ops) {
		String name = nameOf(person);
		List<String> phones = phonesOf(person);
		// With no numbers at all the provider is not queried, and only the company update below
		// can be queued.
		if (phones.size() > 0) {
			long rawContactId = -1;
			List<String> held = new ArrayList<String>();
			// This reads every data row of any contact with this display name. rawContactId ends
			// up as the raw contact of the last row read, whatever its type, and held collects
			// only the phone rows' numbers.
			Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Phone.NUMBER },
					Data.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					rawContactId = cursor.getLong(0);
					if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
						held.add(cursor.getString(2));
					}
				}
				cursor.close();
			}
			for (String phone : phones) {
				boolean known = false;
				for (String number : held) {
					// Each held number is tested with |=, so the phone counts as known once any
					// one of them compares equal. Example: held ["13800000000"] and phones
					// ["13800000000", "13900000000"] queue an insert only for the second number.
					known |= PhoneNumberUtils.compare(number, phone);
				}
				// When no row matched the name, rawContactId stays -1 and no number is added.
				if (rawContactId != -1 && !known) {
					ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
							.withValue(Data.RAW_CONTACT_ID, rawContactId)
							.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
							.withValue(Phone.NUMBER, phone)
							.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
				}
			}
		}
		// The update matches organization rows by display name. A contact with no organization row
		// is left unchanged, because no row matches and no row is inserted.
		if (!TextUtils.isEmpty(person.getCompany())) {
			ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
					.withSelection(Data.DISPLAY_NAME + "=? AND " + Data.MIMETYPE + "=?",
							new String[] { name, Organization.CONTENT_ITEM_TYPE })
					.withValue(Organization.COMPANY, person.getCompany()).build());
		}
	}

	private static String nameOf(Person person) {
		return TextUtils.isEmpty(person.getName()) ? person.getContactsName() : person.getName();
	}

	/** The phone numbers of the contact: its mobile list, else the phone entries of its childlist. */
	private static List<String> phonesOf(Person person) {
		// The mobile list wins whenever it holds at least one number. The child list is read only
		// when the mobile list is null or empty.
		List<String> phones = new ArrayList<String>();
		if (person.getMobileList() != null) {
			phones.addAll(person.getMobileList());
		}
		if (phones.isEmpty() && person.getChildlist() != null) {
			for (InformationResp resp : person.getChildlist()) {
				// Only child entries of the two phone types with a non-empty value are taken.
				// Example: entries of type "1phone" and "2tel" plus one of another type yield two
				// numbers.
				if (("1phone".equals(resp.type) || "2tel".equals(resp.type)) && !TextUtils.isEmpty(resp.value)) {
					phones.add(resp.value);
				}
			}
		}
		return phones;
	}
}
