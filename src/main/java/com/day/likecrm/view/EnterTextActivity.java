/*
 * Full-screen text editor started for a result: it reads a starting text and an optional
 * background image path from the Intent, keeps a preview copy wrapped every ten characters and a
 * count of characters left out of 50, and on finish returns the text under the key "text". An
 * empty result is replaced by the placeholder 点击添加文字, which initView treats as no text, so passing
 * a returned value back in never puts the placeholder in the editor.
 */
package com.day.likecrm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.util.KeyBoardUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EnterTextActivity extends BaseActivity implements View.OnClickListener {
    private String text;
    private Activity mContext;
    String mImgPath;
    private TextView tvFinish;
    private TextView tvText;
    private TextView etInputContent;
    private TextView tvTxtCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_text);
        mContext = this;
        // Either extra may be absent; initView checks each with StringUtil.isBlank before using
        // it.
        mImgPath = getIntent().getStringExtra("filePath");
        text = getIntent().getStringExtra("text");
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyBoardUtil.closeKeybord(this);
    }

    private void initView() {
        tvText = (TextView) findViewById(R.id.tv_text);
        etInputContent = (TextView) findViewById(R.id.etInputContent);
        tvTxtCount = (TextView) findViewById(R.id.tv_txt_count);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        if (!StringUtil.isBlank(text) && !text.equals("点击添加文字")) {
            tvText.setText(getText(text, 10));
            etInputContent.setText(text);
            // Remaining characters out of 50, e.g. a 12-character text shows 38.
            tvTxtCount.setText("" + (50 - text.length()));
        }
        //允许获取焦点
        etInputContent.setFocusable(true);
        etInputContent.setFocusableInTouchMode(true);
        etInputContent.requestFocus();
        // The keyboard request is delayed 400 ms; the TimerTask runs on the Timer's own background
        // thread, not the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //调用系统输入法
                InputMethodManager inputManager =
                        (InputMethodManager) etInputContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInputContent, 0);
            }
        }, 400);
        // The image is decoded from the file path and set as the root background.
        if (!StringUtil.isBlank(mImgPath)) {
            FrameLayout root = (FrameLayout) findViewById(R.id.root_rela);
            Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            root.setBackgroundDrawable(drawable);
        }
    }

    private void initEvent() {
        tvFinish.setOnClickListener(this);
        etInputContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole field on every edit and redraws both the wrapped preview and the
                // remaining count.
                String s = etInputContent.getText().toString();
                if (tvText != null) {
                    tvText.setText(getText(s, 10));
                }
                if (tvTxtCount != null) {
                    tvTxtCount.setText("" + (50 - s.length()));
                }
            }
        });
    }

    /**
     * Inserts a line break after every maxLength characters counted since the last line break, and
     * an existing '\n' resets the count; with maxLength 10, "abcdefghijkl" becomes
     * "abcdefghij\nkl", and exactly ten characters gain a trailing "\n".
     */
    private String getText(String text, int maxLength) {
        StringBuffer newText = new StringBuffer();
        char[] texts = text.toCharArray();
        int length = 0;
        for (int i = 0; i < texts.length; i++) {
            length++;
            newText.append(texts[i]);
            if (texts[i] == '\n') {
                length = 0;
            }
            if (length == maxLength) {
                length = 0;
                newText.append("\n");
            }
        }
        return newText.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                String txt = etInputContent.getText().toString();
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(txt)) {
                    intent.putExtra("text", txt);
                } else {
                    // Empty input returns the placeholder instead of an empty string, the same
                    // value initView skips.
                    intent.putExtra("text", "点击添加文字");
                }
                setResult(Activity.RESULT_OK, intent);
                // The keyboard is closed before finishing; onDestroy closes it again.
                KeyBoardUtil.closeKeybord(this);
                finish();
                break;
        }
    }
}
