/*
 * Configures a Tencent X5 WebView on construction and reports height changes to an optional
 * Callback. Both constructors run init, so views inflated from layouts get the same settings.
 */
package com.day.likecrm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The Tencent X5 WebView that the log editors (file:///android_asset/editor/editor.html) run in:
 * JavaScript and DOM storage on, links load in place, and a Callback told by how much the view
 * grew or shrank whenever its height changes.
 */
public class X5WebView extends WebView {

	public interface Callback {
		void onHeightChanged(int height);
	}

	private Callback callback;

	public X5WebView(Context context) {
		super(context);
		init();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps navigation inside it
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, so the initial sizing is not reported. A shrink from 1200
		// to 700 reports -500.
		if (callback != null && oldh != 0 && h != oldh) {
			callback.onHeightChanged(h - oldh);
		}
	}
}
