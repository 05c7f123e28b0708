/*
 * Covers the proximity test the same way as the compass: a fake proximity sensor is registered,
 * and two distance readings stamped half a second apart are fed to its listeners. A drop from 5 to
 * 0 passes both items. An unchanged 5 leaves the test running until a forced timeout fails the
 * first item while the second still passes. Without the sensor, start is refused and the
 * unsupported state is stored.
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
public class ProximityTestActivityTest {
	private final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor proximity = SensorBuilder.newBuilder().setType(Sensor.TYPE_PROXIMITY).build();

	/** Two distance readings half a second apart. */
	private ProximityTestActivity near(Journey j, float from, float to) throws Exception {
		// Must precede start; the no-sensor test shows start returns null otherwise.
		shadowOf(manager).addSensor(proximity);
		ProximityTestActivity test = (ProximityTestActivity) j.start();
		// Sensor timestamps are nanoseconds: 1.0 s here and 1.5 s next, so the readings are 0.5 s
		// apart with no real sleep.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { from })
				.setTimestamp(1_000_000_000L).build());
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { to })
				.setTimestamp(1_500_000_000L).build());
		Journey.idle();
		return test;
	}

	@Test
	public void handOverSensorPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("proximity");
		// 5 then 0: the distance drops, as when a hand covers the sensor.
		near(j, 5, 0);
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void unchangedDistanceIsNoPassAndTimeoutFails() throws Exception {
		Journey j = Journey.tile("proximity");
		// The same distance twice gives the test no change to react to.
		ProximityTestActivity test = near(j, 5, 5);
		assertFalse(test.isFinishing());
		// Forces the timeout instead of waiting for the test's timer.
		test.onTestItemTimeOut(0);
		assertArrayEquals(new boolean[] { false, true }, items(j.result(false, 2)));
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void noProximitySensorRefusesAndStoresUnsupported() throws Exception {
		Journey j = Journey.tile("proximity");
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("proximity"));
		assertEquals(R.drawable.content_item_unsupport, j.tileState());
	}
}
