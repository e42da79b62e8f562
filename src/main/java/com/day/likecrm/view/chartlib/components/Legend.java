package com.day.likecrm.view.chartlib.components;

/**
 * 图例（各数据集的颜色和名称）
 */
public class Legend extends ComponentBase {
}
