/*
 * Subclass whose only change is where the new-customer value comes from: the INTENT_NEW_CLIENT
 * extra of the launching Intent.
 */
package com.day.likecrm.contacts;

import com.day.likecrm.client.activity.ClientMainActivity;

/**
 * 从联系人创建客户: the contacts list opened from the client screen; a tap binds the contact to a
 * new customer.
 */
public class ContactsNewActivity extends ContactsActivity {

	@Override
	protected String newCustomerExtra() {
		// Null when the launching Intent has no such extra.
		return getIntent().getStringExtra(ClientMainActivity.INTENT_NEW_CLIENT);
	}
}
