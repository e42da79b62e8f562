/*
 * Abstract base for chart renderers; it holds only the view-port handler given at construction, so
 * subclasses can read the chart's drawing area and offsets.
 */
package com.day.likecrm.view.chartlib.renderer;

import com.day.likecrm.view.chartlib.utils.ViewPortHandler;

/**
 * Baseclass of all Renderers.
 */
public abstract class Renderer {

	/**
	 * the component that handles the drawing area of the chart and it's offsets
	 */
	protected ViewPortHandler mViewPortHandler;

	/**
	 * base constructor
	 * @param viewPortHandler
	 */
	public Renderer(ViewPortHandler viewPortHandler) {
		this.mViewPortHandler = viewPortHandler;
	}
}
