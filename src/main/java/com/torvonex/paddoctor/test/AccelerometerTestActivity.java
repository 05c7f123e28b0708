/*
 * Checks that the accelerometer responds to a shake. Each resume registers a listener and starts a
 * one-second timer thread; until the thread clears timerFlag, the listener only counts samples.
 * After that, the first reading above 15 on any axis marks a pass, unregisters the sensor and
 * posts to the handler, which records the results and opens the result screen. A timeout callback
 * from the base class records a failure instead, and without the sensor onPrepareTest blocks the
 * launch.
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

public class AccelerometerTestActivity extends TestActivity{

	/** 加速度传感器 */
	private Sensor accelerometerSensor = null;
	/** 传感器管理者 */
	private SensorManager sensorManager = null;
	/** 传感器监听器 */
	private MyListener listener = null;
	
	/** 定时标志位 false,进入测试 */
	private boolean timerFlag = true;
	/** 加速度传感器测试结果 */
	private boolean testResult = false;
	/** 传感器数据刷新数量 */
	private int accelerometerCount = 0;
	
	/** Handler */
	private Handler handler = null;

	/** 计时线程 */
	private TimerThread timerThread = null;
	private PrintLog log = new PrintLog("AccelerometerTestActivity",false);
	
	/**
	 * Set by SensorInit. It decides whether the result lists hold one entry or two, so it must be
	 * set before those arrays are read.
	 */
	private boolean isExist = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_acceleromemeter);
	
		// Built in onCreate on the main thread, so handleMessage runs there even though the sensor
		// listener triggers it.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// 设置测试结果	
				setItemResultArray(new boolean[]{testResult,true});
				setTestResult(testResult);
				
				// 显示结果页面
				showResultActivity();
			}
			
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-registers the sensor and starts a new timer on every resume, so the first second
		// after returning again only counts samples.
		SensorInit();
		// Resets the sample count only when an earlier timer had already expired.
		if(!timerFlag){
			timerFlag = true;
			accelerometerCount = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(accelerometerSensor != null){
			sensorManager.unregisterListener(listener,accelerometerSensor);
		}
	}

	@Override
	public boolean onPrepareTest(Context context) {
		boolean r = true;
		SensorManager mmanager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (mmanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			TestReadyActivity.showSimpleDialog(context,R.string.testing_no_sensor_message);
			MySharedPreferences mprefs = new MySharedPreferences(context);
			mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			
			r = false;
		}
		return r;
	}

	@Override
	protected String[] getTestItemNameArray() {
		return isExist?new String[]{
				(String)getResources().getText(R.string.accelerometer_sensor),
				(String)getResources().getText(R.string.accelerometer_sensor_sensitivity)
				}:new String[]{(String)getResources().getText(R.string.accelerometer_sensor)};
	}

	@Override
	protected String[] getTestItemExtraArray() {
		String[] extras;
		if(isExist){
			extras = new String[2];
			// Only index 1 gets text; index 0, the shake row, stays null. Index 1 shows how many
			// samples arrived during the counting window.
			extras[1] = getResources().getString(R.string.acce_result_extra,accelerometerCount);
		}else{
			extras = new String[1];
			extras[0] = getResources().getString(R.string.testing_no_sensor);
		}
		return extras;
	}
	@Override
	protected String getTestTag() {
		return Constant.item_sensor_tag[0];
	}
	
	/**
	 * 传感器初始化，初始化计时器
	 */
	private void SensorInit(){
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

		if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
			isExist = true;
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			listener = new MyListener();
			sensorManager.registerListener(listener,accelerometerSensor,SensorManager.SENSOR_DELAY_GAME);
			
			setOnTestItemTimeOutListener(this);
			
			// 启动测试计时线程
			timerThread = new TimerThread();
			timerThread.start();
		}else{
			// 如果设备不存在该传感器则直接返回测试结果
			setItemResultArray(new boolean[1]);
			setTestResult(false);
			showResultActivity();
		}
	}
	
	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		//计时时间内没有明显的加速度变化，测试失败
		unregisterSensor();
		
		// 设置测试结果	
		setItemResultArray(new boolean[2]);
		setTestResult(false);
		// 显示结果页面
		showResultActivity();
		
		return false;
	}
	
	private void unregisterSensor(){
		if(accelerometerSensor != null){
			sensorManager.unregisterListener(listener,accelerometerSensor);
			accelerometerSensor = null;
		}
	}
	
	/**
	 * 测试
	 * 监听是否有加速度变化
	 */
	private class MyListener implements SensorEventListener{

		@Override
		public void onSensorChanged(SensorEvent event) {
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				
				if(timerFlag){
					// Counts only during the first second after SensorInit.
					accelerometerCount++;
				}
				
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				
				// Readings are in m/s² and include gravity, so a device lying still (about 9.8 on
				// one axis) stays below 15. For example x=2, y=3, z=16 passes on z, while x=0,
				// y=0, z=9.8 does not.
				int medumValue = 15 ;//三个方向上的加速度值
												//设置一个加速度的中间值，
												//检测方向上的加速度大于中间值就算是具有偏移位移成功，否则失败
				
				if((Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)&& !timerFlag){
					testResult = true;
					// Unregistering before sending the message stops later events from posting a
					// second message and opening the result screen twice.
					unregisterSensor();
					
					//当手机上有加速度变化时以handle将结果反馈
					Message message = new Message();
					handler.sendMessage(message);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	}
	
	/** 计时线程 */
	private class TimerThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			try {
				// After one second the listener switches from counting to detecting. An interrupt
				// leaves timerFlag true, so detection never begins.
				Thread.sleep(1*1000);
				timerFlag = false;
			 }catch (InterruptedException e) {
				e.printStackTrace();
			 }
		}
	}
}
