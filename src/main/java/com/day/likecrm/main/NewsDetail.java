/*
 * Detail screen that inflates activity_saleinformation and looks up the title, count, date and
 * image views; the class itself never fills them, so they show what the layout holds.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;

public class NewsDetail extends BaseActivity {
	private TextView news_detail_title; // 标题
	private TextView news_detail_count;	// 数量
	private TextView news_detail_date;	// 日期
	private ImageView news_detail_image;// 图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saleinformation);
		initView();
	}

	private void initView() {
		news_detail_title = (TextView) findViewById(R.id.news_detail_title);
		// The count field is bound to the view id news_detail_zxcount.
		news_detail_count = (TextView) findViewById(R.id.news_detail_zxcount);
		news_detail_date = (TextView) findViewById(R.id.news_detail_date);
		news_detail_image = (ImageView) findViewById(R.id.news_detail_image);
	}

}
