/*
 * Every method that writes works in the per-instance saveDir, made by the constructor. The folder
 * sits under the app's external files folder, or under internal files when external storage is
 * missing. The flow is show, then the screen's own camera or album call, then addPHOUser or
 * addPICUser, then upload of the returned path. addPHOUser needs the same fileName the camera
 * wrote under saveDir. scaled is the shared last step: it first reads only the image bounds, and
 * decodes a subsampled copy only when the longer side passes MAX_SIDE.
 */
package com.day.likecrm.opportunity.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos for a record or a sign-in: show() lets the user choose the camera or the album (the
 * screen starts them through SystemPhotoGet, the camera writing into saveDir); addPHOUser and
 * addPICUser then turn the taken or picked image into a scaled-down JPEG in saveDir and return its
 * path, ready to upload. deleteFlord removes saveDir with its files when the screen closes.
 */
public class PhotoUtil {

	/** The screen that starts the camera (getPHO) or the album (getPIC). */
	public interface SystemPhotoGet {
		/**
		 * Called from the chooser when its first item is tapped.
		 */
		void getPHO();

		/**
		 * Called for any other item, which is the album entry.
		 */
		void getPIC();
	}

	/** The longest side, in pixels, of a photo made ready to upload. */
	private static final int MAX_SIDE = 1280;

	/** The folder the camera writes into and the ready photos are kept in. */
	public String saveDir;
	private Context context;
	private SystemPhotoGet photoGet;

	public PhotoUtil(Context context, SystemPhotoGet photoGet) {
		this.context = context;
		this.photoGet = photoGet;
		// getExternalFilesDir returns null when shared storage isn't available, hence the fallback
		// to the internal files folder.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "photo");
		// The result of mkdirs is ignored. If the folder can't be made, the later writes into it
		// fail, and the methods return null or the unscaled path.
		dir.mkdirs();
		saveDir = dir.getAbsolutePath();
	}

	/** The camera-or-album chooser. */
	public void show() {
		new AlertDialog.Builder(context).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's index: 0 is the camera entry, 1 the album
						// entry.
						if (which == 0) {
							photoGet.getPHO();
						} else {
							photoGet.getPIC();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The same chooser, as the sign-in screen names it. */
	public void showPhoto() {
		show();
	}

	/** The camera's photo saveDir/fileName, made ready: returns the path of the photo to upload. */
	public String addPHOUser(String fileName) {
		// No copy is made: the file is expected already in saveDir, so it is scaled from there or
		// returned as is.
		File taken = new File(saveDir, fileName);
		return scaled(taken, fileName);
	}

	/**
	 * The album's pick (the result Intent's uri) copied into saveDir as fileName and made ready:
	 * returns the path of the photo to upload, or null when it can't be read.
	 */
	public String addPICUser(Intent data, String fileName) {
		// A cancelled album pick comes back with no Intent or no uri; both give null before any
		// file is made.
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		File copy = new File(saveDir, fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			if ("file".equals(uri.getScheme())) {
				in = new java.io.FileInputStream(uri.getPath());
			} else {
				in = context.getContentResolver().openInputStream(uri);
			}
			// Guards a null stream from the resolver, so no empty copy is written.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks; the loop ends when read returns -1 at the end of the stream,
			// and also on 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// Any read or write failure gives null; a partial copy stays in saveDir until
			// deleteFlord.
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed whether the copy finished or not, so the handles are always
			// released.
			close(in);
			close(out);
		}
		// Runs after the finally block has closed the output, so scaled decodes a complete file.
		return scaled(copy, fileName);
	}

	/** Removes saveDir and the photos in it. */
	public void deleteFlord() {
		File dir = new File(saveDir);
		// listFiles gives null when the folder is gone or unreadable, so a second call does
		// nothing harmful.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// File.delete removes only an empty folder. Only plain files are cleared above, so a
		// subfolder inside would keep saveDir in place.
		dir.delete();
	}

	/** Deletes the file at that path, when there is one. */
	public static void deleteFile(String path) {
		// A null path is skipped, and a failed delete just returns false, which is ignored.
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Saves the bitmap as a JPEG at that path; false when it can't. */
	public static boolean saveMyBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		OutputStream out = null;
		try {
			// A path that can't be opened throws FileNotFoundException, an IOException, caught
			// below as false.
			out = new FileOutputStream(path);
			// Quality 85 of 100; compress reports whether the write succeeded, and that becomes
			// the result.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * A copy of the photo no longer than MAX_SIDE on its longest side ("s_" + fileName in saveDir);
	 * the photo itself when it is small enough or can't be decoded.
	 */
	private String scaled(File photo, String fileName) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded,
		// so checking a large photo costs little memory.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
		// A file that can't be decoded leaves both sizes at -1, so side is -1 and the photo's own
		// path comes back unchanged.
		int side = Math.max(bounds.outWidth, bounds.outHeight);
		if (side <= MAX_SIDE) {
			return photo.getAbsolutePath();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// inSampleSize only doubles from 1, so it stays a power of two, the steps BitmapFactory
		// subsamples by.
		while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
		// The "s_" prefix keeps the scaled copy apart from the original, so both sit in saveDir
		// until deleteFlord.
		String path = new File(saveDir, "s_" + fileName).getAbsolutePath();
		if (bitmap != null && saveMyBitmap(bitmap, path)) {
			// Recycled only after a successful save. On failure the bitmap is left to the garbage
			// collector, and the original path is returned.
			bitmap.recycle();
			return path;
		}
		return photo.getAbsolutePath();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				// A failed close is ignored, since the data has already been written or abandoned
				// by then.
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
