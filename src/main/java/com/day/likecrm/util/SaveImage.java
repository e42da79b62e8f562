/*
 * Builds the directories and file names used for photos and screenshots, saves bitmaps as JPEG,
 * copies files, and resolves gallery or camera Uris to file paths. Directories are created before
 * every write, so callers need not create folders first. Streams and cursors are closed in finally
 * blocks, and failures come back as false or null rather than as exceptions.
 */
package com.day.likecrm.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its pictures and copied attachments, and the saving and copying of them.
 */
public class SaveImage {

	/** 拍照、截图存放目录（以 / 结尾） */
	public static final String SCREENSHOT_IMAGE = Environment.getExternalStorageDirectory() + "/likecrm/screenshot/";

	/**
	 * 图片缓存目录（以 / 结尾）：有外部存储时在 likecrm/image/ 下，否则在应用的缓存目录下；不存在时建好
	 */
	public static String getPath(Context context) {
		String path;
		// External storage is used only when it is mounted; otherwise pictures go under the app's
		// private cache directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory() + "/likecrm/image/";
		} else {
			path = context.getCacheDir().getAbsolutePath() + "/image/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 目录不存在时建好
	 */
	public static void checkFile(Context context, String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 以当前时间命名的 jpg 文件名
	 */
	public static String getPhotoFileName() {
		// Names include milliseconds, so two photos taken within the same second still get
		// different files.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
		return "IMG_" + format.format(new Date()) + ".jpg";
	}

	/**
	 * 把 bitmap 以 jpg 存为 path + fileName
	 */
	public static boolean saveMyBitmap(String path, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		checkFile(null, path);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(path, fileName));
			// compress returns false when encoding fails, and that value is passed back as the
			// result. 90 is the JPEG quality out of 100.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 复制文件，目标目录不存在时建好
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		File from = new File(oldPath);
		if (!from.isFile()) {
			return false;
		}
		File to = new File(newPath);
		if (to.getParentFile() != null) {
			// mkdirs creates every missing parent. An existing target file is overwritten, since
			// FileOutputStream truncates it.
			to.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, and only the n bytes actually read are
			// written.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 相册或相机返回的 Uri 对应的文件路径；查不到时返回 null
	 */
	public static String getRealPathFromURI(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// A file Uri already carries the path, so no query is needed.
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// For a content Uri, the path comes from the DATA column of the first row. A provider
			// without that column leaves the index at -1 and the result null.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Errors on close are only logged, so they never replace the result of the save or copy.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
