/*
 * An immutable pair of float coordinates, x and y, set once in the constructor.
 */
package com.day.likecrm.view.chartlib.data;

/**
 * 图表中的一个数据点
 */
public class Entry {
	private float x;
	private float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
