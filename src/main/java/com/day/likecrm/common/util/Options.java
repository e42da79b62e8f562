/*
 * Builds image loading options for list rows.
 */
package com.day.likecrm.common.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader display options shared by list adapters.
 */
public class Options {

	/** Options for images in list rows: cached in memory and on disk. */
	public static DisplayImageOptions getListOptions() {
		// A new options object is built on every call; considerExifParams turns photos according
		// to their EXIF orientation.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}
}
