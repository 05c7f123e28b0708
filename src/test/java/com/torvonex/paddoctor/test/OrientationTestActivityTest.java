/*
 * Drives the compass test through Robolectric's sensor shadow: a fake orientation sensor is
 * registered, the test is started from its tile, and two heading readings are sent on either side
 * of a one-second wait. A turn from 10 to 120 degrees passes both items. A turn from 10 to 350
 * degrees leaves the test open until a forced timeout fails the first item. With no sensor
 * registered, start is refused and the unsupported state is stored for the tile.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class OrientationTestActivityTest {
	private final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Built for each test, but only visible to the activity once turn adds it to the shadow
	 * manager; the no-compass test never calls turn, so its start finds no sensor.
	 */
	private final Sensor compass = SensorBuilder.newBuilder().setType(Sensor.TYPE_ORIENTATION).build();

	/** One heading reading in the first second (the sensitivity window), one after it. */
	private OrientationTestActivity turn(Journey j, float from, float to) throws Exception {
		// Added before start, because without a sensor start returns null, as the no-compass test
		// shows.
		shadowOf(manager).addSensor(compass);
		OrientationTestActivity test = (OrientationTestActivity) j.start();
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { from, 0, 0 }).build());
		// Real time passes here, not a shadow clock, so the second reading lands after the first
		// second; 1100 ms leaves 100 ms of margin.
		Thread.sleep(1100);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { to, 0, 0 }).build());
		// Runs pending main-thread work so that whatever the second reading caused is done before
		// the caller asserts.
		Journey.idle();
		return test;
	}

	@Test
	public void turnOfMoreThanAQuarterPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("compass");
		// 10 to 120 is a 110-degree turn, over the 90 a quarter needs.
		turn(j, 10, 120);
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void turnAcrossNorthIsNoQuarterAndTimeoutFails() throws Exception {
		Journey j = Journey.tile("compass");
		// 10 to 350 is 20 degrees across north
		OrientationTestActivity test = turn(j, 10, 350);
		// A 20-degree turn does not end the test by itself.
		assertFalse(test.isFinishing());
		// Calls the timeout handler directly instead of waiting out the test's own timer.
		test.onTestItemTimeOut(0);
		// readings came in the first second, so only sensitivity passes
		assertArrayEquals(new boolean[] { false, true }, items(j.result(false, 2)));
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void noCompassRefusesAndStoresUnsupported() throws Exception {
		Journey j = Journey.tile("compass");
		// Null from start means the test screen never opened.
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("compass"));
		assertEquals(R.drawable.content_item_unsupport, j.tileState());
	}
}
