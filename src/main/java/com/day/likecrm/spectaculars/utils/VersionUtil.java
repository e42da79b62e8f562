package com.day.likecrm.spectaculars.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.day.likecrm.common.util.StringUtil;
import com.orhanobut.logger.Logger;

public class VersionUtil {
	/**
	 * 把版本号（1.0.2）转为长数字（102）
	 */
	public static int versionName2Int(String newversion) {
		// Returns 1 for a blank input, or when parsing fails for any reason.
		int versionCode = 1;
		if (!StringUtil.isBlank(newversion)) {
			// Fewer than three parts throws inside the try, so the result falls back to 1.
			String[] mversoin = newversion.split("[.]");
			try {
				Logger.d(mversoin[0] + "==" + mversoin[1] + "==" + mversoin[2]);
				// Joins the parts without padding: "1.0.2" gives 102, but "1.10.2" gives 1102, so
				// results from different part widths do not compare correctly.
				versionCode = Integer.parseInt(mversoin[0] + mversoin[1] + mversoin[2] + "");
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
		// Returns an empty string if the package info cannot be found.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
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
