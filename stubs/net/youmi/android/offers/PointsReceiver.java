// A plain stand-in for the Youmi offers ad SDK, written for this project.
package net.youmi.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the two points broadcasts on to the subclass.
 */
public abstract class PointsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("net.youmi.android.offers.EARN_POINTS".equals(intent.getAction())) {
			onEarnPoints(context, new EarnPointsOrderList());
		} else if ("net.youmi.android.offers.VIEW_POINTS".equals(intent.getAction())) {
			onViewPoints(context);
		}
	}

	protected abstract void onEarnPoints(Context context, EarnPointsOrderList pointsOrderList);

	protected abstract void onViewPoints(Context context);
}
