/*
 * Tests the ambient light sensor in two items: whether it reaches a dark reading, and whether it
 * reports readings at all (sensitivity). Each resume registers a listener and starts a one-second
 * TimerThread. While timerFlag is set, every sensor event increments lightCount. Once the thread
 * clears the flag, the first reading of 2.5 or less passes the test and hands the result to the
 * main-thread handler. If the item times out first, the test fails, and the sensitivity item
 * passes only when lightCount is above zero. Without a sensor, one failed item is reported at
 * once.
 */
package com.torvonex.paddoctor.test;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.log.PrintLog;

public class LightTestActivity extends TestActivity {

	private Sensor lightSensor = null;// 光线传感器
	private SensorManager sensorManager = null;// 传感器管理者
	private MyListener listener = null;// 传感器侦听者
	private TimerThread timerThread;// 计时线程
	private boolean timerFlag = true;// 计时标志
	private boolean testResult = false;// 测试结果
	private Handler handler = null;

	private boolean isExist = false;// 传感器是否存在
	private int lightCount = 0;// 测试中光线强度值变化的次数

	private PrintLog log = new PrintLog("LightTestActivity", false);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_light);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Reached only from a dark reading after the timer has run out, so testResult is
				// true here, and the sensitivity item is reported as passed as well.
				setItemResultArray(new boolean[] { testResult, true });

				setTestResult(testResult);
				showResultActivity();
			}
		};
	}

	@Override
	protected void onResume() {
	    super.onResume();
		SensorInit();
		// On a later resume the count and the counting window restart, so readings from the first
		// second after returning are counted anew. The new TimerThread started in SensorInit
		// clears the flag again one second later.
		if (!timerFlag) {
			timerFlag = true;
			lightCount = 0;
		}
	}

	/**
	 * Unregisters and nulls lightSensor so that onPause and a second call do nothing. It is used
	 * once a result has been decided.
	 */
	private void unregisterSensor() {
		if(lightSensor != null) {
			sensorManager.unregisterListener(listener, lightSensor);
			lightSensor = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// lightSensor stays set here, and SensorInit registers a new listener on resume.
		if(lightSensor != null) {
			sensorManager.unregisterListener(listener, lightSensor);
		}
	}

	/* private类，用来实现传感器的侦听接口 */
	private class MyListener implements SensorEventListener {
		float lightSensorVal = 0.0f;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 这个方法会在环境光变化时调用
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				if (timerFlag) {// 只在指定时间内计算光线变化的次数
					lightCount++;
				}

				lightSensorVal = event.values[0];
				log.d(lightSensorVal + "");
				if (lightSensorVal <= 2.5f) {
					if (!timerFlag)// 在计时到的时候才测试通过
					{
						testResult = true;
						unregisterSensor();
						// Posting through the handler makes the result step run after this
						// callback has returned.
						Message message = new Message();
						handler.sendMessage(message);
					}

				}
			}
		}
	}

	private class TimerThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(1000);
				// From here on, readings stop being counted and a dark reading can pass the test.
				timerFlag = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String[] getTestItemNameArray() {
		String[] names;
		// isExist is set in SensorInit, so the item list has two names only once the sensor has
		// been found.
		if (isExist) {
			names = new String[] {
					(String) getResources().getText(R.string.light_sensor),
					(String) getResources().getText(
							R.string.light_sensor_sensitivity) };
		} else {
			names = new String[] { (String) getResources().getText(
					R.string.light_sensor) };
		}
		return names;
	}

	@Override
	public boolean onPrepareTest(Context context) {
		boolean ret = false;
		SensorManager manager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (sensor == null) {
			TestReadyActivity.showSimpleDialog(context,
					R.string.testing_no_sensor_message);
			MySharedPreferences mprefs = new MySharedPreferences(context);
			mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	protected String[] getTestItemExtraArray() {
		String[] extras;
		if (isExist) {
			// The first extra stays null. The second shows lightCount, for example 12 counted
			// readings.
			extras = new String[2];
			extras[1] = getResources().getString(R.string.light_result_extra,
					lightCount);
		} else {
			extras = new String[] { getResources().getString(
					R.string.testing_no_sensor) };
		}
		return extras;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_sensor_tag[2];
	}

	/* light传感器的初始化，并且进行光线传感器的测试 */
	private void SensorInit() {
		// 获得传感器管理者
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 注册测试传感器
		if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
			isExist = true;
			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			listener = new MyListener();
			sensorManager.registerListener(listener, lightSensor,
					SensorManager.SENSOR_DELAY_GAME);
			// 开始计时线程
			timerThread = new TimerThread();
			timerThread.start();

			// Timeouts are listened for only when a sensor exists; otherwise the result is shown
			// at once below.
			setOnTestItemTimeOutListener(this);
		} else {

			setItemResultArray(new boolean[] { false });
			setTestResult(false);
			showResultActivity();
		}
	}

	/**
	 * Reached when no dark reading came in time, so the sensor item fails; always returns false.
	 */
	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		boolean isChangNextItem = false;
		unregisterSensor();
		if (lightCount > 0) {// 如果光线强度值变化了一次以上，说明传感器正常
			setItemResultArray(new boolean[] { false, true });
		} else {
			setItemResultArray(new boolean[] { false, false });
		}
		setTestResult(false);
		showResultActivity();

		return isChangNextItem;
	}
}
