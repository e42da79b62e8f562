/*
 * Subclass of ViewPortHandler that adds nothing and inherits all of its parent's behaviour
 * unchanged.
 */
package com.day.likecrm.view.chartlib.utils;

public class HorizontalViewPortHandler extends ViewPortHandler {
}
