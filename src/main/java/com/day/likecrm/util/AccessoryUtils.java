/*
 * Static helpers plus one instance method for attachments. Files the user picks go through getPath
 * to get a local path, then through getAccesspryBean, and decodeSampledBitmapFromFile for images,
 * to build a local attachment. Server data goes through accessoryTransform or dataToAccesspry to
 * build network attachments. accesspryExamine then opens any of these, choosing by isNetWork and
 * by whether the bean is an image.
 */
package com.day.likecrm.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.record.activity.ViewFileActivity;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.AttachmentData;
import com.day.likecrm.sendData.bean.AttachBean;

import java.net.URISyntaxException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Attachments: which files may be attached, the path behind a picked Uri, the AccesspryBean a
 * file or a server attachment becomes, and opening one to look at it.
 */
public class AccessoryUtils {

	/** 可上传的文件后缀（区分大小写） */
	public static String[] accesspryLimit = {".txt", ".pdf", ".doc", ".docx", ".dxls", ".xlsx", ".ppt", ".pptx", ".xls"};

	/**
	 * Lowercase and without dots; isImage compares them ignoring case, so "JPG" matches.
	 */
	private static final String[] IMAGE_SUFFIX = {"jpg", "jpeg", "png", "gif", "bmp"};

	/**
	 * 检测文件后缀：名称以 accesspryLimit 中某个后缀结尾时为 true
	 */
	public static boolean checkFileSuffix(String name) {
		if (name == null) {
			return false;
		}
		for (String suffix : accesspryLimit) {
			// endsWith is case-sensitive, so "a.PDF" gives false while "a.pdf" gives true.
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按目标宽高缩小采样解码图片，解不出时返回 null
	 */
	public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			final int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
			final int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
			// The smaller ratio is kept so neither side shrinks below about the requested size: a
			// 3000x1000 image asked for at 600x600 gives round(1000/600)=2 and round(3000/600)=5,
			// so 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * 拼装一个本地附件：有 bitmap 时为本地图片（type 0），否则为本地文件（type 1）；文件不存在时返回 null
	 */
	public static AccesspryBean getAccesspryBean(File file, Bitmap bitmap) {
		if (file == null || !file.exists()) {
			return null;
		}
		AccesspryBean bean = new AccesspryBean();
		bean.fileUrl = file.getAbsolutePath();
		bean.size = file.length() + "";
		String name = file.getName();
		bean.name = name;
		bean.isNetWork = false;//用于上传
		bean.isDelete = true;//用于删除
		// With no dot, lastIndexOf gives -1 and the suffix becomes the whole name, e.g. "readme".
		bean.suffix = name.substring(name.lastIndexOf(".") + 1);
		// The bitmap decides the type; the file's suffix does not.
		if (bitmap != null) {
			bean.bitmap = bitmap;
			bean.type = 0;
		} else {
			bean.type = 1;
		}
		return bean;
	}

	/**
	 * 服务器的附件列表转成 AccesspryBean 列表（同序同长）
	 */
	public static List<AccesspryBean> accessoryTransform(List<AttachmentData> list) {
		List<AccesspryBean> beans = new ArrayList<AccesspryBean>();
		if (list == null) {
			return beans;
		}
		for (AttachmentData data : list) {
			AccesspryBean bean = new AccesspryBean();
			bean.id = data.getAttId() + "";
			bean.fileUrl = data.getPath();
			bean.name = data.getFileName();
			// Only a lowercase "kb" is stripped, e.g. "12kb" becomes "12"; a missing size becomes
			// "".
			bean.size = data.getFileSize() == null ? "" : data.getFileSize().replace("kb", "");
			bean.suffix = suffix(data.getFileName());
			bean.isNetWork = true;
			bean.isDelete = false;
			bean.setSelected(data.isSelected());
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * 资料库的一份资料转成 AccesspryBean
	 */
	public static AccesspryBean dataToAccesspry(AttachBean.ReturnDataBean data) {
		AccesspryBean bean = new AccesspryBean();
		// The library's prodAttachId becomes the attachment id, and the path is copied without
		// basePath.
		bean.id = data.getProdAttachId() + "";
		bean.fileUrl = data.getPath();
		bean.name = data.getFileName();
		bean.suffix = suffix(data.getFileName());
		bean.isNetWork = true;
		bean.isDelete = false;
		return bean;
	}

	/**
	 * 查看附件：图片在 ImagePagerActivity 里看；服务器上的文件在 ViewFileActivity 里预览；本地文件交给
	 * 能打开它的应用，没有这样的应用时推荐下载 WPS（DownloadWPS，view 是它的进度窗口的锚点）
	 */
	public void accesspryExamine(AccesspryBean bean, View view, Context context) {
		if (bean == null || bean.fileUrl == null) {
			return;
		}
		String url = bean.fileUrl;
		if (isImage(bean)) {
			if (!bean.isNetWork && !url.contains("://")) {
				url = "file://" + url;
			}
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, new String[]{url});
			intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
			context.startActivity(intent);
		} else if (bean.isNetWork) {
			Intent intent = new Intent(context, ViewFileActivity.class);
			intent.putExtra("fileUrl", url);
			intent.putExtra("fileName", bean.name);
			context.startActivity(intent);
		} else {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(url).toLowerCase(Locale.US));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// NEW_TASK lets this start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(url)), mime == null ? "*/*" : mime);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app can open the file, so the download offer is shown instead.
				new DownloadWPS(context, view).downDialog();
			}
		}
	}

	private static boolean isImage(AccesspryBean bean) {
		// A local bean with a bitmap is an image whatever its suffix; otherwise the stored suffix,
		// or one taken from fileUrl, is matched.
		if (!bean.isNetWork && bean.bitmap != null) {
			return true;
		}
		String suffix = bean.suffix != null ? bean.suffix : suffix(bean.fileUrl);
		for (String s : IMAGE_SUFFIX) {
			if (s.equalsIgnoreCase(suffix)) {
				return true;
			}
		}
		return false;
	}

	private static String suffix(String name) {
		if (name == null) {
			return "";
		}
		// Gives the text after the last dot, the whole string when there is none, and "" for null.
		return name.substring(name.lastIndexOf(".") + 1);
	}

	/**
	 * 选择文件返回的 Uri 对应的本地路径；解析不了时返回 null
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		if (uri == null) {
			return null;
		}
		// Document Uris exist from API 19; only three providers are understood, and any other
		// document authority gives null.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// Only the primary volume is resolved: "primary:Download/a.pdf" becomes the
				// external storage directory plus "/Download/a.pdf"; other volumes fall through to
				// null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A "raw:" id already holds the path after its 4-character prefix.
					return docId.substring(4);
				}
				try {
					// A numeric id is looked up in the public downloads table; a non-numeric one
					// makes Long.valueOf throw and gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri;
				// The id's prefix picks the media table, e.g. "image:42" queries the images table
				// for _id 42; other prefixes use the general files table.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Files.getContentUri("external");
				}
				return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Plain content Uris are queried directly for their _data column.
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
			// Only the first row is read; no row, a null cursor or a missing _data column gives
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("_data");
				return index >= 0 ? cursor.getString(index) : null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
