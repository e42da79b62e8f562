package com.day.likecrm.quotation.entity;

public class QuotationEntity implements java.io.Serializable {
}
