/*
 * Adds a text, empty by default, which HorizontalBarChart draws only while enabled and non-null.
 */
package com.day.likecrm.view.chartlib.components;

/**
 * 图表的描述文字（画在右下角）
 */
public class Description extends ComponentBase {
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
