/*
 * Sends the two points broadcasts to the app's own package and checks that the manifest receiver
 * logs one line for each, in the order sent.
 */
package com.torvonex.paddoctor.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The manifest's receiver, reached by the Youmi stand-in's two points broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class YoumiPointsReceiverTest {

	@Test
	public void pointsBroadcastsAreLogged() {
		Context app = RuntimeEnvironment.getApplication();
		// setPackage restricts delivery to the app, so the receiver declared in its manifest gets
		// the broadcast.
		app.sendBroadcast(new Intent("net.youmi.android.offers.EARN_POINTS").setPackage(app.getPackageName()));
		app.sendBroadcast(new Intent("net.youmi.android.offers.VIEW_POINTS").setPackage(app.getPackageName()));
		// Broadcasts reach the receiver on the main looper, so it is idled before the logs are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YoumiPointsReceiver");
		assertEquals(2, logs.size());
		assertEquals("onEarnPoints", logs.get(0).msg);
		assertEquals("onViewPoints", logs.get(1).msg);
	}
}
