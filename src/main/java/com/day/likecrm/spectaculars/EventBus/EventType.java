/*
 * Immutable event carrying one URL, fixed in the constructor with no setter.
 */
package com.day.likecrm.spectaculars.EventBus;

/**
 *
 *  头像修改后，通知看板更新头像
 *
 *
 */

public class EventType {
	private String urlHead;

	public EventType(String urlHead) {
		this.urlHead = urlHead;
	}

	public String getUrlHead() {
		return urlHead;
	}
}
