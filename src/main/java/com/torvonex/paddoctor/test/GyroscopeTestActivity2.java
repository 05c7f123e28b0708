/*
 * Tests the gyroscope by waiting for one strong rotation: the first reading with any axis above 8
 * in magnitude passes the test. Each onResume calls SensorInit, which gets the sensor manager,
 * registers a fresh MyListener at game rate and arms the timeout. onPause unregisters that same
 * listener, so it depends on onResume having run first. The listener does not publish results
 * itself; it sends a message to the handler built in onCreate, which reports the item results and
 * opens the result screen. If the timeout fires first, both items are reported as failed.
 */
package com.torvonex.paddoctor.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.log.PrintLog;

public class GyroscopeTestActivity2  extends TestActivity{
	
	/* system things */
	private Sensor gyroscopeSensor = null;
	private SensorManager sensorManager = null;
	private MyListener listener = null;
	
	private boolean timerFlag = true;
	/**
	 * Set only by the listener, and it guards against sending a second message once the test has
	 * passed.
	 */
	private boolean testResult = false;
	MyView mView;
	
	private Handler handler = null;
	
	private PrintLog log = new PrintLog("GyroscopeTest", true);
	
	/**
	 * Counts gyroscope events and is shown as the second item's extra text.
	 */
	private int gyroscopeCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_gyroscope);

		// Created on the UI thread in onCreate, so the result calls run on that thread. Any
		// message, whatever its contents, triggers them.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				/* update item result */
				setItemResultArray(new boolean[] {testResult, true});
				setTestResult(testResult);
					
				showResultActivity();
			}
		};

	}
	
	@Override
	public boolean onPrepareTest(Context context) {
		SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if(manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
			TestReadyActivity.showSimpleDialog(context, R.string.testing_no_sensor_message);
			
            /* init test state */
            MySharedPreferences mprefs = new MySharedPreferences(context);
            mprefs.setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			
			return false;
		}
		
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SensorInit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Uses the listener and manager that SensorInit set on the last resume.
		sensorManager.unregisterListener(listener, gyroscopeSensor);
	}
	
	@Override
	protected String[] getTestItemNameArray() {
		return new String[]{(String)getResources().getText(R.string.gyroscopeSensor_sensor),
				(String)getResources().getText(R.string.gyroscopeSensorr_sensor_sensitivity)};
	}

	@Override
	protected String[] getTestItemExtraArray() {
		String[] extras = new String[2];
		// Index 0 is left null, so only the sensitivity item gets extra text.
		extras[1] = "" + gyroscopeCount + "/s";
		return extras;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_sensor_tag[1];
	}

	/* private methods */
	private void SensorInit() {
		// Runs on every resume, so each resume builds a new listener in place of the one that was
		// unregistered on pause.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE); 
		listener = new MyListener();
		
		sensorManager.registerListener(listener, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
		
		setOnTestItemTimeOutListener(this);
	}
	
	
	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		// Both items fail, including sensitivity, even though events may have been counted.
		setItemResultArray(new boolean[] {false, false});
		setTestResult(false);
		showResultActivity();
		
		return false;
	}
	
	
	private class MyListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			
			if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				// Counting happens before the threshold test, so readings taken after the pass are
				// counted too.
				if(timerFlag) {
					gyroscopeCount++;
				}
				
				float _xRotate = event.values[0];
                float _yRotate = event.values[1];
                float _zRotate = event.values[2];
                long timestamp = event.timestamp;
                
                int medumValue = 8;
                // Any single axis is enough. For example, (0.5, -9.1, 2.0) passes because |-9.1| >
                // 8, while (7.9, 7.9, 7.9) does not.
                if (!testResult && (Math.abs(_xRotate) > medumValue || Math.abs(_yRotate) > medumValue || Math.abs(_zRotate) > medumValue)) {
                    // Only the first reading above the threshold sends a message, so the result
                    // screen opens once.
                    testResult = true;
                    
                    Message message = new Message();
                    handler.sendMessage(message);
                }
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
	}


	/* convert GyroscopeSensor to XYData */
	float NS2S = 1.0f / 1000000000.0f;
	long timeStamp = 0;
	float dtN = 0.01f;
	
	//当前角度
	double angleX = 0;
	double angleZ = 0;
	double ax;
	double az;
	double v0x;
	double v0z;
	
    double G = 9.8;
	private void convertSensorData(float x, float y, float z, long timestamp, MyView v) {
		//角度
		if (timeStamp == 0) {	// 第一次采样
			timeStamp = timestamp;
		} else {
			float _dT = (timestamp - timeStamp) * NS2S*dtN;
			//angle
			angleX += x * _dT * 180.0f / Math.PI;
			angleZ += y * _dT * 180.0f / Math.PI;
			
			log.d("angleX = " + angleX + ", angleZ = " + angleZ);
		
			
			v.x = (int)(v.x + (v0x*_dT+0.5*ax*_dT*_dT));
			v.y = (int)(v.y + (v0z*_dT+0.5*az*_dT*_dT));
			
			log.d("x = %d, y = %d", v.x, v.y);
			
			v0x += ax*_dT;
			v0z += az*_dT;
			ax = G*Math.sin(angleX);
			az = G*Math.sin(angleZ);
		}
	}
	
    class MyView extends View {
        Context mContext;

        final int radius = 50;
        int w, h;//屏幕宽高
        // 小球所在的点
        public int x;
        public int y;
        //小球画笔
        Paint ballPaint;

        public MyView(Context context) {
            super(context);
            mContext = context;

            init();
        }

        private void init() {
            //初始化小球画笔
            ballPaint = new Paint();
            ballPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            ballPaint.setColor(Color.RED);
        }

        //View的宽高改变之后调用此方法
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Keeps the new size and moves the ball back to the center, for example to (540, 960)
            // on a 1080×1920 view.
            this.w = w;
            this.h = h;
            x = w / 2;
            y = h / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            //清屏操作
            canvas.drawColor(Color.WHITE);
            //画小球：画点过程是很容易计算的，所以这里没用child view 真是偷懒
            drawBall(canvas);
        }

        /**
         * 画小球
         * @param canvas
         */
        private void drawBall(Canvas canvas) {
            //我们已经计算好了小球该放置的位置，这里只用话一个小球即可
            canvas.drawCircle(x, y, radius, ballPaint);
        }

        /**
         * invalidate() schedules onDraw, so the ball is redrawn at the new point.
         */
        public void setXY(int x, int y) {
        	this.x = x;
        	this.y = y;
        	invalidate();
        }
    }
}
