/*
 * Shows a small centered popup with a progress text from the pop_down_xml layout: show() attaches
 * it to a view's window, setContent changes the text, and dismiss() hides it. It is neither
 * focusable nor outside-touchable, so outside taps do not close it and key input stays with the
 * window beneath.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;

public class ProgressPopupWindon{
	private Context context;
	private PopupWindow loadPop;
	private TextView tvProgress;
	
	public ProgressPopupWindon(Context context){
		this.context = context;
		initView();
	}
	
	private void initView(){
		View view = View.inflate(context, R.layout.pop_down_xml, null);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		loadPop = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadPop.setFocusable(false);
		loadPop.setOutsideTouchable(false);
		loadPop.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void show(View view){
		if(loadPop!=null){
			loadPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	public void dismiss(){
		if(loadPop!=null){
			loadPop.dismiss();
		}
	}
	
	/**
	 * tvProgress is found in the constructor, so the text can be changed before or after show().
	 */
	public void  setContent(String content){
		tvProgress.setText(content);
	}

}
