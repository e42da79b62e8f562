/*
 * Declares a single callback that receives a string tag.
 */
package com.day.likecrm.util;

public interface WebViewJavaScriptFunction {
	public void onJsFunctionCalled(String tag);

}
