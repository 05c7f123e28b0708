package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.test.AccelerometerTestActivityTest.addSensor;
import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.views.GyroscopeTestView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GyroscopeTestActivityTest {
	private static final float DT = 0.02f;
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
	private long time = 1_000_000_000L;

	/** A gyroscope event of rates in rad/s, DT seconds after the previous one. */
	private void turn(float x, float y) {
		time += (long) (DT * 1e9);
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { x, y, 0f }).setTimestamp(time).build());
	}

	private static float field(Object bubble, String name) throws Exception {
		Field f = bubble.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getFloat(bubble);
	}

	/**
	 * Plays a user tilting the tablet: each event's rates are the ones that shift the ball at most
	 * 20 px toward the next bubble, given the ball's speed, which is read back from its moves.
	 */
	private void steerIntoBubbles(GyroscopeTestView view) throws Exception {
		float[] speed = new float[2];
		turn(0f, 0f);
		for (int step = 0; step < 500 && !view.bubbles.isEmpty(); step++) {
			Object bubble = view.bubbles.get(0);
			float[] from = { view.ball.getX(), view.ball.getY() };
			float[] rate = new float[2];
			for (int a = 0; a < 2; a++) {
				float shift = Math.max(-20f, Math.min(20f, field(bubble, a == 0 ? "x" : "y") - from[a]));
				rate[a] = (shift / 50 / DT + 0.5f * speed[a]) / 1.5f - speed[a];
			}
			// the rate about the device's y axis moves the ball along the screen's x axis
			turn(rate[1], rate[0]);
			float[] to = { view.ball.getX(), view.ball.getY() };
			for (int a = 0; a < 2; a++) {
				speed[a] = ((to[a] - from[a]) / 50 / DT + 0.5f * speed[a]) / 1.5f;
			}
		}
		assertTrue(view.bubbles.isEmpty());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void tiltingTheBallIntoBothBubblesPassesFromTileToResult() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("gyro");
		GyroscopeTestActivity test = (GyroscopeTestActivity) j.start();
		// the countdown runs on the wall clock: a slow host must not time the item out here
		test.setOnTestItemTimeOutListener(null);
		GyroscopeTestView view = (GyroscopeTestView) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		// Robolectric makes no surface and its holder gives no canvas: the test creates the surface
		// and draws the rings' frames as the render thread would
		view.surfaceCreated(view.getHolder());
		try {
			steerIntoBubbles(view);
			Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			for (int frame = 0; frame < 100 && !test.isFinishing(); frame++) {
				for (Object ring : new ArrayList<Object>(view.aniBubbles)) {
					Method draw = ring.getClass().getMethod("draw", Canvas.class);
					draw.setAccessible(true);
					draw.invoke(ring, canvas);
				}
			}
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
		// the ball went into both bubbles, at 50 events a second
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	/** A pause leaves the ball where it was, and one event after it gives no rate. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void stillTabletFailsWhenTheItemTimesOut() throws Exception {
		addSensor(sensor);
		Journey j = Journey.tile("gyro");
		GyroscopeTestActivity test = (GyroscopeTestActivity) j.start();
		GyroscopeTestView view = (GyroscopeTestView) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
		turn(0.5f, 0.5f);
		j.test.pause();
		time += 10_000_000_000L;
		j.test.resume();
		float[] ball = { view.ball.getX(), view.ball.getY() };
		turn(0.5f, 0.5f);
		assertArrayEquals(ball, new float[] { view.ball.getX(), view.ball.getY() }, 0f);
		test.onTestItemTimeOut(0);
		assertArrayEquals(new boolean[] { false, false }, items(j.result(false, 2)));
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void missingGyroscopeRefusesAndStoresUnsupported() throws Exception {
		Journey j = Journey.tile("gyro");
		assertNull(j.start());
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("gyro"));
	}
}
