package com.day.likecrm.view.chartlib.interfaces.datasets;

/**
 * 散点图的一组数据（由IShapeRenderer画出）
 */
public interface IScatterDataSet {
}
