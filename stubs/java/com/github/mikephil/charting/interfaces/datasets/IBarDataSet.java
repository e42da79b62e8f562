// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.interfaces.datasets.IBarDataSet (not
// served): a data set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarSpace();

    boolean isDrawBarShadowEnabled();

    int getBarShadowColor();
}
