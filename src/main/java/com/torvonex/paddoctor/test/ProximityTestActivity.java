/*
 * Tests the proximity sensor while the activity is resumed. The first event's distance becomes the
 * baseline, and any later event with a different distance passes and ends the test. testFinish
 * unregisters the listener, computes the event rate between the first and the passing event as the
 * sensitivity figure, and publishes two item results. On timeout the rate is triggerTimes / 8 and
 * the result stays false. With no sensor, the test finishes at once with one failed item.
 */
package com.torvonex.paddoctor.test;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.log.PrintLog;

public class ProximityTestActivity extends TestActivity implements
		SensorEventListener {

	private PrintLog log = new PrintLog(
			ProximityTestActivity.class.getSimpleName(), false);
	private SensorManager manager;
	private Sensor proximitySensor;
	private float distance, defaultDistance;
	private boolean startFlag = true;
	private long firstTriggerTime, sensorSpeed, endTriggerTime;
	private int triggerTimes;
	/**
	 * Converts event timestamps from nanoseconds to seconds.
	 */
	private static final float NS2S = 1.0f / 1000000000.0f;
	private boolean testResult = false;
	private boolean[] results = new boolean[2];
	private boolean isExist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_proximity);
		sensorInit();
	}

	private void sensorInit() {
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
			isExist = true;
			proximitySensor = manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		} else {
			// isExist is still false here, so testFinish publishes the single-item failure.
			testFinish();
		}
	}

	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		// This is integer division before rounding, e.g. 20 events gives 20 / 8 = 2, and fewer
		// than 8 events is raised to 1.
		sensorSpeed = Math.round(triggerTimes / 8);
		if (sensorSpeed == 0L) {
			sensorSpeed = 1;
		}
		setItemResultArray(new boolean[] { testResult, true });
		setTestResult(testResult);
		showResultActivity();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After testFinish has nulled the sensor, resuming does not register again.
		if (proximitySensor != null) {
			manager.registerListener(this, proximitySensor,
					SensorManager.SENSOR_DELAY_GAME);
			this.setOnTestItemTimeOutListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (proximitySensor != null)
			manager.unregisterListener(this, proximitySensor);
	}

	@Override
	public boolean onPrepareTest(Context context) {
		SensorManager mmanager = (SensorManager) context
				.getSystemService(SENSOR_SERVICE);
		if (mmanager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
			TestReadyActivity.showSimpleDialog(context, R.string.testing_no_sensor_message);
			MySharedPreferences mprefs = new MySharedPreferences(context);
			mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			return false;
		} else
			return true;
	}

	@Override
	protected String[] getTestItemNameArray() {
		if (isExist) {
			return new String[] {
					getResources().getString(R.string.proximitySensor_sensor),
					getResources().getString(
							R.string.proximitySensor_sensor_sensitivity) };
		} else {
			return new String[] { getResources().getString(
					R.string.proximitySensor_sensor) };
		}

	}

	@Override
	protected String[] getTestItemExtraArray() {
		if (isExist) {
			return new String[] {
					null,
					getResources().getString(
							R.string.proximity_result_extra, sensorSpeed) };
		} else {
			return new String[] { getResources().getString(
					R.string.testing_no_sensor) };
		}
	}

	@Override
	protected String getTestTag() {
		return Constant.item_sensor_tag[4];
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		log.i("timestamp = " + event.timestamp);
		// Counts every event, including the baseline one.
		triggerTimes++;
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			if (startFlag) {
				defaultDistance = event.values[0];
				firstTriggerTime = event.timestamp;
				startFlag = false;
			} else {
				distance = event.values[0];
				// An exact float comparison, e.g. a baseline of 5.0 followed by 0.0 passes.
				if (distance != defaultDistance) {
					testResult = true;
					endTriggerTime = event.timestamp;
					testFinish();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void testItemResult() {
		try {
			// Events per second over the span from baseline to pass, e.g. 3 events over
			// 500,000,000 ns gives 3 / 0.5 = 6.
			sensorSpeed = Math.round((triggerTimes)
					/ ((endTriggerTime - firstTriggerTime) * (double) NS2S));
			log.e("triggerTimes = %d, endTriggerTime = " + endTriggerTime
					+ ", firstTriggerTime = " + firstTriggerTime, triggerTimes);
			if (sensorSpeed == 0L) {
				sensorSpeed = 1;
			}
			results[0] = testResult;
		} catch (Exception e) {
			results[1] = false;
			return;
		}
		// The sensitivity item passes when the rate is not negative.
		results[1] = sensorSpeed < 0 ? false : true;
	}

	private void testFinish() {
		if (proximitySensor != null) {
			manager.unregisterListener(this, proximitySensor);
			proximitySensor = null;
		}
		if (isExist) {
			testItemResult();
			setTestResult(testResult);
			setItemResultArray(results);
			showResultActivity();
		} else {
			setTestResult(testResult);
			// A fresh boolean[1] holds a single false entry.
			setItemResultArray(new boolean[1]);
			showResultActivity();
		}
	}
}
