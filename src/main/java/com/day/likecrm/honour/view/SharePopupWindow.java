package com.day.likecrm.honour.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.util.ScreenshotUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * The share popup of the honour board: the battlefield share popup for the board image that
 * HonourActivity writes as share.jpg, plus a "保存到手机" entry that hands saving back to the
 * screen through SaveToPhoneListener.
 */
public class SharePopupWindow extends com.day.likecrm.battlefield.view.SharePopupWindow {

    private SaveToPhoneListener saveToPhoneListener;

    public SharePopupWindow(final Activity activity, IWeiboShareAPI weiboShareAPI) {
        super(activity, weiboShareAPI, ScreenshotUtil.pathfile + "share.jpg");
        TextView save = new TextView(activity);
        save.setText("保存到手机");
        save.setPadding(0, 30, 0, 30);
        save.setGravity(android.view.Gravity.CENTER);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveToPhoneListener != null) {
                    saveToPhoneListener.onSaveToPhoneListner();
                }
            }
        });
        ((ViewGroup) getContentView()).addView(save);
    }

    public void setSaveToPhoneListener(SaveToPhoneListener listener) {
        this.saveToPhoneListener = listener;
    }

    public interface SaveToPhoneListener {
        void onSaveToPhoneListner();
    }
}
