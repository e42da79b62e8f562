/*
 * An AxisBase tied to the LEFT or RIGHT side at construction; the side is final and cannot change
 * later.
 */
package com.day.likecrm.view.chartlib.components;

/**
 * Y轴（数值轴），分左右两条
 */
public class YAxis extends AxisBase {
	private final AxisDependency mAxisDependency;

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public YAxis(AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}
}
