/*
 * Shows a detail screen whose percentages come from the Intent string extras "Percent",
 * "Start_percent" and "win_percent", each parsed as an int. Whether the dsp_lin3 image and the
 * ll_win row are visible depends on whether the first two figures sum to zero and whether the win
 * figure is nonzero. The back control finishes the activity and, if a view has focus, hides the
 * soft keyboard.
 */
package com.day.likecrm.salesplan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.view.FunnelView;

/**
 *销售流失详情界面
 *
 *
 */
public class DetailsSalesPlanActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout top_lef;
	private FunnelView top_view;
	private TextView dsp_titles, dsp_lin3_text;
	private ImageView dsp_lin3;
	/**
	 * Row holding the win percentage text; it is hidden only when all three figures are zero.
	 */
	private LinearLayout ll_win;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dsp);
		initView();
	}

	private void initView() {

		String title = getIntent().getStringExtra("");

		top_lef = (LinearLayout) findViewById(R.id.top_lef);
		top_lef.setOnClickListener(this);
		
		dsp_lin3_text = (TextView) findViewById(R.id.dsp_lin3_text);

		top_view = (FunnelView) findViewById(R.id.top_view);
		dsp_lin3 = (ImageView) findViewById(R.id.dsp_lin3);
		
		ll_win = (LinearLayout) findViewById(R.id.ll_win);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		String lesswin_percent = getIntent().getStringExtra("Percent");
		String neverwin_percent = getIntent().getStringExtra("Start_percent");
		String win_percent = getIntent().getStringExtra("win_percent");
		// Integer.parseInt throws for a missing or non-numeric extra, so callers must pass all
		// three as decimal integer strings or onCreate fails.
		int winPercent = Integer.parseInt(win_percent);
		int lesswin = Integer.parseInt(lesswin_percent);
		int neverwin = Integer.parseInt(neverwin_percent);

		float x3 = getResources().getDimension(R.dimen.trapezoid_x3);
		float x4 = getResources().getDimension(R.dimen.trapezoid_x4);
		float x5 = getResources().getDimension(R.dimen.trapezoid_x5);
		float x6 = getResources().getDimension(R.dimen.trapezoid_x6);
		float y2 = getResources().getDimension(R.dimen.trapezoid_y2);
		float y3 = getResources().getDimension(R.dimen.trapezoid_y3);

		// 梯形宽度
		int size = (int) getResources().getDimension(R.dimen.trapezoid_size);

		// Splits the trapezoid dimension differences evenly over lesswin + neverwin units; for
		// example, x3 - x6 = 100 with a sum of 20 gives 5 per unit. This is float division, so a
		// zero sum yields an infinite or NaN value instead of throwing.
		float bottomLength = (x3 - x6) / (lesswin + neverwin);
		float perheight = (y3 - y2) / (lesswin + neverwin);

		String lessTitleStr=String.valueOf(neverwin)+"%";
		String neverTitleStr=String.valueOf(lesswin)+"%";
		// 两项之和为0时只在有获胜比例时显示获胜文字
		if (lesswin + neverwin == 0){
			if(winPercent != 0){
				dsp_lin3.setVisibility(View.GONE);
				ll_win.setVisibility(View.VISIBLE);
				dsp_lin3_text.setText(String.valueOf(winPercent)+"%");
			}else{
				dsp_lin3.setVisibility(View.GONE);
				ll_win.setVisibility(View.GONE);
			}
			
		}else{
			// Any nonzero loss sum shows both the image and the win row, even when winPercent is
			// 0.
			dsp_lin3.setVisibility(View.VISIBLE);
			ll_win.setVisibility(View.VISIBLE);
			dsp_lin3_text.setText(String.valueOf(winPercent)+"%");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_lef:
			finish();
			// finish() does not end this method, so the keyboard is still hidden after the
			// activity is asked to close.
			if (getCurrentFocus() != null) {
				hide();
			}
			break;
		}
	}

	/**
	 * Dereferences getCurrentFocus() without a check, so callers must make sure a view has focus,
	 * as onClick does.
	 */
	public void hide() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
	}
}
