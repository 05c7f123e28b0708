/*
 * Checks the Wi-Fi test against Robolectric's Wi-Fi and connectivity shadows. With Wi-Fi on and
 * connected, the list shows the shadowed connection's name, address, signal, MAC address and band,
 * and leaving with back passes the tile. With Wi-Fi off, or on but not connected, the test shows a
 * dialog whose positive button opens the system Wi-Fi settings. Returning from there cancelled
 * fails the single result item.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiTestActivityTest {

	/** Wi-Fi switched on or off, and its network connected or not. */
	private static void wifi(boolean on, boolean connected) {
		Context context = RuntimeEnvironment.getApplication();
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		// The shadow NetworkInfo for TYPE_WIFI always reports available, uses subtype 0, and
		// follows the flag for both its connected state and its detailed state.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
						connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	@Test
	public void connectedWifiListsItsLinkAndPassesFromTileToTile() throws Exception {
		wifi(true, true);
		// Every field the list shows is set on one WifiInfo and handed to the Wi-Fi manager shadow
		// before the test starts.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("office");
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(info).setRssi(-55);
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(info).setFrequency(2437);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Journey j = Journey.tile("wifi");
		Activity test = j.start();
		assertEquals("office", row(test, R.id.wifi_check_list, 0));
		assertEquals("192.168.1.23", row(test, R.id.wifi_check_list, 1));
		// The RSSI of -55 is shown with a " dBm" suffix.
		assertEquals("-55 dBm", row(test, R.id.wifi_check_list, 2));
		assertEquals("02:11:22:33:44:55", row(test, R.id.wifi_check_list, 3));
		// 2437 MHz is shown as the 2.4 GHz band, with the two spaces the row text holds; row 4 is
		// not checked.
		assertEquals("2.4  GHz", row(test, R.id.wifi_check_list, 5));
		// no result screen: the user leaves the list with back
		test.onBackPressed();
		assertTrue(test.isFinishing());
		// The tile is checked only after the full pause, stop and destroy that follow back.
		j.test.pause().stop().destroy();
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void wifiStillOffOrUnconnectedAfterSettingsFails() throws Exception {
		// Both failing set-ups in one test: first off, then on but not connected.
		for (boolean on : new boolean[] { false, true }) {
			wifi(on, false);
			Journey j = Journey.tile("wifi");
			Activity test = j.start();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Journey.idle();
			Intent settings = shadowOf(test).getNextStartedActivity();
			assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
			// Coming back from settings cancelled, with Wi-Fi unchanged, fails the test.
			shadowOf(test).receiveResult(settings, Activity.RESULT_CANCELED, null);
			j.result(false, 1);
			assertEquals(R.drawable.content_item_fail, j.tileState());
		}
	}
}
