/*
 * Gathers stateless text helpers: blank and e-mail checks, Date to text and back with
 * SimpleDateFormat, two-decimal amounts, MD5 hex digests and the device model. The date methods
 * build a new SimpleDateFormat on each call, because that class keeps parse state and can't be
 * shared across threads. strDate returns null for blank or unparseable text instead of throwing.
 */
package com.day.likecrm.common.util;

import android.os.Build;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String and date-text helpers shared by the screens.
 */
public class StringUtil {

	/**
	 * Requires a local part, an @, and a domain ending in a dot followed by at least two letters;
	 * isEmail trims before matching.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * True for null, text of only spaces, and "null" (callers often pass "" + value, which turns
	 * a null value into "null").
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/** "yyyy-MM-dd" of the date. */
	public static String dateStr(Date date) {
		return dateStr(date, "yyyy-MM-dd");
	}

	/** The date in the given SimpleDateFormat pattern; "" for a null date. */
	public static String dateStr(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/** Parses the text with the SimpleDateFormat pattern; null when it can't be parsed. */
	public static Date strDate(String str, String format) {
		if (isBlank(str)) {
			return null;
		}
		try {
			// parse reads from the start and ignores trailing text, so a date followed by a time,
			// parsed with "yyyy-MM-dd", gives midnight of that day.
			return new SimpleDateFormat(format).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" of the date. */
	public static String longdateStr(Date date) {
		return dateStr(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** Parses "yyyy-MM-dd" (a time after the date is ignored); null when it can't be parsed. */
	public static Date strDate(String str) {
		return strDate(str, "yyyy-MM-dd");
	}

	/** Parses "yyyy-MM-dd HH:mm:ss"; null when it can't be parsed. */
	public static Date longStrDate(String str) {
		return strDate(str, "yyyy-MM-dd HH:mm:ss");
	}

	/** The date as "yyyy年MM月dd日 HH:mm". */
	public static String getChDate(Date date) {
		return dateStr(date, "yyyy年MM月dd日 HH:mm");
	}

	/** The amount with two decimals, e.g. 1234.5 gives "1234.50". */
	public static String double2String(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of the text. */
	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps each byte positive, so byte -1 prints as "ff" and 15
				// prints as "0f".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest and the encoding are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/** The device's model name, e.g. "Pixel 3". */
	public static String GetDeviceName() {
		return Build.MODEL;
	}
}
