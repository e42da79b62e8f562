/*
 * An AxisBase plus a TOP or BOTTOM position, which defaults to TOP and is only stored and returned
 * here.
 */
package com.day.likecrm.view.chartlib.components;

/**
 * X轴（横向柱状图中是纵向的类别轴）
 */
public class XAxis extends AxisBase {
	private XAxisPosition mPosition = XAxisPosition.TOP;

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}
