package com.day.likecrm.opportunity.entity;

public class SalesRecordEntity implements java.io.Serializable {
}
