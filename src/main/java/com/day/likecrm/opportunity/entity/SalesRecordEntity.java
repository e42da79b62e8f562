package com.day.likecrm.opportunity.entity;

/**
 * The sales record as the opportunity screens name it: the same bean as locus.entity.SalesRecordEntity.
 */
public class SalesRecordEntity extends com.day.likecrm.locus.entity.SalesRecordEntity {
}
