package com.day.likecrm.opportunity.view;

public class NoScrollGridView extends android.widget.GridView {
    public NoScrollGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
