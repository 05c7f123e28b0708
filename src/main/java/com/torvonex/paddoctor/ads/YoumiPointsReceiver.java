/*
 * Receives point-earning and point-viewing callbacks from the Youmi offers library and only logs
 * each one at error level, without reading the earned order list.
 */
package com.torvonex.paddoctor.ads;

import android.content.Context;
import android.util.Log;

import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsReceiver;

public class YoumiPointsReceiver extends PointsReceiver {

	@Override
	protected void onEarnPoints(Context context,
			EarnPointsOrderList pointsOrderList) {
		Log.e("YoumiPointsReceiver", "onEarnPoints");
	}

	@Override
	protected void onViewPoints(Context context) {
		Log.e("YoumiPointsReceiver", "onViewPoints");
	}

}
