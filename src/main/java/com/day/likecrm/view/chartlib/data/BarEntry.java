/*
 * An Entry whose x is the bar's category and whose y is its length.
 */
package com.day.likecrm.view.chartlib.data;

/**
 * 柱状图的一根柱子：x是类别位置，y是数值
 */
public class BarEntry extends Entry {

	public BarEntry(float x, float y) {
		super(x, y);
	}
}
