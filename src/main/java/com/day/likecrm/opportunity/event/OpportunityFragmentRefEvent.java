/*
 * Empty marker event; posting it through EventBus makes each registered OpportunityFragment reload
 * its list.
 */
package com.day.likecrm.opportunity.event;

/**
 * 刷新机会列表事件
 */
public class OpportunityFragmentRefEvent {

    public OpportunityFragmentRefEvent() {
    }
}
