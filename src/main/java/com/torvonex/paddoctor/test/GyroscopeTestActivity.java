/*
 * Tests the gyroscope by moving a ball on GyroscopeTestView with rotation-rate events while
 * counting how often events arrive. onCreate looks up the sensor and finishes at once with a
 * single failed item if there is none. onResume registers this activity as the listener at game
 * rate and arms the timeout, and onPause unregisters it and resets the rate window. Each event
 * after the first integrates the rates into a displacement and repaints the ball. testFinish or
 * the timeout then calls testItemResult, which fills results from the view's own verdict and from
 * the measured event rate.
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
import com.torvonex.paddoctor.views.GyroscopeTestView;

public class GyroscopeTestActivity extends TestActivity implements SensorEventListener {
    /**
     * Index 0 holds the view's ball-test verdict, and index 1 is whether the event rate exceeded 2
     * per second.
     */
    private boolean[] results = new boolean[2];

    private Sensor gsSensor;
    private SensorManager manager;

    private GyroscopeTestView myView;

    /**
     * Physics state carried from one event to the next; the X variables drive the ball vertically
     * and the Y variables drive it horizontally, matching the swapped arguments given to rePaint.
     */
    private float currentRadX, currentRadY;
    private float accelerateX, accelerateY;
    private float speedX, speedY;
    private float distanceX, distanceY;

    /**
     * Zero means no event has arrived since the last resume, so the next event only starts the
     * timing.
     */
    private long timeStamp = 0;
    private static final float NS2S = 1.0f / 1000000000.0f;
    private static final float G = 10.0f;// MagicNumber
    /**
     * Timestamp in nanoseconds of the first event in the current window; it is the start of the
     * rate span.
     */
    private long firstTriggerTime;
    private int triggerTimes = 0;
    private int sensorSpeed;
    private static final int TIME_OUT = 30;

    /**
     * Decides whether the item names and results have two entries (sensor present) or one.
     */
    private boolean isExist = false;

    private PrintLog log = new PrintLog("GyroscopeTestActivity", false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.d("oncreate");

        myView = new GyroscopeTestView(this);
        myView.setCanvasColor(getResources().getColor(R.color.testing_ui_gb_light));
        setContentView(myView);

        manager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Without a gyroscope the activity finishes inside onCreate, through testFinish's one-item
        // failure path.
        if (manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            isExist = true;
            gsSensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        } else {
            testFinish();
        }
    }

    /**
     * Fills results as usual, but sets the overall result to false whatever those two items hold.
     */
    @Override
    protected boolean onTestItemTimeOut(int currentSubItemIntex) {
        testItemResult();

        /* update item result */
        setItemResultArray(results);
        setTestResult(false);

        showResultActivity();

        return false;
    }

    @Override
    public boolean onPrepareTest(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Uses the given context, so the check works without this activity's fields. A missing
        // sensor stores the unsupported state under this test's tag and returns false.
        if (manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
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
        // When gsSensor is null, the test has already finished in onCreate, so neither the
        // listener nor the timeout is set up.
        if (gsSensor != null) {
            manager.registerListener(this, gsSensor, SensorManager.SENSOR_DELAY_GAME);
            setOnTestItemTimeOutListener(this, TIME_OUT);
        }
        super.onResume();

        log.d("onResume");
    }

    @Override
    protected void onPause() {
        if (gsSensor != null)
            manager.unregisterListener(this, gsSensor);
        // The next resume starts a new rate window, so neither the ball's step nor the rate spans
        // the pause.
        timeStamp = 0;
        triggerTimes = 0;
        super.onPause();

        log.d("onPause");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Counted before the type check, so every delivered event adds to the rate, including the
        // first one, which does not move the ball.
        triggerTimes += 1;
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            float axis_X = event.values[0];
            float axis_Y = event.values[1];
            if (timeStamp != 0) {
                // Gap since the previous event in seconds; for example, events 20,000,000 ns apart
                // give dT = 0.02.
                float dT = (event.timestamp - timeStamp) * NS2S;
                log.d("dt = %f", dT);

                // Near the left or right edge (within one radius), speedY is set to ±3 so the ball
                // heads back inward. accelerateY is recomputed below before it is used.
                if (myView.ball.getX() <= myView.ball.getR()) {
                    speedY = 3.0f;
                    accelerateY = 3.0f;
                } else if (myView.ball.getX() >= GyroscopeTestView.getScreenW() - myView.ball.getR()) {
                    speedY = -3.0f;
                    accelerateY = -3.0f;
                }

                if (myView.ball.getY() <= myView.ball.getR()) {
                    speedX = 3.0f;
                    accelerateX = 3.0f;
                } else if (myView.ball.getY() >= GyroscopeTestView.getScreenH() - myView.ball.getR()) {
                    speedX = -3.0f;
                    accelerateX = -3.0f;
                }


                // Example: with axis_X = 0.1 and dT = 0.02, currentRadX goes from 0 to 0.002 and
                // accelerateX ≈ 0.1/0.02 + sin(0.002)·10 ≈ 5.02. Starting from rest, speedX
                // becomes ≈ 0.1004, distanceX ≈ 0.003, and rePaint receives about 0.15.
                currentRadX += axis_X * dT;
                accelerateX = axis_X / dT + (float) Math.sin(currentRadX) * G;
                speedX += accelerateX * dT;
                distanceX = speedX * dT + 0.5f * accelerateX * (dT * dT);

                currentRadY += axis_Y * dT;
                accelerateY = axis_Y / dT + (float) Math.sin(currentRadY) * G;
                speedY += accelerateY * dT;
                distanceY = speedY * dT + 0.5f * accelerateY * (dT * dT);
                myView.rePaint((distanceY * 50), (distanceX * 50));
            } else {
                // The first event only records the start of the rate window; there is no earlier
                // timestamp to measure a step from.
                firstTriggerTime = event.timestamp;
            }
            timeStamp = event.timestamp;

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected String[] getTestItemNameArray() {
        String[] sensor_types;
        // The name count must match the array given to setItemResultArray: two names with results,
        // one with the one-element array from testFinish.
        if (isExist) {
            sensor_types = new String[]{
                    getResources().getString(R.string.gyroscopeSensor_sensor),
                    getResources().getString(R.string.gyroscopeSensorr_sensor_sensitivity)};
        } else {
            sensor_types = new String[]{getResources().getString(R.string.gyroscopeSensor_sensor)};
        }
        return sensor_types;
    }

    @Override
    protected String[] getTestItemExtraArray() {
        String[] sensor_extras;
        if (isExist) {
            // Index 0 stays null, so the ball item has no extra text; index 1 shows the measured
            // rate.
            sensor_extras = new String[2];
            sensor_extras[1] = getResources().getString(R.string.gyro_result_extra, sensorSpeed);
        } else {
            sensor_extras = new String[]{getResources().getString(R.string.testing_no_sensor)};
        }
        return sensor_extras;
    }

    @Override
    protected String getTestTag() {
        // The same tag as GyroscopeTestActivity2, so both store their state under one test entry.
        return Constant.item_sensor_tag[1];
    }

    /* Test Methods */
    public void testFinish() {
        // With the sensor present, the overall result is set to pass here whatever results holds.
        // Without it, one false item is reported.
        if (isExist) {
            testItemResult();

			/* update item result */
            setItemResultArray(results);
            setTestResult(true);

            showResultActivity();

        } else {
            setItemResultArray(new boolean[1]);
            setTestResult(false);

            showResultActivity();
        }
    }

    /* private methods */

    private void testItemResult() {
        try {
            // Example: 301 events over 10 s gives 30. A zero span, from one event or none, has no
            // rate and gives 0.
            sensorSpeed = timeStamp == firstTriggerTime ? 0
                    : Math.round(triggerTimes / ((timeStamp - firstTriggerTime) * NS2S));
            // Reads the ball verdict only after the rate has been computed; if anything above
            // throws, results[1] becomes false and results[0] keeps its earlier value.
            results[0] = myView.testResult;
        } catch (Exception e) {
            results[1] = false;
            return;
        }
        // Needs more than 2 events per second; for example, a rounded rate of 2 fails and 3
        // passes.
        results[1] = sensorSpeed > 2 ? true : false;
    }
}
