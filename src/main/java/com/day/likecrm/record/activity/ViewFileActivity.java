/*
 * Shows a document in a WebView by loading a fixed preview-service address followed by the fileUrl
 * extra, with the fileName extra as the title. onCreate reads the extras before initView so the
 * title can use fileName, and configures the WebView before initData starts loading. Links clicked
 * in the page open in the same WebView. The back key and the back control close the screen instead
 * of stepping back through page history.
 */
package com.day.likecrm.record.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ViewFileActivity extends BaseActivity{

	private static String url = "http://api.idocv.com/view/";//iwork文件预览
	private static String baseUrl = "http://ow365.cn/?i=APP_ID&furl=";//office文件预览

	private WebView webView;//文档预览
	private ImageView image;
	private LinearLayout mBack;
	private ImageLoader imageLoader;
	private Context mContext;
private String fileName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.activity_view_file);
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		String uuid = getIntent().getStringExtra("uuid");
		String fileUrl = getIntent().getStringExtra("fileUrl");
		fileName=getIntent().getStringExtra("fileName");
		initView();
		initEvent();
			// The WebView is always shown and the image view always hidden.
			webView.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			initWebView();
			initData(fileUrl);
	}
	
	private void initView() {
		TextView title=(TextView)this.findViewById(R.id.tv_title);//标题
		// Concatenating with the empty string turns a missing fileName into the text "null"
		// instead of throwing.
		title.setText(""+fileName);
		mBack=(LinearLayout)findViewById(R.id.ll_top_lef);
		webView = (WebView) findViewById(R.id.show_document);
		image = (ImageView) findViewById(R.id.show_imageView);
	}

	private void initEvent() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ViewFileActivity.this.finish();
			}
		});
	}
	private void initData(String fileUrl) {
		// The file URL is appended to the base as given, with no encoding applied.
		webView.loadUrl(baseUrl+fileUrl);
	}

	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		webView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                // Loading the URL in the same view and returning true keeps every followed link
                // inside this WebView.
                return true;
            }
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
			// Back finishes the activity at once rather than calling goBack on the WebView.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		return flag;
	}

}
