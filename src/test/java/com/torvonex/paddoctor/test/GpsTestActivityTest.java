/*
 * Exercises the GPS screen from its tile. A faked GPS fix, reverse-geocoded to an address, opens a
 * dialog showing that address, and the user's answer becomes the single result item and the tile's
 * icon. A device without the GPS feature is refused and stored as unsupported, and the ready
 * screen finishes once its dialog is confirmed. A timeout, a rejected address, or GPS left off
 * after the location settings screen is cancelled each fail.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GpsTestActivityTest {

	/** A device with the GPS feature whose GPS provider is on or off. */
	private static void device(boolean gpsOn) {
		// The application's PackageManager and LocationManager are the ones the screen sees, so
		// this must run before the tile is opened.
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
	}

	/** The GPS provider's fix reaches the test; returns the dialog it opens. */
	private static AlertDialog fix(Activity test, String address) {
		// The geocoder is read out of the screen's location client by reflection, so the address
		// list set here is returned by the same instance the screen calls.
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(test, "mLocationClient"), "geocoder");
		Address a = new Address(Locale.US);
		a.setAddressLine(0, address);
		shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.23);
		location.setLongitude(121.47);
		location.setAccuracy(8f);
		location.setTime(System.currentTimeMillis());
		// Time and elapsed realtime come from the current clocks, so the fix carries non-zero,
		// current timestamps.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) test.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling runs the queued main-thread work, so the dialog exists before the latest one is
		// fetched.
		Journey.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void fixWithAddressAcceptedPassesFromTileToResult() throws Exception {
		device(true);
		Journey j = Journey.tile("gps");
		Activity test = j.start();
		AlertDialog dialog = fix(test, "88 Century Avenue, Shanghai");
		// the question is asked once, whatever fixes follow
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A second fix yields the same dialog object, which shows the question is not asked again.
		assertSame(dialog, fix(test, "1 Other Road, Shanghai"));
		assertEquals("88 Century Avenue, Shanghai",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		j.result(true, 1);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void noGpsFeatureRefusesAndStoresUnsupported() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
		Journey j = Journey.tile("gps");
		// A refused screen never starts, so start gives null.
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("gps"));
		// Confirming the refusal dialog lets the ready screen finish, which is asserted after the
		// idle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Journey.idle();
		assertTrue(j.ready.isFinishing());
		assertEquals(R.drawable.content_item_unsupport, j.tileState());
	}

	@Test
	public void timeoutRejectedAddressOrGpsLeftOffFails() throws Exception {
		device(true);
		Journey j = Journey.tile("gps");
		((GpsTestActivity) j.start()).onTestItemTimeOut(0);
		j.result(false, 1);
		// the location updates end with the screen
		assertTrue(shadowOf((LocationManager) j.ready.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
		assertEquals(R.drawable.content_item_fail, j.tileState());

		j = Journey.tile("gps");
		// "No" on the address dialog rejects the fix.
		fix(j.start(), "somewhere else").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		j.result(false, 1);
		assertEquals(R.drawable.content_item_fail, j.tileState());

		// With the provider off, a dialog offers the location settings; "yes" starts
		// ACTION_LOCATION_SOURCE_SETTINGS.
		device(false);
		j = Journey.tile("gps");
		Activity test = j.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Journey.idle();
		Intent settings = shadowOf(test).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// A cancelled return leaves GPS off, so the item fails.
		shadowOf(test).receiveResult(settings, Activity.RESULT_CANCELED, null);
		j.result(false, 1);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}
}
