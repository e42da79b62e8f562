package com.day.likecrm.locus.entity;

public class ThumbUpEntity extends com.day.likecrm.record.entity.BaseBean {
}
