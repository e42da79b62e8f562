package com.day.likecrm.opportunity.entity;

public class AddressEntity implements java.io.Serializable {
}
