package com.day.likecrm.quotation.entity;

public class QuotationDetailEntity implements java.io.Serializable {
}
