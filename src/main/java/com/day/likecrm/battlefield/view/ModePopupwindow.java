/*
 * Shows a full-width bottom popup, inflated from pop_select_mode, offering three mode choices, a
 * photo option, and cancel and confirm buttons. Every button routes to onClick, which forwards the
 * tap to an optional OnClickListener. Mode and photo taps leave the popup open and redraw the
 * three mode images so that at most one looks selected. Cancel and confirm notify the listener and
 * then dismiss the popup. The constructor's order matters: initView creates the popup and finds
 * the views that initEvent then wires.
 */
package com.day.likecrm.battlefield.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.day.likecrm.R;

public class ModePopupwindow implements View.OnClickListener{

    private Activity activity;

    private PopupWindow mPopupWindow;

    private ImageView mIvModeOne;
    private ImageView mIvModeTwo;
    private ImageView mIvModeThree;
    private ImageView mIvSelectPhoto;
    private ImageView mIvCancel;
    private ImageView mIvConfirm;

    public ModePopupwindow(Activity activity) {
        this.activity = activity;

        initView();

        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_select_mode, null);
        // The trailing true makes the window focusable, so it takes key input while shown. The
        // same popup object is reused across show and hide calls.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mIvModeOne = (ImageView) popupView.findViewById(R.id.iv_mode_one);
        mIvModeTwo = (ImageView) popupView.findViewById(R.id.iv_mode_two);
        mIvModeThree = (ImageView) popupView.findViewById(R.id.iv_mode_three);
        mIvSelectPhoto = (ImageView) popupView.findViewById(R.id.iv_select_photo);
        mIvCancel = (ImageView) popupView.findViewById(R.id.iv_cancel);
        mIvConfirm = (ImageView) popupView.findViewById(R.id.iv_confirm);
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        mIvModeOne.setOnClickListener(this);
        mIvModeTwo.setOnClickListener(this);
        mIvModeThree.setOnClickListener(this);
        mIvSelectPhoto.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);

        // The interceptor returns false for every event, so it never consumes a touch and normal
        // dispatch to the buttons continues.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !mPopupWindow.isFocusable()) { }
                return false;
            }
        });
    }

    /**
     * 选择模式框
     * @param number
     */
    private void selectMode(int number){
        // Redraws all three mode images each time, so only one can look selected. For example,
        // number 2 gives one and three the unselected shape and two the selected one. Any value
        // other than 1 to 3, such as the 0 used for photo, clears all three.
        switch (number){
            case 1:
                mIvModeOne.setImageResource(R.drawable.shape_mode_select);
                mIvModeTwo.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeThree.setImageResource(R.drawable.shape_mode_select_not);
                break;
            case 2:
                mIvModeOne.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeTwo.setImageResource(R.drawable.shape_mode_select);
                mIvModeThree.setImageResource(R.drawable.shape_mode_select_not);
                break;
            case 3:
                mIvModeOne.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeTwo.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeThree.setImageResource(R.drawable.shape_mode_select);
                break;
            default:
                mIvModeOne.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeTwo.setImageResource(R.drawable.shape_mode_select_not);
                mIvModeThree.setImageResource(R.drawable.shape_mode_select_not);
                break;
        }
    }

    /**
     * 显示pop
     * @param parent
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
     * 设置点击事件
     * @param listener
     */
    public void setSelectMode(OnClickListener listener){
        // Despite its name, this only stores the listener. Until it is called, mode taps do
        // nothing at all, not even the highlight change.
        this.listener = listener;
    }

    public interface OnClickListener{

        void selectModeOne();

        void selectModeTwo();

        void selectModeThree();

        void selectModePhoto();

        void confirm();

        void cancel();
    }

    /**
     * Shared by every branch of onClick, so replacing it redirects all later taps.
     */
    private OnClickListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cancel:
                if (listener != null) {
                    listener.cancel();
                }
                hide();
                break;
            case R.id.iv_confirm:
                if (listener != null) {
                    listener.confirm();
                }
                hide();
                break;
            // The highlight changes only when a listener is set, and only after its callback, so
            // the callback sees the previous selection still drawn.
            case R.id.iv_mode_one:
                if (listener != null) {
                    listener.selectModeOne();
                    selectMode(1);
                }
                break;
            case R.id.iv_mode_three:
                if (listener != null) {
                    listener.selectModeThree();
                    selectMode(3);
                }
                break;
            case R.id.iv_mode_two:
                if (listener != null) {
                    listener.selectModeTwo();
                    selectMode(2);
                }
                break;
            // Choosing photo clears all three mode highlights through selectMode's default branch
            // and keeps the popup open.
            case R.id.iv_select_photo:
                if (listener != null) {
                    listener.selectModePhoto();
                    selectMode(0);
                }
                break;
            default:
                break;

        }
    }
}
