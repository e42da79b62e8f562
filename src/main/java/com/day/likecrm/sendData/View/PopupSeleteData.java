/*
 * Bottom popup offering two sources of a file to send; each starts an activity for a result on the
 * host, and every button then closes the popup. The host window is dimmed while the popup shows
 * and restored in the dismiss listener. fileList is the host's current selection, held by
 * reference and passed whole to the library picker.
 */
package com.day.likecrm.sendData.View;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.sendData.activity.SelectDataActivity;
import com.day.likecrm.sendData.activity.SendDataActivity;
import com.day.likecrm.sendData.bean.FileBean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加资料: a bottom sheet that adds a file to send, a local one (the system file picker, result under
 * NATIVE_DATA) or one of the product library (SelectDataActivity with the files chosen so far,
 * result under ONLINE_DATA).
 */
public class PopupSeleteData implements View.OnClickListener {
    private PopupWindow window;
    private Activity mActivity;
    private List<FileBean> fileList;

    public PopupSeleteData(Activity activity, List<FileBean> fileList) {
        this.mActivity = activity;
        this.fileList = fileList;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_selete_data, null);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.tv_native_data).setOnClickListener(this);
        view.findViewById(R.id.tv_online_data).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_native_data:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // A chooser lets the user pick the file app; if no app can handle the intent,
                    // the exception is caught and a toast asks for a file manager instead.
                    mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), SendDataActivity.NATIVE_DATA);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mActivity, "请安装文件管理器", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_online_data:
                Intent online = new Intent(mActivity, SelectDataActivity.class);
                // The type extra of 0 is the mode SelectDataActivity is opened in.
                online.putExtra("type", 0);
                // The list object itself must be Serializable, as ArrayList is, or this cast
                // throws ClassCastException.
                online.putExtra("dataList", (Serializable) fileList);
                mActivity.startActivityForResult(online, SendDataActivity.ONLINE_DATA);
                break;
            default:
                break;
        }
        // Runs after every button, cancel included.
        window.dismiss();
    }

    public void show(View view) {
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void backgroundAlpha(float alpha) {
        // Setting the whole window's alpha dims the activity behind the popup: 0.5 on show, 1 on
        // dismiss.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
