package com.day.likecrm.contacts.event;

/**
 * 描述：刷新联系人列表
 */
public class ContactListRefEvent {
}
