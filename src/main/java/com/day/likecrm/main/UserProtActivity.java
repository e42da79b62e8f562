/*
 * Shows the bundled userAgreement.html asset in a WebView under the title bar, with JavaScript on
 * and the ref_title view hidden.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;

public class UserProtActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprot);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        TextView title= (TextView) findViewById(R.id.top_title);
        title.setText("用户协议");
        TextView inlay= (TextView) findViewById(R.id.ref_title);
        inlay.setVisibility(View.INVISIBLE);
        WebView webView= (WebView) findViewById(R.id.userProtView);
        //配置WebView   使其能够处理JavaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load a clicked link itself instead of passing
                // it to another app.
                return false;
            }
        });
        // 加载Web地址
        webView.loadUrl("file:///android_asset/userAgreement.html");
    }
}
