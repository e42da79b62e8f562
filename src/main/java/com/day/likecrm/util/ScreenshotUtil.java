/*
 * Captures the attached rows of a RecyclerView as one bitmap, puts a header image stamped with
 * text above it and a footer image below it, and saves the result as a JPEG in the folder held in
 * pathfile. getBitmapByView drives the whole path: drawTextToBitmap builds the header,
 * resizeBitmap scales header and footer to the display width, and toConformBitmap stacks the three
 * pieces and recycles its inputs. The static h is shared state, recomputed on each call.
 */
package com.day.likecrm.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static String pathfile = FILE_SAVEPATH + "/likecrm/screenshot/";
	public static int h = 0;

	public static void getBitmapByView(Context mContext,
			RecyclerView scrollView, String mTime, int type, String fileName) {
		Bitmap bitmap;
		// Starts at 1 before adding child heights, so three children of 300 px give h = 901; only
		// children currently attached to the RecyclerView are counted.
		h = 1;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			// The white background stays on each view after the capture, so rows are drawn on
			// white rather than left transparent in the JPEG.
			scrollView.getChildAt(i).setBackgroundResource(
					android.R.color.white);
		}
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		Bitmap headBitmap = drawTextToBitmap(mContext, R.drawable.not_share,
				mTime);
		headBitmap = resizeBitmap(headBitmap, width, height);
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Draws the RecyclerView into a bitmap as wide as the view and h tall.
		scrollView.draw(canvas);
		Bitmap footBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.share_honour);
		footBitmap = resizeBitmap(footBitmap, width, height);
		// toConformBitmap recycles headBitmap, the capture and footBitmap, so only its returned
		// bitmap may be used afterwards.
		bitmap = toConformBitmap(headBitmap, bitmap, footBitmap);
		// Nothing is written and no message is shown when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(pathfile);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String pathUrl;
			// A blank fileName falls back to a name from SaveImage.getPhotoFileName; an existing
			// file at the path is overwritten.
			if(!StringUtil.isBlank(fileName)){
				pathUrl = pathfile + fileName;
			}else{
				pathUrl =  pathfile + SaveImage.getPhotoFileName();
			}
			File file = new File(pathUrl);
			try {

				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos;

				fos = new FileOutputStream(file);

				// Quality 100 is the highest JPEG setting; the toast appears only for type 1, and
				// the broadcast asks the media scanner to index the new file.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					if (type == 1) {
						Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
					}
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					mContext.sendBroadcast(mediaScanIntent);
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				if (type == 1) {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}
				e.printStackTrace();

			}
		}
	}

	/**
	 * Stacks head, kebiao and san into a new bitmap as wide as kebiao and as tall as all three;
	 * returns null when head is null. A narrower header or footer gets a white strip on its right,
	 * e.g. kebiao 1080 wide and head 1000 wide gives an 80-wide strip at x = 1000; wider ones are
	 * clipped.
	 */
	public static Bitmap toConformBitmap(Bitmap head, Bitmap kebiao, Bitmap san) {
		Bitmap newbmp = null;
		if (head != null) {
			int headWidth = head.getWidth();
			int kebianwidth = kebiao.getWidth();
			int fotwid = san.getWidth();
			int headHeight = head.getHeight();
			int kebiaoheight = kebiao.getHeight();
			int footerheight = san.getHeight();

			newbmp = Bitmap.createBitmap(kebianwidth, headHeight + kebiaoheight
					+ footerheight, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newbmp);
			cv.drawBitmap(head, 0, 0, null);// 在 0，0坐标开始画入head
			if (headWidth < kebianwidth) {
				System.out.println("绘制头");
				Bitmap toHeadBg = Bitmap.createBitmap(kebianwidth
						- headWidth, headHeight, Bitmap.Config.ARGB_8888);
				Canvas toHeadCan = new Canvas(toHeadBg);
				toHeadCan.drawColor(Color.WHITE);
				cv.drawBitmap(toHeadBg, headWidth, 0, null);
			}
			// The body starts right below the header and the footer right below the body, so the
			// pieces never overlap.
			cv.drawBitmap(kebiao, 0, headHeight, null);// 在 0，headBitmap.getHeight()开始画入body
			cv.drawBitmap(san, 0, headHeight + kebiaoheight, null);
			if (fotwid < kebianwidth) {
				System.out.println("绘制");
				Bitmap toSanBg = Bitmap.createBitmap(kebianwidth
						- fotwid, footerheight, Bitmap.Config.ARGB_8888);
				Canvas toSanCan = new Canvas(toSanBg);
				toSanCan.drawColor(Color.WHITE);
				cv.drawBitmap(toSanBg, fotwid, headHeight
						+ kebiaoheight, null);
			}
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			head.recycle();
			kebiao.recycle();
			san.recycle();
		}
		return newbmp;
	}

	/**
	 * Makes a mutable copy of the drawable and draws a fixed white title with mText below it; any
	 * exception returns null.
	 */
	public static Bitmap drawTextToBitmap(Context mContext, int resourceId,
			String mText) {
		Bitmap bitmap = null;
		try {
			Resources resources = mContext.getResources();
			float scale = resources.getDisplayMetrics().density;
			bitmap = BitmapFactory.decodeResource(resources, resourceId);

			android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			bitmap = bitmap.copy(bitmapConfig, true);

			Canvas canvas = new Canvas(bitmap);
			// new antialised Paint
			Paint paint_titie = new Paint(Paint.ANTI_ALIAS_FLAG);
			// text color - white
			paint_titie.setColor(Color.WHITE);
			// text size in pixels
			paint_titie.setTextSize((int) (20 * scale));

			Rect bounds = new Rect();
			// bounds is never measured, so its size is 0: for a 900 by 700 bitmap at density 2, x
			// = y = 100, the title baseline lands at (190, 200) and mText at (190, 250).
			int x = (bitmap.getWidth() - bounds.width()) / 9;
			int y = (bitmap.getHeight() + bounds.height()) / 7;

			canvas.drawText("荣誉榜", x * scale - 10, y * scale, paint_titie);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize((int) (16 * scale));

			canvas.drawText(mText, x * scale - 10, y * scale + 20 * scale + 10,
					paint);

		} catch (Exception e) {

			return null;
		}

		return bitmap;
	}

	/** 按比例缩放图片 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap BitmapOrg = null;
		if (bitmap != null) {
			// 获得图片的宽高
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 计算缩放比例
			float scaleWight = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// Both factors take the width ratio, so aspect is kept and newHeight has no effect:
			// 540 by 200 with newWidth 1080 becomes 1080 by 400; a null bitmap returns null.
			scaleWight = scaleHeight = scaleWight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWight, scaleHeight);
			BitmapOrg = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		}
		return BitmapOrg;
	}
}
