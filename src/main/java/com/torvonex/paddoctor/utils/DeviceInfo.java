/*
 * Reads display metrics to report screen width in pixels and dp, density, and diagonal size in
 * inches. The instance methods use the Activity passed to a constructor and return INFO_ERROR (-1)
 * when only a Context was given. On API 17+, the static methods use the full real display size
 * when the Context is an Activity; otherwise they use the resources' metrics.
 */
package com.torvonex.paddoctor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.torvonex.paddoctor.utils.log.PrintLog;

public class DeviceInfo {
	
	public static final int INFO_ERROR = -1;
	private Activity mActivity;
	private Context mContext;

	public DeviceInfo(Context context) {
		mContext =context;
	}
	public DeviceInfo(Activity activity) {
		mActivity = activity;
	}
	public DeviceInfo(Context context, Activity activity) {
		mActivity = activity;
		mContext =context;
	}
	
	/**
	 * 获取屏幕宽度拆成dp或者dip
	 */
	public int getScreenWidthDip() {
		if (mActivity == null) {
			return INFO_ERROR;
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Divides pixels by density and rounds to nearest: 1080 / 2.625 = 411.43, plus 0.5,
		// truncates to 411.
		return (int) (dm.widthPixels / dm.density + 0.5f);
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		if (mActivity == null) {
			return INFO_ERROR;
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static final double SCREEN_NORMAL_MIN = 4.0;
	public static final double SCREEN_LARGE_MIN = 7.0;
	
	/**
	 * check is large screen
	 */
	public static boolean isLargeScreen(Context context) {
		// The threshold is inclusive, so a diagonal of exactly 7.0 inches counts as large.
		return getScreenInch(context) >= SCREEN_LARGE_MIN;
	}
	
	/**
	 * Get dip
	 */
	public static float getDip(Context context) {
		PrintLog log = new PrintLog("getDip", false);
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				log.d("API 17+");
				((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			} else {
				log.d("API 1-16");
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		return dm.density;
	}
	
	/**
	 * Get screen inch
	 */
	public static double getScreenInch(Context context) {
		PrintLog log = new PrintLog("getScreenInfo", false);
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				log.d("API 17+");
				((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			} else {
				log.d("API 1-16");
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		// Finds the diagonal by Pythagoras on per-axis inches: 1200 px at 240 xdpi is 5 in and
		// 1600 px at 240 ydpi is about 6.67 in, giving about 8.33 in.
		return Math.sqrt((Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2)));
	}
}
