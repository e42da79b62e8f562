/*
 * Static helpers with no shared state. The bitmap that shotScrollView returns can be passed
 * straight to saveBitmapToSdCard.
 */
package com.day.likecrm.spectaculars.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.day.likecrm.util.ScreenshotUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * View helpers of the dashboard screens: measuring a view's natural height, drawing a whole
 * ScrollView into a bitmap and saving a bitmap as a JPEG under the screenshot folder.
 */
public class SimpleUtils {

	/**
	 * Height the view wants with no limits, measured now (before or after layout).
	 */
	public static int getTargetHeight(View view) {
		// UNSPECIFIED with size 0 lets the view take any height, so a collapsed view still reports
		// its full height.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * Draws the full content of the ScrollView, not only its visible part, on white.
	 */
	public static Bitmap shotScrollView(ScrollView scrollView, Context context) {
		int h = 0;
		// The visible height is ignored; the children's laid-out heights are summed, so the scroll
		// view must already be laid out or the result is the 1-pixel fallback.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		// createBitmap rejects a zero width or height, so each is raised to at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(h, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// JPEG has no alpha, so transparent parts would turn black without the white fill.
		canvas.drawColor(0xFFFFFFFF);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * Saves the bitmap as ScreenshotUtil.pathfile + name + ".jpg" when external storage is
	 * mounted, tells the media scanner and toasts the result.
	 */
	public static void saveBitmapToSdCard(Context context, Bitmap bitmap, String name) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(ScreenshotUtil.pathfile);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 keeps the most detail; compress returns false if it could not write,
			// which is reported as a failure.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (saved) {
				// The scan broadcast makes the new file show in the gallery.
				Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scan.setData(Uri.fromFile(file));
				context.sendBroadcast(scan);
				Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
