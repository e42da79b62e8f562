/*
 * Shows the HTML from the "content" intent extra in an X5WebView, with the "title" extra in the
 * header. When canEdit is true a save button appears. Pressing it makes the page pass its current
 * markup back through the "local_obj" bridge. showSource then returns that markup, with the
 * original title and "index", under result code 100 and finishes. The header bar hides while the
 * soft keyboard is shown.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;

/**
 * 说明：日志新增表格
 *
 */
public class AddTableActivity extends BaseActivity {

    boolean canEdit;
    private View top_lef;
    private View top_ref;
    private X5WebView webView;
    private TextView top_title;
    private String title;
    private String content;
    private int index;
    private View layout_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOrientation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_table);
        StatusBarUtil.setSystemStatusColor(AddTableActivity.this, getResources().getColor(R.color.top_bg_color));
        // Read before initView, which uses it to show or hide the save button.
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        top_lef = findViewById(R.id.top_lef);
        top_ref = findViewById(R.id.top_ref);
        top_title = (TextView) findViewById(R.id.top_title);
        webView = (X5WebView) findViewById(R.id.webView);
        layout_title = findViewById(R.id.layout_title);
        // The bridge is registered before initData loads the content, so the save script can call
        // local_obj.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        if(canEdit){
            top_ref.setVisibility(View.VISIBLE);
        }else{
            top_ref.setVisibility(View.GONE);
        }
    }

    private void initData() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // index is not used on this screen; it is only echoed back in the result, so the caller
        // can match the edited markup to its entry.
        index = getIntent().getIntExtra("index",0);
        top_title.setText(title);
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

    private void initEvent() {
        top_lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeybord(AddTableActivity.this);
                finish();
            }
        });
        top_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs a script in the page that sends the inner HTML of the html element, which
                // excludes the html tag itself, to showSource.
                webView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
            }
        });

        // 监听软键盘显示隐藏
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            // 键盘显示
            public void keyBoardShow(int height) {
                // Hiding the header while the keyboard is up leaves more height for the page being
                // edited.
                layout_title.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            @Override
            // 键盘隐藏
            public void keyBoardHide(int height) {
                layout_title.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Called from page script through the bridge, not from Java code.
            Intent intent = new Intent();
            intent.putExtra("title",title);
            intent.putExtra("html",html);
            intent.putExtra("index",index);
            // Result code 100 is custom, not RESULT_OK, so the caller must check for 100 to pick
            // up the html, title and index extras.
            setResult(100,intent);
            finish();

        }
    }

}
