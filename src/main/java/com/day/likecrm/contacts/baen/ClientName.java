package com.day.likecrm.contacts.baen;

/**
 * One entry of the client name list that ClientNameList carries (custom/selectCustomALL.do).
 */
public class ClientName {
}
