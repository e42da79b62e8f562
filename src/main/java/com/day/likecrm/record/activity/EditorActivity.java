/*
 * Loads a web editor page from InterfaceConfig.HOME_URL into an X5WebView and binds a symbol
 * keyboard panel to the same view. Two bridges are registered, "local_obj" and
 * "androidLogContent". The right header button asks the page to send its markup back through
 * local_obj; the markup is returned as the "html" extra under result code 100, and the screen
 * closes. The left button calls the page's editorReadState function. Each time the soft keyboard
 * appears, the panel is switched to type 4 and shown.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.record.view.KeyboardView;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.util.X5WebView;

public class EditorActivity extends BaseActivity{

    private View top_lef;
    private View top_ref;
    private X5WebView webView;
    private TextView top_title;
    // 符号面板
    private KeyboardView view_keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOrientation = false;
        setContentView(R.layout.activity_test);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void initView() {
        top_lef = findViewById(R.id.top_lef);
        top_ref = findViewById(R.id.top_ref);
        top_title = (TextView) findViewById(R.id.top_title);
        view_keyboard = (KeyboardView) findViewById(R.id.view_keyboard);
        webView = (X5WebView) findViewById(R.id.webView);
        // Both bridges are added before initData loads the page, so scripts can find them on first
        // load.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.addJavascriptInterface(new JsToJava(), "androidLogContent");
        view_keyboard.setWebView(webView);
    }

    private void initData() {
        webView.loadUrl(InterfaceConfig.HOME_URL + "static/js/plugins/editor/editor.html");
    }

    private void initEvent() {
        top_lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(setContent("ccccccc",true));
            }
        });
        top_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner HTML is wrapped as '<head>' + markup + '</head>' before it is handed
                // to showSource.
                webView.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        // 监听软键盘显示隐藏
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            // 键盘显示
            public void keyBoardShow(int height) {
                // Each keyboard show switches the panel to type 4 and reveals it; the hide
                // callback leaves the panel as it is.
                view_keyboard.selectType(4);
                view_keyboard.setVisibility(View.VISIBLE);
            }
            @Override
            // 键盘隐藏
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * Builds a javascript: URL that calls editorReadState, with the content in single quotes and
     * the boolean as a literal. For example, ("ccccccc", true) gives
     * javascript:editorReadState('ccccccc',true).
     */
    private String setContent(String content,boolean state){
        String s = "javascript:editorReadState('"+content+"',"+state+")";
        return s;
    }

    private class JsToJava{
        @JavascriptInterface
        public void getContent(String summary,String plan){
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            Intent intent = new Intent();
            intent.putExtra("html",html);
            // Only the "html" extra is returned, under the same result code 100 that
            // AddTableActivity uses.
            setResult(100,intent);
            finish();
        }
    }
}
