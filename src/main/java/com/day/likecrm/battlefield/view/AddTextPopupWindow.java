/*
 * Shows a full-width popup, inflated from pop_add_text, at the bottom of a given parent view, and
 * reports its cancel and confirm taps to an optional PopClickListener. The constructor inflates
 * the layout, then wires both image buttons to this object's onClick. onClick calls the listener
 * first and then dismisses the popup.
 */
package com.day.likecrm.battlefield.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.day.likecrm.R;

public class AddTextPopupWindow implements View.OnClickListener {

    private Activity activity;

    private PopupWindow mPopupWindow;

    private ImageView mIvCancel;
    private ImageView mIvConfirm;

    public AddTextPopupWindow(Activity activity) {
        this.activity = activity;

        initView();

        // Must run after initView, since it sets listeners on views found there. Swapping the two
        // calls would throw NullPointerException.
        initEvent();
    }

    /**
     * 显示pop
     *
     * @param parent View
     */
    public void show(View parent) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_add_text, null);
        // The final true makes the window focusable, so it takes key input while shown.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mIvCancel = (ImageView) popupView.findViewById(R.id.iv_cancel);
        mIvConfirm = (ImageView) popupView.findViewById(R.id.iv_confirm);
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        mIvCancel.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);
    }

    /**
     * 设置监听
     *
     * @param listener PopClickListener
     */
    public void setListener(PopClickListener listener) {
        this.listener = listener;
    }

    /**
     * 监听
     */
    public interface PopClickListener {

        void confirm();

        void cancel();
    }

    /**
     * Null until setListener is called. Taps then still dismiss the popup but notify nobody.
     */
    private PopClickListener listener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                hide();
                break;

            case R.id.iv_confirm:
                // The listener runs before hide(), so it sees the popup still showing.
                if (listener != null) {
                    listener.confirm();
                }
                hide();
                break;

            default:
                break;

        }
    }
}
