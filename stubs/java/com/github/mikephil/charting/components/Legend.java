// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (not served): the
// legend settings (a colour mark and label per data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        /**
         * Only two positions exist in this stub; the library's LegendPosition also has others,
         * such as RIGHT_OF_CHART.
         */
        BELOW_CHART_LEFT, PIECHART_CENTER
    }

    public enum LegendForm {
        /**
         * The library's LegendForm also has LINE.
         */
        SQUARE, CIRCLE
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mForm = LegendForm.SQUARE;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private float mFormSize = dp(8f);
    private float mXEntrySpace = dp(6f);

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setFormSize(float size) {
        mFormSize = dp(size);
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = dp(space);
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }
}
