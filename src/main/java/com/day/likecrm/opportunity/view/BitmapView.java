/*
 * All the work happens in the constructor, and the object keeps nothing afterwards. It shows one
 * of three toasts: not loaded yet when bitmap is null, the folder on success, or failure when
 * SaveImage.saveMyBitmap returns false.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.day.likecrm.util.SaveImage;

/**
 * Saving a viewed image: constructing one writes the bitmap as "<name>.jpg" into the app's picture
 * folder (SaveImage.SCREENSHOT_IMAGE) and tells the user where it went.
 */
public class BitmapView {

	public BitmapView(Context context, Bitmap bitmap, String name) {
		if (bitmap == null) {
			Toast.makeText(context, "图片未加载完成", Toast.LENGTH_SHORT).show();
		} else if (SaveImage.saveMyBitmap(SaveImage.SCREENSHOT_IMAGE, name + ".jpg", bitmap)) {
			Toast.makeText(context, "图片已保存到" + SaveImage.SCREENSHOT_IMAGE, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
