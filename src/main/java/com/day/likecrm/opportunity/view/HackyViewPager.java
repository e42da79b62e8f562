package com.day.likecrm.opportunity.view;

public class HackyViewPager extends android.support.v4.view.ViewPager {
    public HackyViewPager(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
