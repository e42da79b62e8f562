/*
 * Static helpers for version strings: one packs a dotted version name into an int for comparison,
 * the other reads this app's installed version name.
 */
package com.day.likecrm.spectaculars.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.day.likecrm.common.util.StringUtil;
import com.orhanobut.logger.Logger;

public class VersionUtil {
	/**
	 * 把版本号（1.0.2）转为长数字（10002）
	 */
	public static int versionName2Int(String newversion) {
		// Returned unchanged when the input is blank or any step below throws, so malformed input
		// gives 1.
		int versionCode = 1;
		if (!StringUtil.isBlank(newversion)) {
			String[] mversoin = newversion.split("[.]");
			try {
				// With fewer than three parts this line already throws, which ends in the catch
				// and returns 1; parts beyond the third are ignored.
				Logger.d(mversoin[0] + "==" + mversoin[1] + "==" + mversoin[2]);
				// Each later part takes two digits: "1.0.2" gives 10002 and "1.10.2" gives 11002, so
				// versions whose parts stay under 100 compare in order.
				versionCode = Integer.parseInt(mversoin[0]) * 10000 + Integer.parseInt(mversoin[1]) * 100 + Integer.parseInt(mversoin[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	/**
	 * 获取版本号
	 */
	public static String getVersionName(Context context) {
		// Stays empty if the package manager cannot find this app's own package.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			// Flags 0 asks for no extra package details; only versionCode and versionName are
			// read.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			System.out.println("versionName=" + versionName + ";versionCode=" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
