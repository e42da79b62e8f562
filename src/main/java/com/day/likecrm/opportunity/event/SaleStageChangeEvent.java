package com.day.likecrm.opportunity.event;

public class SaleStageChangeEvent {
}
