/*
 * Contract for drawing a single scatter-chart point. An implementation receives the canvas, the
 * data set whose styling applies, the current view-port state, the pixel position and the paint to
 * use, and draws one shape there. New point shapes can be added by writing another implementation,
 * without changing callers.
 */
package com.day.likecrm.view.chartlib.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.day.likecrm.view.chartlib.interfaces.datasets.IScatterDataSet;
import com.day.likecrm.view.chartlib.utils.ViewPortHandler;

public interface IShapeRenderer {

	/**
	 * Renders the provided ScatterDataSet with a shape.
	 *
	 * @param c               Canvas object for drawing the shape
	 * @param dataSet         The DataSet to be drawn
	 * @param viewPortHandler Contains information about the current state of the view (e.g. offsets)
	 * @param posX            Position to draw the shape at (x-axis)
	 * @param posY            Position to draw the shape at (y-axis)
	 * @param renderPaint     Paint object used for styling and drawing
	 */
	void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
	                 float posX, float posY, Paint renderPaint);
}
