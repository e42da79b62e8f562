package com.day.likecrm.locus.entity;

public class RecordMessageEntity extends com.day.likecrm.record.entity.BaseBean {
}
