package com.day.likecrm.contacts.baen;

/**
 * The returnData that ImportingPersonList carries (contacts/initImpMyContacts.do).
 */
public class ImportingList {
}
