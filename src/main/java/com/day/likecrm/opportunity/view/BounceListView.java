package com.day.likecrm.opportunity.view;

public class BounceListView extends android.widget.ListView {
    public BounceListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
