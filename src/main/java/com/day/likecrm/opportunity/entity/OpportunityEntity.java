package com.day.likecrm.opportunity.entity;

public class OpportunityEntity implements java.io.Serializable {
}
