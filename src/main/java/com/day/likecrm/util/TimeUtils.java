/*
 * Splits date-time strings at a single space into date and time parts and copies the pieces, still
 * as strings, into a TimeBean. Parts whose piece count does not match are left null rather than
 * rejected.
 */
package com.day.likecrm.util;

import android.text.TextUtils;

import com.day.likecrm.util.bean.TimeBean;

public class TimeUtils {

	/**
	 * Expects dashes in the date and three colon-separated time fields; an empty string, or
	 * anything that does not split into exactly two parts, gives a TimeBean with every field null.
	 */
	public static TimeBean getTime(String time) {
		TimeBean timeBean = new TimeBean();
		if(!TextUtils.isEmpty(time)){
			String[] times = time.split(" ");
			if(times != null && times.length == 2){
				String rightTime = times[0];
				String leftTime = times[1];
				String[] rightTimes = rightTime.split("-");
				String[] leftTimes = leftTime.split(":");
				if(rightTimes != null && rightTimes.length == 3){
					timeBean.year = rightTimes[0];
					timeBean.month = rightTimes[1];
					timeBean.day = rightTimes[2];
				}
				if(leftTimes != null && leftTimes.length == 3){
					timeBean.hour = leftTimes[0];
					timeBean.minute = leftTimes[1];
					timeBean.second = leftTimes[2];
				}
			}
		}
		return timeBean;
	}
	
	/**
	 * Same as getTime but with slashes in the date and only hour and minute, so second always
	 * stays null.
	 */
	public static TimeBean getTime1(String time) {
		TimeBean timeBean = new TimeBean();
		if(!TextUtils.isEmpty(time)){
			String[] times = time.split(" ");
			if(times != null && times.length == 2){
				String rightTime = times[0];
				String leftTime = times[1];
				String[] rightTimes = rightTime.split("/");
				String[] leftTimes = leftTime.split(":");
				if(rightTimes != null && rightTimes.length == 3){
					timeBean.year = rightTimes[0];
					timeBean.month = rightTimes[1];
					timeBean.day = rightTimes[2];
				}
				if(leftTimes != null && leftTimes.length == 2){
					timeBean.hour = leftTimes[0];
					timeBean.minute = leftTimes[1];
				}
			}
		}
		return timeBean;
	}
	
	/**
	 * Returns the text before the space, or an empty string for null input or when splitting does
	 * not give exactly two parts.
	 */
	public static String getTimeDete(String time){
		String string = "";
		if(time != null){
			String[] times = time.split(" ");
			if(times != null && times.length == 2){
				String rightTime = times[0];
				string = rightTime;
			}
		}
		return string;
	}
}
