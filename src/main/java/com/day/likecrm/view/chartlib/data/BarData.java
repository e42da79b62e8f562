/*
 * Wraps the list of bar data sets and derives two values from it: the entry count across all sets
 * and the largest y. The list is kept as given, so later edits to it show up in these results.
 */
package com.day.likecrm.view.chartlib.data;

import com.day.likecrm.view.chartlib.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图的全部数据（若干组）
 */
public class BarData {
	private List<IBarDataSet> mDataSets;

	public BarData() {
		this(new ArrayList<IBarDataSet>());
	}

	public BarData(List<IBarDataSet> dataSets) {
		mDataSets = dataSets == null ? new ArrayList<IBarDataSet>() : dataSets;
	}

	public List<IBarDataSet> getDataSets() {
		return mDataSets;
	}

	/**
	 * 所有组的柱子总数
	 */
	public int getEntryCount() {
		int count = 0;
		for (IBarDataSet set : mDataSets) {
			count += set.getEntryCount();
		}
		return count;
	}

	/**
	 * 最大的数值，没有数据时为0
	 */
	public float getYMax() {
		// Starting at 0 means the result is never negative, so all-negative data gives 0.
		float max = 0;
		for (IBarDataSet set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				max = Math.max(max, set.getEntryForIndex(i).getY());
			}
		}
		return max;
	}
}
