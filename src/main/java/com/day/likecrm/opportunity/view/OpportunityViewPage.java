package com.day.likecrm.opportunity.view;

public class OpportunityViewPage extends android.support.v4.view.ViewPager {
    public OpportunityViewPage(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
