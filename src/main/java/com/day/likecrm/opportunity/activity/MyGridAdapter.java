/*
 * Feeds a grid with one square, center-cropped ImageView per entry of a string array. Each image
 * is loaded asynchronously by Universal Image Loader's shared ImageLoader, with a default drawable
 * shown while loading, for an empty URI and on failure. The constructor initialises that shared
 * loader with a default configuration if nothing has done so yet, so the adapter works without any
 * app-level setup.
 */
package com.day.likecrm.opportunity.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The photo thumbnails of a record in its grid: one square image a cell, loaded from its URL (or a
 * local path), size pixels wide (80dp unless the caller gives it).
 */
public class MyGridAdapter extends BaseAdapter {

	private String[] files;
	private Context context;
	private int size;
	private ImageLoader imageLoader;
	/**
	 * Memory and disc caching let a cell scrolled back into view show its image without
	 * downloading it again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.new_image_att_default)
			.showImageForEmptyUri(R.drawable.new_image_att_default)
			.showImageOnFail(R.drawable.new_image_att_default)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public MyGridAdapter(String[] files, Context context) {
		this(files, context, StrUtil.dip2px(context, 80));
	}

	public MyGridAdapter(String[] files, Context context, int size) {
		// A null array becomes an empty one, so getCount and getView never dereference null.
		this.files = files == null ? new String[0] : files;
		this.context = context;
		this.size = size;
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has its size and scale type; only a newly created ImageView
		// needs them set.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = files[position];
		if (url != null && !url.contains("://")) {
			url = "file://" + url;
		}
		imageLoader.displayImage(url, imageView, options);
		return imageView;
	}
}
