/*
 * Opens the second gyroscope screen through the ready screen with a fake gyroscope registered. It
 * sends three readings of 9 rad/s about the x axis and expects both result items to pass, with no
 * further activity started from the screen.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torvonex.paddoctor.Journey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A screen with no tile, opened through the ready screen (see VibratorTestActivityTest.start). */
@RunWith(RobolectricTestRunner.class)
public class GyroscopeTestActivity2Test {

	@Test
	public void fastTurnPassesBothItems() throws Exception {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		// The sensor is added before start, so the screen finds a gyroscope to listen to.
		shadowOf(manager).addSensor(gyroscope);
		ActivityController<? extends Activity> test = VibratorTestActivityTest.start(GyroscopeTestActivity2.class);
		// a fast turn gives several readings above the threshold in a row
		for (int i = 0; i < 3; i++) {
			shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(gyroscope).setValues(new float[] { 9f, 0f, 0f }).build());
		}
		// The screen is kept before the result is taken, so its started-activity queue can be
		// checked afterwards.
		Activity screen = test.get();
		Journey.result(test, true, 2);
		// A null next intent means that finishing with the result launched nothing from this
		// screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
