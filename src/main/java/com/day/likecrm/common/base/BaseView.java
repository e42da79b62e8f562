/*
 * View contract that is told, through showLoading, whether loading is in progress.
 */
package com.day.likecrm.common.base;

public interface BaseView {
	public void showLoading(boolean isLoading);

}
