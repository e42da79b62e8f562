/*
 * Drop-down popup that shows a fixed help layout under the anchor view; touching anywhere on its
 * content closes it, and focusable true plus an empty background let outside touches and the back
 * key close it too. Unlike the other popups, it leaves the window undimmed.
 */
package com.day.likecrm.sendData.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.day.likecrm.R;

/**
 * 帮助: the product library's help text, shown under the title; a tap closes it.
 */
public class PopupRemind {
    private PopupWindow window;

    public PopupRemind(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_remind, null);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    public void show(View view) {
        window.showAsDropDown(view);
    }
}
