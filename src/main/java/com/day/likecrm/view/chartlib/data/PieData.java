/*
 * Holds the pie entries, kept as given, and an optional colour array; null for either becomes
 * empty. getYValueSum adds up all the entry values for the chart to divide by.
 */
package com.day.likecrm.view.chartlib.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图的数据：各块和它们的颜色（颜色按顺序循环使用）
 */
public class PieData {
	private List<PieEntry> mEntries;
	private int[] mColors = new int[0];

	public PieData(List<PieEntry> entries) {
		mEntries = entries == null ? new ArrayList<PieEntry>() : entries;
	}

	public List<PieEntry> getEntries() {
		return mEntries;
	}

	public void setColors(int... colors) {
		mColors = colors == null ? new int[0] : colors;
	}

	public int[] getColors() {
		return mColors;
	}

	/**
	 * 所有块的数值之和
	 */
	public float getYValueSum() {
		float sum = 0;
		for (PieEntry entry : mEntries) {
			sum += entry.getValue();
		}
		return sum;
	}
}
