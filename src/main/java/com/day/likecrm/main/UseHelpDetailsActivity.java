/*
 * Shows one help entry passed in the starting Intent under "entity": its title and date go into
 * TextViews and its HTML body into a WebView. initFromData must run before initView, because
 * initView reads the entity. The loading dialog opened in initView is closed by the WebViewClient
 * when the page finishes.
 */
package com.day.likecrm.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.main.entity.HelpMessageEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

/**
 * 使用帮助详情
 */
public class UseHelpDetailsActivity extends BaseActivity{

    private WebView webView;
    private HelpMessageEntity entity;
    private ShowRoundProcessDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help_details);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        initFromData();
        initView();
    }

    private void initFromData() {
        Intent intent = getIntent();
        entity= (HelpMessageEntity) intent.getSerializableExtra("entity");
    }

    private void initView() {
        loadingDialog=new ShowRoundProcessDialog(this);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("使用帮助");
        //头布局部分
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(entity.getUsehelpTitle());
        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        // Only the text before the first space is shown, e.g. "A B" gives "A"; text with no space
        // is shown whole.
        tv_date.setText(entity.getUsehelpUpdatetime().split(" ")[0]);
        //webView部分
        webView = (WebView) findViewById(R.id.help_webView);
        initWebView();
        loadingDialog.show();
        // The HTML string from getHtml is loaded directly with a null base URL, and onPageFinished
        // closes the dialog shown just before.
        webView.loadDataWithBaseURL(null, getHtml(entity.getUsehelpInfo()), "text/html", "utf-8", null);

    }

    /**
     * Wraps the fragment in a page that forces every img to 320px wide and wraps long words.
     */
    private String getHtml(String str){
        String html = "<html><head> <style>img{width:320px !important;}" +
                "</style><body width=320px style=\"word-wrap:break-word; " +
                "font-family:Arial\">" + str + "</body></head></html>";
        return html;
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setLoadWithOverviewMode(true);
        //打开网页的Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clicked links load in this same WebView; returning true tells the WebView the
                // URL has been handled.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadingDialog.cancel();
            }
        });

    }
}
