package com.day.likecrm.opportunity.view;

public class ScrollViewListView extends android.widget.ListView {
    public ScrollViewListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
