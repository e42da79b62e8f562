/*
 * Stores the value as the Entry's y, with x always 0, plus a label; getValue reads the value back.
 */
package com.day.likecrm.view.chartlib.data;

/**
 * 饼图的一块：数值和名称
 */
public class PieEntry extends Entry {
	private String label;

	public PieEntry(float value, String label) {
		super(0, value);
		this.label = label;
	}

	public float getValue() {
		return getY();
	}

	public String getLabel() {
		return label;
	}
}
