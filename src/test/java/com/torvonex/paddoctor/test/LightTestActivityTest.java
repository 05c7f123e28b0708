/*
 * Tests the light screen from its tile with a fake light sensor and the send helpers from the
 * accelerometer test. A bright reading followed by covered readings passes both items. A bright
 * reading followed by 2.6 lux fails when the item times out, and a device with no light sensor is
 * stored as unsupported.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.test.AccelerometerTestActivityTest.addSensor;
import static com.torvonex.paddoctor.test.AccelerometerTestActivityTest.send;
import static com.torvonex.paddoctor.test.AccelerometerTestActivityTest.repeatUntilFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Sensor;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LightTestActivityTest {
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);

	@Test
	public void coveringTheSensorPassesFromTileToResult() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("light");
		LightTestActivity test = (LightTestActivity) j.start();
		// the countdown runs on the wall clock: a slow host must not time the item out here
		test.setOnTestItemTimeOutListener(null);
		// A bright 300 lux reading comes first, before the sensor is covered.
		send(sensor, 300f);
		// the user keeps a hand over the sensor: readings of 2.5 lux or less
		repeatUntilFinished(test, sensor, 1f);
		j.result(true, 2);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void brightReadingsFailWhenTheItemTimesOut() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("light");
		LightTestActivity test = (LightTestActivity) j.start();
		Thread.sleep(1200);
		send(sensor, 300f);
		// 2.6 lux is just above the 2.5 lux that counts as covered in the passing test, so this
		// reading does not pass.
		send(sensor, 2.6f);
		// A timeout on item 0 ends the screen with a failed result.
		test.onTestItemTimeOut(0);
		j.result(false, 2);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void missingLightSensorRefusesAndStoresUnsupported() throws Exception {
		Journey j = Journey.tile("light");
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("light"));
	}
}
