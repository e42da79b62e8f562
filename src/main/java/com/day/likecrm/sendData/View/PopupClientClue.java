/*
 * Bottom popup with three buttons: two start a picker activity for a result on the host activity,
 * and every button then closes the popup. Showing dims the host window to half alpha and the
 * dismiss listener restores it, so any way the popup closes, outside taps included, undims the
 * screen. Results return to the host's onActivityResult under the SendDataActivity request codes,
 * so the host must handle those codes.
 */
package com.day.likecrm.sendData.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.day.likecrm.R;
import com.day.likecrm.client.SelectCustomerActivity;
import com.day.likecrm.clue.ClueMainActivity;
import com.day.likecrm.sendData.activity.SendDataActivity;

/**
 * 选择发送对象: a bottom sheet that picks the receiver of the files, a customer (SelectCustomerActivity,
 * result under SELECT_CLIENT) or a lead (ClueMainActivity in picking mode, result under SELECT_CLUE).
 */
public class PopupClientClue implements View.OnClickListener {
    private PopupWindow window;
    private Activity mActivity;

    public PopupClientClue(Activity activity) {
        this.mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_client_clue, null);
        // Focusable true lets the back key and outside touches close the popup.
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // An empty background drawable is set so that outside touches can dismiss the popup on
        // older platforms.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.tv_select_client).setOnClickListener(this);
        view.findViewById(R.id.tv_select_clue).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_client:
                mActivity.startActivityForResult(new Intent(mActivity, SelectCustomerActivity.class), SendDataActivity.SELECT_CLIENT);
                break;
            case R.id.tv_select_clue:
                Intent intent = new Intent(mActivity, ClueMainActivity.class);
                // The type extra of 1 opens ClueMainActivity in its picking mode.
                intent.putExtra("type", 1);
                mActivity.startActivityForResult(intent, SendDataActivity.SELECT_CLUE);
                break;
            default:
                break;
        }
        // Reached by every button, cancel included, so the popup never stays open after a choice.
        window.dismiss();
    }

    public void show(View view) {
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
