package com.day.likecrm.opportunity.view;

public class StillScrollView extends android.widget.ScrollView {
    public StillScrollView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
