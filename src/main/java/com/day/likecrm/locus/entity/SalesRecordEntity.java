package com.day.likecrm.locus.entity;

public class SalesRecordEntity implements java.io.Serializable {
}
