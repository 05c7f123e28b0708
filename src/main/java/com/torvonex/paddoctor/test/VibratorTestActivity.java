/*
 * Runs a manual vibration check. onPrepareTest refuses and marks the test unsupported when the
 * device has no vibrator, and onResume starts a repeating vibration plus a VibrationThread. A
 * one-time, non-cancelable dialog asks the user for a verdict through pass and fail listeners.
 * onPause cancels the vibration, and a timeout closes the dialog and records the test as failed.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;

public class VibratorTestActivity extends TestActivity {

	private AlertDialog dialog;
	private Boolean hasVibrator = false;
	/**
	 * Pattern for Vibrator.vibrate: wait 500 ms, then vibrate for 2000 ms. With repeat index 0 in
	 * onResume, it loops from the start until cancel is called.
	 */
	private long[] vibratePattern = {500l, 2000l};	//震动规则
	Boolean timeoutResult = false;
	long timeoutMillis = 3*1000;
	Boolean running = false;

	Vibrator vibrator;

	protected void showDialog(String title, String message,
			String positiveText, String NegativeText) {
		// Only the first call builds and shows a dialog; later calls do nothing until
		// onTestItemTimeOut clears the field.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					VibratorTestActivity.this);
			builder.setCancelable(false);
			dialog = builder
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(positiveText, new VibratorPassListener(this))
					.setNegativeButton(NegativeText, new VibratorFailListener(this))
					.create();
			dialog.show();
		}
	}

	
	@Override
	protected String[] getTestItemNameArray() {
		return new String[]{this.getString(R.string.vibrator_test)};
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return null;
	}

	@Override
	protected String getTestTag() {
		return "vibrator";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_vibrator);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		hasVibrator = vibrator.hasVibrator();
		
		this.setOnTestItemTimeOutListener(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();   //调用父类activity的onPause方法   
		vibrator.cancel();
		if(running){
			running = false;
		}
	}
	@Override
	public boolean onPrepareTest(Context context){
		// Reads the vibrator through the given context instead of relying on fields set in
		// onCreate.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		hasVibrator = vibrator.hasVibrator();
		if(!hasVibrator){
			TestReadyActivity.showSimpleDialog(context, R.string.testing_no_vibrator_message);
			new MySharedPreferences(context).setTestState(getTestTag(), MySharedPreferences.STATE_UNSUPPORT);
			return false;
		}else{
			return true;
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		if (hasVibrator){
			Log.d("xxxx", "xxxxx");
			vibrator.vibrate(vibratePattern, 0);
			new VibrationThread(this).start();
		}
	}
	@Override
	protected boolean onTestItemTimeOut(int currentTestItem){
		// A timeout always counts as a failure: one false result is stored for the single test
		// item, and the result screen is opened.
		timeoutResult = false;
    	if(dialog!=null){
    		dialog.dismiss();
    		dialog = null;
    	}
    	setItemResultArray(new boolean[]{timeoutResult});
		setTestResult(timeoutResult);
		showResultActivity();
		return false;
	}
}
