package com.torvonex.paddoctor.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity through Window.setStatusBarColor.
 */
public class SystemBarTintManager {
	private Window mWindow;

	/**
	 * Lets the window draw the status bar background, so a translucent status bar is turned back
	 * into an opaque one that takes the tint colour.
	 */
	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	/** Sets the status bar colour (ARGB). */
	public void setStatusBarTintColor(int color) {
		mWindow.setStatusBarColor(color);
	}
}
