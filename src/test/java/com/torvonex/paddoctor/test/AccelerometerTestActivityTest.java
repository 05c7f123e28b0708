/*
 * Drives the accelerometer item from its tile to the result screen and the tile's saved icon.
 * Readings are sent through the SensorManager shadow to whatever listener the test registered, and
 * the main looper is idled after each one. A registered sensor with a shake passes, a reading at
 * rest followed by a timeout fails, and with no sensor registered the item refuses to start and is
 * saved as unsupported.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerTestActivityTest {
	/**
	 * The sensor reaches the manager only through addSensor, which the missing-sensor test leaves
	 * out.
	 */
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Readings in m/s² as the accelerometer gives them to the registered listener. */
	static void send(Sensor sensor, float... values) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
		Journey.idle();
	}

	/** Sends the reading every 100 ms, as the user keeps doing it, until the test ends (5 s at most). */
	static void repeatUntilFinished(android.app.Activity test, Sensor sensor, float... values) throws Exception {
		// 50 rounds of 100 ms cap the wait at 5 s; the loop stops as soon as the activity is
		// finishing.
		for (int i = 0; i < 50 && !test.isFinishing(); i++) {
			Thread.sleep(100);
			send(sensor, values);
		}
	}

	static void addSensor(Sensor sensor) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(sensor);
	}

	@Test
	public void shakeAfterWarmUpPassesFromTileToResult() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("accele");
		AccelerometerTestActivity test = (AccelerometerTestActivity) j.start();
		// the countdown runs on the wall clock: a slow host must not time the item out here
		test.setOnTestItemTimeOutListener(null);
		// A first reading at rest, with gravity on z, before the shaking readings.
		send(sensor, 0f, 0.2f, 9.8f);
		// 20 m/s² on x is sent repeatedly until the test judges it and finishes.
		repeatUntilFinished(test, sensor, 20f, 0f, 9.8f);
		j.result(true, 2);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void deviceAtRestFailsWhenTheItemTimesOut() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("accele");
		AccelerometerTestActivity test = (AccelerometerTestActivity) j.start();
		send(sensor, 0.3f, -0.2f, 9.8f);
		// A single tilted reading is not enough; the item is then ended through its timeout
		// callback.
		send(sensor, 0f, 14.9f, 0f);
		// The timeout is called directly, so the test does not wait for the countdown.
		test.onTestItemTimeOut(0);
		j.result(false, 2);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void missingAccelerometerRefusesAndStoresUnsupported() throws Exception {
		Journey j = Journey.tile("accele");
		// start() returns null because the refusing test started no activity.
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("accele"));
	}
}
