package com.day.likecrm.opportunity.entity;

public class OpportunityFilterEntity implements java.io.Serializable {
}
