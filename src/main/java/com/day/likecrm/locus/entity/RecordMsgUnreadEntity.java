package com.day.likecrm.locus.entity;

public class RecordMsgUnreadEntity extends com.day.likecrm.record.entity.BaseBean {
}
