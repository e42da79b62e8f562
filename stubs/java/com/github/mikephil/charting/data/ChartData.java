// Stand-in for MPAndroidChart 2.x (not served): the x labels and data sets of a chart, with the
// value ranges read from them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<String> mXVals;
    protected final List<T> mDataSets;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<? extends T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        // The given sets are copied into a list of this object's own, so later changes to the
        // caller's list don't show here. The library's ChartData keeps the very list it is given.
        mDataSets = new ArrayList<T>();
        if (dataSets != null) {
            mDataSets.addAll(dataSets);
        }
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The largest value of all data sets. */
    public float getYMax() {
        // The maximum is worked out afresh on every call, so entries added later count without
        // notifyDataChanged. The library returns the values kept from its last calcMinMax.
        return extreme(null, true);
    }

    public float getYMin() {
        return extreme(null, false);
    }

    /**
     * The largest value of the data sets drawn against that axis; when no data set uses that axis,
     * of all data sets (that axis then shows their range).
     */
    public float getYMax(YAxis.AxisDependency axis) {
        return extreme(usesAxis(axis) ? axis : null, true);
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return extreme(usesAxis(axis) ? axis : null, false);
    }

    private boolean usesAxis(YAxis.AxisDependency axis) {
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private float extreme(YAxis.AxisDependency axis, boolean max) {
        boolean found = false;
        float result = 0f;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0 || (axis != null && set.getAxisDependency() != axis)) {
                continue;
            }
            float v = max ? set.getYMax() : set.getYMin();
            result = found ? (max ? Math.max(result, v) : Math.min(result, v)) : v;
            found = true;
        }
        return result;
    }

    /** The colours of all data sets, in order. */
    public int[] getColors() {
        List<Integer> all = new ArrayList<Integer>();
        for (T set : mDataSets) {
            all.addAll(set.getColors());
        }
        int[] colors = new int[all.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = all.get(i);
        }
        return colors;
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
