/*
 * Tests the TYPE_ORIENTATION sensor. onResume registers a listener and starts a one-second timer
 * thread, and while timerFlag stays true each event increments orientationCount, which is reported
 * as the sensitivity extra. Once the timer clears the flag, an event whose azimuth differs from
 * the first reading by more than 90 and less than 270 degrees sets the pass result, unregisters
 * the sensor and sends a message whose handler publishes the results on the main thread. If the
 * TestActivity timeout fires first, the test fails, and the second item passes only if at least
 * one event arrived. Every event also rotates the image to follow the heading.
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.log.PrintLog;

/**
 * 方向传感器测试，传感器类型为TYPE_ORIENTATION 如果检测到传感器数值变化超过90度，则测试通过，超时则测试失败
 */
public class OrientationTestActivity extends TestActivity {

	private Sensor orientationSensor = null;
	private SensorManager sensorManager = null;
	private MyListener listener = null;
	/**
	 * Volatile because the timer thread writes it and the sensor callback reads it; it is true
	 * only during the counting window.
	 */
	private volatile boolean timerFlag = true;
	private boolean testResult = false;
	private Handler handler = null;
	private TimerThread timerThread = null;
	private int orientationCount = 0;// 标记传感器数值变化的次数
	private boolean isExist = false;
	private PrintLog log = new PrintLog("OrientationTestActivity", false);
	private ImageView imageView = null;
	private TextView orientationView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_orientation);
		imageView = (ImageView) findViewById(R.id.test_orientation_imageView);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On this path, which is reached only through a pass, the sensitivity item always
				// passes.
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

		// timerFlag starts true, so only a resume after the timer has fired resets the window and
		// the count. SensorInit has just started a new timer and a new listener, whose reference
		// reading is also fresh.
		if (!timerFlag) {
			timerFlag = true;
			orientationCount = 0;
		}
	}

	@Override
	public boolean onPrepareTest(Context context) {
		SensorManager mmanager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
		// Without the sensor the test is marked unsupported and false tells the caller not to
		// start it.
		if (mmanager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
			TestReadyActivity.showSimpleDialog(context, R.string.testing_no_sensor_message);
			MySharedPreferences mprefs = new MySharedPreferences(context);
			mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			return false;
		} else
			return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (orientationSensor != null)
			sensorManager.unregisterListener(listener, orientationSensor);
		// the window's timer must not end the next resume's window early
		if (timerThread != null)
			timerThread.interrupt();
	}

	@Override
	protected String[] getTestItemNameArray() {

		// isExist becomes true only after SensorInit finds the sensor, and until then a single
		// item is listed.
		if (isExist) {
			return new String[] { 
					getResources().getString(R.string.orientation_sensor), 
					(String) getResources().getText(R.string.orientation_sensitivity) };
		} else {
			return new String[] {
					getResources().getString(R.string.orientation_sensor) };
		}
	}

	@Override
	protected String[] getTestItemExtraArray() {

		if (isExist) {
			return new String[] { 
					null,
					"" + getResources().getString(R.string.orientation_result_extra, orientationCount) };
		} else {
			return new String[] { 
					getResources().getString(R.string.testing_no_sensor) };
		}
	}

	@Override
	protected String getTestTag() {
		return Constant.item_sensor_tag[3];
	}

	/*传感器监听器*/
	private class MyListener implements SensorEventListener {

		/**
		 * End angle of the previous animation, so each rotation starts where the last one stopped.
		 */
		float startangle = 0;
		float firstTimeValue;
		boolean firstTime = true;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				/*在1000ms以类记录传感器数值变化的次数*/
				if (timerFlag) {
					orientationCount++;
				}

				float angle = event.values[0];
				// The first reading of this listener instance becomes the reference heading.
				if(firstTime){
					firstTimeValue = angle;
					firstTime = false;
				}
				/* 控制图片的旋转 */
				RotateAnimation ra = new RotateAnimation(
						startangle, 
						-angle,
						Animation.RELATIVE_TO_SELF,
						0.5f,
						Animation.RELATIVE_TO_SELF,
						0.5f);
				ra.setDuration(200);
				imageView.startAnimation(ra);

				/* 当数值范围在(90,270)时，说明传感器旋转的角度已经大于90度 */
				if (Math.abs(angle - firstTimeValue) > 90
						&& Math.abs(angle - firstTimeValue) < 270
						&& !timerFlag) {
					testResult = true;
					unregisterSensor();

					Message message = new Message();
					handler.sendMessage(message);
				}
				startangle = -angle;
			}
		}
	}

	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		unregisterSensor();

		// For example, a timeout after 30 events gives {false, true}, and a timeout with none
		// gives {false, false}.
		if (orientationCount > 0) {
			setItemResultArray(new boolean[] { false, true });
		} else {
			setItemResultArray(new boolean[] { false, false });
		}

		setTestResult(false);
		showResultActivity();

		return false;
	}

	// 传感器监听器的初始化
	private void SensorInit() {

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor defaultSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// With no sensor the result screen opens at once with one failed item.
		if (defaultSensor == null) {
			setItemResultArray(new boolean[] { false });
			setTestResult(false);
			showResultActivity();

		} else {
			isExist = true;
			/*得到系统提供的传感器*/
			orientationSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			/*注册传感器监听器*/
			listener = new MyListener();
			
			sensorManager.registerListener(listener, orientationSensor,
					SensorManager.SENSOR_DELAY_GAME);
			
			/*启动计时器1000ms*/
			timerThread = new TimerThread();
			timerThread.start();
			setOnTestItemTimeOutListener(this);
		}
	}

	/* 传感器的注销方法 */
	private void unregisterSensor() {
		if (orientationSensor != null) {
			sensorManager.unregisterListener(listener, orientationSensor);
			// Nulling the field stops onPause and later calls from unregistering again.
			orientationSensor = null;
		}
	}

	private class TimerThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(1000);
				// Closes the counting window and enables the pass check in the listener.
				timerFlag = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
