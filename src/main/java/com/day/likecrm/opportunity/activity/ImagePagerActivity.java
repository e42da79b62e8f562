package com.day.likecrm.opportunity.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.opportunity.view.BitmapView;
import com.day.likecrm.opportunity.view.HackyViewPager;
import com.day.likecrm.opportunity.view.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class ImagePagerActivity extends FragmentActivity {

	/**
	 * Intent extra keys that callers must use when starting this activity.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String SHOW_SAVE_BOTTOM = "showSaveButton";
	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	String[] urls;
	private ImageView image_detail_save;
	/**
	 * Updated in onPageSelected with the zero-based index of the page last selected.
	 */
	private int pageindex=0;
	private Bitmap bitmap;
	boolean showSaveButton;
	private Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		pageindex = 0;
		context = this;

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// The array must be non-null, because the adapter constructor loops over its length.
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		showSaveButton =getIntent().getBooleanExtra(SHOW_SAVE_BOTTOM, false);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		image_detail_save = (ImageView) findViewById(R.id.image_detail_save);
		image_detail_save.setOnClickListener(longlick);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		// Keeps one page on each side of the current page alive.
		mPager.setOffscreenPageLimit(1);
		indicator = (TextView) findViewById(R.id.indicator);

		// Starts at page 1; the listener is registered before setCurrentItem, so jumping to a
		// nonzero start index fires onPageSelected and updates this text.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so the third page shows as 3 of the total.
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				pageindex=arg0;
				indicator.setText(text);
			}
		});
		// After recreation, the saved position takes the place of the index from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);


		if (showSaveButton) {
			indicator.setVisibility(View.GONE);
			image_detail_save.setVisibility(View.VISIBLE);
		}
	}


	View.OnClickListener longlick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Seconds since the epoch as text; for example, 1700000000123 ms becomes "1700000000".
			Long tsLong = System.currentTimeMillis()/1000;
			String ts = tsLong.toString();
			new BitmapView(context,ImageDetailFragment.bitmap, ts);
		}
	};


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}


	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;
		private List<Fragment> listView;//存放所有的Fragment

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
			listView = new ArrayList<>();
			for (int i = 0; i < fileList.length; i++) {
				String url= fileList[i];
				if(url.contains("http:") || url.contains("https:")){

				}else{
					url= "file://"+url;
				}

				// Fragments are built here in the constructor, and getItem only returns them by
				// position.
				listView.add(ImageDetailFragment.newInstance(url));//每创建一个Fragment就添加到集合中，因为这个集合后面是要用到的
			}

		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return listView.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

}
