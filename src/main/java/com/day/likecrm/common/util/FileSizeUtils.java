/*
 * Reads the extension of a file name and renames files on disk.
 */
package com.day.likecrm.common.util;

import java.io.File;

/**
 * File name helpers.
 */
public class FileSizeUtils {

	/** The extension without the dot, e.g. "docx" for "a.docx"; "" when the name has none. */
	public static String getExtensionName(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			// The dot must exist and must not be last: "a." gives "", while ".bashrc" gives
			// "bashrc".
			if (dot > -1 && dot < filename.length() - 1) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}

	/** Renames (moves) the file at oldPath to newPath; false when it couldn't. */
	public static boolean renameFile(String oldPath, String newPath) {
		// Null or identical paths return false at once, without touching the disk.
		if (oldPath == null || newPath == null || oldPath.equals(newPath)) {
			return false;
		}
		File oldFile = new File(oldPath);
		return oldFile.exists() && oldFile.renameTo(new File(newPath));
	}
}
