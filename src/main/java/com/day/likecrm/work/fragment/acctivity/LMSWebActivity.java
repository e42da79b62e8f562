/*
 * Shows a web page inside the app. onCreate inflates the layout and calls initView, which
 * configures the WebView and loads the address that getUrl builds from the stored login values.
 * onKeyDown lets the back key step through the page history before it leaves the activity.
 */
package com.day.likecrm.work.fragment.acctivity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.work.fragment.AESUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class LMSWebActivity extends BaseActivity {
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lmsweb);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.lms_WebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.requestFocusFromTouch();
		webView.loadUrl(getUrl());
		//webview默认加载完成后跳到系统自带浏览器，复写方法屏蔽
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截返回键事件
		boolean flag = false;
		// Only a back press that has history to return to is handled here. Other keys, and a back
		// press on the first page, go to the activity so that it can close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			// 为true就说明不再让webview处理了。如果为false就说明让webview按照默认的处理方式去处理。如果改下面的代码为return false就应该是让webview默认处理了早就退出了。
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private String getUrl() {
		String url="https://sso.example/sso?ticket=";
		Map<String, String> map = SharedPreferencesConfig.config(this);
		// Any value missing from the map turns into the text "null" inside the ticket JSON,
		// because the string concatenation below writes null that way.
		String userName=map.get("LOGINNAME");
		String userId=map.get(InterfaceConfig.USERID);
		String corpId=map.get("corpId");
		//登录信息拼成JSON后加密作为ticket
		String ticket="{\"userId\":\""+userId+"\",\"corpId\":\""+corpId+"\",\"userName\":\""+userName+"\",\"modeType\":\"APP\"}";
		try {
			// If encryption throws, url stays as the bare prefix with an empty ticket value.
			url+=AESUtil.encrypt("YOUR_AES_KEY", ticket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
