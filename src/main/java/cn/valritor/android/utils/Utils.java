package cn.valritor.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.Date;

/**
 * Small helpers: date comparison, dp/px conversion, map distance and the device id.
 */
public class Utils {

	/**
	 * Compares two dates: 1 when the first is later, -1 when it is earlier, 0 when they are equal
	 * or either is missing.
	 */
	public static int compare_date(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}
		if (date1.getTime() > date2.getTime()) {
			return 1;
		} else if (date1.getTime() < date2.getTime()) {
			return -1;
		}
		return 0;
	}

	/** dp to pixels for the screen's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Pixels to dp for the screen's density, rounded. */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * The distance in metres on the earth's surface between two points given as longitude, then
	 * latitude, in degrees.
	 */
	public static double GetDistance(float lng1, float lat1, float lng2, float lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** The device's own id (Settings.Secure.ANDROID_ID). */
	public static String getOnlyDeviceToken(Context context, ContentResolver resolver) {
		return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
	}
}
