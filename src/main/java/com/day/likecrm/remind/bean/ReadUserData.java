package com.day.likecrm.remind.bean;

import com.day.likecrm.record.entity.LogSendeeList;

/**
 * One reader of an announcement (companynotice/selectReadUser.do): personId, personName, as a
 * sales log's reader.
 */
public class ReadUserData extends LogSendeeList {
}
