/*
 * Shows a confirm/cancel dialog with an optional icon and a message, using the dialog_hint layout
 * and the ContactsDiaglogStyle theme. It reports which button was tapped through an OnClick
 * listener, then dismisses itself. Its views are looked up only in onCreate, which Dialog runs
 * when the dialog is first created or shown, so the icon, content and button setters take effect
 * only after that; called earlier they do nothing.
 */
package com.day.likecrm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;

public class HintDiglog extends Dialog implements View.OnClickListener {
    /**
     * Optional; with no listener set, both buttons still dismiss the dialog.
     */
    private OnClick onListener;// 监听
    private TextView iv_hint_content, tv_confirm, tv_cancel;
    private Context mContext;

    private ImageView iv_hint_icon;

    public HintDiglog(Context context) {
        super(context, R.style.ContactsDiaglogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside or pressing back closes the dialog without calling either listener
        // method.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        setContentView(R.layout.dialog_hint);
        initView();
        initEvent();
    }

    private void initView() {
        iv_hint_icon = (ImageView) findViewById(R.id.iv_hint_icon);

        iv_hint_content = (TextView) findViewById(R.id.iv_hint_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

    }

    private void initEvent() {
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * The listener runs before dismiss, so the dialog is still showing while confirm or cancel
     * executes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel://取消
                if(onListener!=null){
                    onListener.cancel();
                }
                dismiss();
                break;
            case R.id.tv_confirm://确定
                if(onListener!=null){
                    onListener.confirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * 设置头像图标
     */
    public void setIcon(int iconId) {
        // An icon id of 0 hides the icon view entirely (GONE); any other id becomes its
        // background.
        if (iv_hint_icon != null) {
            if (iconId != 0) {
                iv_hint_icon.setVisibility(View.VISIBLE);
                iv_hint_icon.setBackgroundResource(iconId);
            } else {
                iv_hint_icon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        // Null or empty content is ignored, which leaves the layout's existing text in place.
        if (iv_hint_content != null && !TextUtils.isEmpty(content)) {
            iv_hint_content.setText(content);
        }
    }

    /**
     * 设置确定
     */
    public void setConfirmText(String confirmName, int confirmColor) {
        // An empty name or a color of 0 leaves that value unchanged, so the text and the color can
        // be set independently.
        if (tv_confirm != null) {
            if (!TextUtils.isEmpty(confirmName)) {
                tv_confirm.setText(confirmName);
            }
            if (confirmColor != 0) {
                tv_confirm.setTextColor(confirmColor);
            }
        }
    }

    /**
     * 设置取消
     */
    public void setCancelText(String cancelName, int cancelColor) {
        // Follows the same rules as setConfirmText: an empty name or a color of 0 is skipped.
        if (tv_cancel != null) {
            if (!TextUtils.isEmpty(cancelName)) {
                tv_cancel.setText(cancelName);
            }
            if (cancelColor != 0) {
                tv_cancel.setTextColor(cancelColor);
            }
        }
    }

    /**
     * 设置监听
     */
    public void setListener(OnClick listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        onListener = listener;
    }

    /**
     * 返回结果监听
     */
    public interface OnClick {
        void confirm();
        void cancel();
    }
}
