package com.day.likecrm.locus.entity;

public class RecordAndCommentsEntity extends com.day.likecrm.record.entity.BaseBean {
    public static class ReturnDataBean {}
}
