/*
 * Bottom popup of share targets whose buttons only call back into an OnClickShaer listener; unlike
 * the other popups, a tap does not close it, so the listener decides when to call cancel(). The
 * window is dimmed at show and restored by the dismiss listener, which every close path triggers.
 * setListener should be called before show, or every tap just closes the popup.
 */
package com.day.likecrm.sendData.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.day.likecrm.R;

/**
 * 发送方式: a bottom sheet offering WeChat, QQ and SMS; the listener does the sending. Its cancel
 * button tells the listener (which withdraws the article); cancel() only closes the sheet.
 */
public class PopupShareData implements View.OnClickListener {

    /**
     * One callback per button; each is called from onClick, and none closes the popup by itself.
     */
    public interface OnClickShaer {
        void shareQQ();

        void shareWechat();

        void shareMessage();

        void cancel();
    }

    private PopupWindow window;
    private Activity mActivity;
    private OnClickShaer listener;

    public PopupShareData(Activity activity) {
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_share_data, null);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_message).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setListener(OnClickShaer listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any button, a share one included, only closes the popup.
        if (listener == null) {
            cancel();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                listener.shareWechat();
                break;
            case R.id.tv_share_qq:
                listener.shareQQ();
                break;
            case R.id.tv_share_message:
                listener.shareMessage();
                break;
            // The cancel button goes to the listener, not to cancel(), so the listener must close
            // the popup itself.
            case R.id.tv_cancel:
                listener.cancel();
                break;
            default:
                break;
        }
    }

    public void show(View view) {
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismissing here also fires the dismiss listener, which undims the window.
     */
    public void cancel() {
        window.dismiss();
    }

    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
