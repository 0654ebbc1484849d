package cn.valritor.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * True for null and for a string that holds only blanks.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Turns a server time "yyyy-MM-dd HH:mm:ss" into 刚刚 / N分钟前 / N小时前 / N天前, or the date
	 * itself when it is older than ten days. A time that doesn't parse is returned as given.
	 */
	public static String friendly_time(String sdate) {
		if (isEmpty(sdate)) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		long diff = System.currentTimeMillis() - time.getTime();
		long minutes = diff / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
