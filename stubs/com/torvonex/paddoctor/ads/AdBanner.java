/*
 * Stand-in for the ad banner service. It loads nothing: the banner frame stays empty.
 */
package com.torvonex.paddoctor.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdBanner {

	public static void loadBanner(Activity activity, FrameLayout frame) {
	}
}
