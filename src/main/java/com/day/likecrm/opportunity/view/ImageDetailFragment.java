/*
 * Each page is created through newInstance, which stores the URL in the arguments so it survives
 * the fragment being recreated; onCreate reads it back. The view is built in onCreateView, and the
 * load starts in onActivityCreated, after the views exist. The static bitmap is shared by all
 * pages and is set by whichever page becomes visible with its image loaded. setUserVisibleHint
 * covers a page swiped to after loading, and onLoadingComplete covers a page that is already
 * visible when its load ends.
 */
package com.day.likecrm.opportunity.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.day.likecrm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of the image viewer: loads the image at its URL (http(s) or file://) full size. The
 * image of the page on screen is kept in bitmap, which the viewer's save button writes out.
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";

	/** The image of the page the viewer shows. */
	public static Bitmap bitmap;

	/**
	 * This page's own loaded image, kept so it can be published to bitmap when the page becomes
	 * visible later.
	 */
	private Bitmap mBitmap;
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments give a null URL, which the loader shows as the showImageForEmptyUri
		// drawable.
		mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before loading ends; mBitmap is then still null, and
		// onLoadingComplete sets bitmap instead.
		if (isVisibleToUser && mBitmap != null) {
			bitmap = mBitmap;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton; it is set up with defaults only when nothing has
		// set it up before.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}
		// An empty URL and a failed load both show new_image_att_default; memory and disk caching
		// let a page swiped back to load without a new download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.new_image_att_default)
				.showImageOnFail(R.drawable.new_image_att_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader.displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The progress bar is hidden, and mBitmap stays null, so this page never sets
				// bitmap.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				mBitmap = loadedImage;
				// Only the visible page publishes; a neighbour preloaded off screen keeps its
				// image in mBitmap until it is swiped to.
				if (getUserVisibleHint()) {
					bitmap = loadedImage;
				}
			}
		});
	}
}
