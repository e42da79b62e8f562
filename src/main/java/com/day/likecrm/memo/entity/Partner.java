/*
 * A plain serializable bean filled through setters, so it can travel in Intent extras. selected
 * starts false, and with no serialVersionUID declared, Java's computed one changes whenever a
 * field changes.
 */
package com.day.likecrm.memo.entity;

import java.io.Serializable;

/**
 * A person picked as partner, participant, owner or sender: id and name as the employee lists
 * carry them, plus the selection state of the pickers.
 */
public class Partner implements Serializable {

	private String id;
	private String name;
	private String headImg;
	private boolean selected;

	public Partner() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
