/*
 * Converts times between text formats and turns an elapsed interval into a short Chinese "ago"
 * label. refreshUpdatedAtValue builds that label from epoch milliseconds. formatTime and
 * formatTimet parse a "yyyy-MM-dd HH:mm:ss" string and pass its milliseconds to
 * refreshUpdatedAtValue. The remaining methods format the current time or a timestamp with
 * SimpleDateFormat in the device's default time zone.
 */
package com.welsavia.xiaomaapp.tools;

import android.util.Log;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeChange {
	public static final long ONE_MINUTE = 60 * 1000L;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	/**
	 * A month is fixed at 30 days and a year at 12 such months, 360 days, so long spans differ
	 * from calendar values.
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 12 * ONE_MONTH;

	public static String refreshUpdatedAtValue(long sendtime) {
		long lastUpdateTime = sendtime;
		long currentTime = System.currentTimeMillis();
		long timePassed = currentTime - lastUpdateTime;
		Log.d("url", "lastUpdateTime=" + lastUpdateTime);
		Log.d("url", "currentTime=" + currentTime);
		Log.d("url", "timePassed=" + timePassed);
		// A value of -1 and any future time, which gives a negative elapsed time, are labelled
		// like anything under a minute.
		if (lastUpdateTime == -1) {
			return "刚刚";
		} else if (timePassed < 0) {
			return "刚刚";
		} else if (timePassed < ONE_MINUTE) {
			return "刚刚";
		} else if (timePassed < ONE_HOUR) {
			long minutes = timePassed / ONE_MINUTE; // 得到分钟数
			return String.format("%1$s前", minutes + "分钟");
		} else if (timePassed < ONE_DAY) {
			// Integer division truncates: 90 minutes is 5,400,000 ms, which is at least ONE_HOUR
			// and below ONE_DAY, so hours = 1 and the label says one hour ago.
			long hours = timePassed / ONE_HOUR;
			return String.format("%1$s前", hours + "小时");
		} else if (timePassed < ONE_MONTH) {
			long days = timePassed / ONE_DAY;
			return String.format("%1$s前", days + "天");
		} else if (timePassed < ONE_YEAR) {
			long months = timePassed / ONE_MONTH;
			return String.format("%1$s前", months + "个月");
		} else {
			long years = timePassed / ONE_YEAR;
			return String.format("%1$s前", years + "年");
		}
	}

	/**
	 * 把2099.09.09 09：09：09 转换为 2099.09.09 09：09
	 * @param Str
	 * @return
	 */
	public static String changeSpiltTime(String Str) {
		// The first piece holds the date and hour and the second holds the minutes, so "2099-09-09
		// 09:09:09" becomes "2099-09-09 09:09". Input without a colon makes a[1] out of range.
		String a[] = Str.split(":");
		return a[0] + ":" + a[1];
	}

	public static String formatTimet(String timeStr) {
		Calendar c = Calendar.getInstance();
		// Follows the same steps as formatTime.
		String b[] = timeStr.split(":");
		// 去掉分隔符，得到yyyyMMddHHmmss格式的字符串
		String end = (b[0] + b[1] + b[2]).replace("-", "").replace(" ", "");
		try {
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(end));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return refreshUpdatedAtValue(c.getTimeInMillis());

	}

	/**
	 * 得到类似于2013-06-21 21:15这样的时间格式
	 * 
	 * @return
	 */
	public static String getTime() {
		Calendar date = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateformat.format(date.getTime());
	}

	/**
	 * 把2099-09-09 09:09:09 转换为刚刚，1小时前
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String formatTime(String timeStr) {
		Calendar c = Calendar.getInstance();
		// The input needs at least two colons so that b[2] exists. For example, "2099-09-09
		// 09:09:09" splits into "2099-09-09 09", "09" and "09", which joins to "20990909090909".
		String b[] = timeStr.split(":");
		// 去掉分隔符，得到yyyyMMddHHmmss格式的字符串
		String end = (b[0] + b[1] + b[2]).replace("-", "").replace(" ", "");
		try {
			// If parsing fails, the Calendar keeps the current time, so the result is the
			// under-a-minute label.
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(end));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return refreshUpdatedAtValue(c.getTimeInMillis());

	}

	/**
	 * 把时间戳转成日期格式
	 * 
	 * @param time
	 * @return
	 */
	public static String LongtimeTotime(long time) {
		// java.sql.Date serves here only as a java.util.Date holding the millisecond value.
		Date dat = new Date(time);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(gc.getTime());
	}

	/**
	 * 得到当前时间，格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getNowDate() {
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(rightNow.getTime());
	}

	/**
	 * 把当前时间毫秒转换 以秒为单位
	 * 
	 * @return
	 */
	public static long getNowLongDate() {
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		String strTime = String.valueOf(time);
		// Keeping the first ten digits of the millisecond string equals dividing by 1000 while the
		// value has exactly thirteen digits.
		return Long.valueOf(strTime.substring(0, 10));
	}
}
