package com.day.likecrm.common.util;

/**
 * Agreement comparator (ascending) held by SelectAgreementActivity, which creates it but calls
 * none of its members (the server sorts the list).
 */
public class ComparatorAgreements {
}
