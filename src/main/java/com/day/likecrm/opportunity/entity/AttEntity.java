package com.day.likecrm.opportunity.entity;

public class AttEntity implements java.io.Serializable {
}
