/*
 * Runs a native memory test on a background thread and turns its four returned counters into three
 * pass/fail items: write speed, read speed and error blocks. onCreate starts the worker and passes
 * 20 as the timeout to the base class. Both the worker and the timeout handler fill ddrItemResult,
 * mirror it into itemResult through setFinalResult, hand that to the base class and open the
 * result screen. The isRun flag is shared by the UI thread and the worker; the worker reports only
 * while it is still set, and onStop clears it after interrupting the worker.
 */
package com.torvonex.paddoctor.test;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;

import java.util.ArrayList;
import java.util.List;

public class DDRTestActivity extends TestActivity {
	ImageView ddrView;
	TextView ddrText;
	List<Boolean> ddrItemResult = new ArrayList<Boolean>();
	boolean[] itemResult;
	double ddrWriteSpeed = 0;
	double ddrReadSpeed = 0;
	int ddrBlock = 0;
	boolean isRun = false;
	private Thread testThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_ddr);
		ddrView = (ImageView) findViewById(R.id.test_ddr_imageView);
		ddrText = (TextView) findViewById(R.id.test_ddr_textView);
		ddrText.setText(R.string.ddr_test);
		setOnTestItemTimeOutListener(this, 20);
		// The flag is set before onStart runs, so onStart does not start a second worker on first
		// launch.
		isRun = true;
		testThread = new TestThread();
		testThread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is false only after onStop or after a finished run, so a return to the screen
		// starts a fresh run.
		if (!isRun) {
			testThread = new TestThread();
			testThread.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		testThread.interrupt();
		isRun = false;
	}

	/**
	 * Copies the list into itemResult in order. The overall test fails if any entry is false; an
	 * empty list passes.
	 */
	private void setFinalResult(List<Boolean> list) {
		itemResult = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			itemResult[i] = list.get(i);
		}
		if (list.contains(false)) {
			setTestResult(false);
		} else {
			setTestResult(true);
		}
	}

	@Override
	protected String[] getTestItemNameArray() {
		return new String[] { getResources().getString(R.string.ddr_write_test), getResources().getString(R.string.ddr_read_test),
				getResources().getString(R.string.ddr_block_test) };
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return new String[] { String.format(getString(R.string.ddr_write_speed), ddrWriteSpeed), String.format(getString(R.string.ddr_read_speed), ddrReadSpeed),
				String.format(getString(R.string.ddr_block_number), ddrBlock) };
	}

	@Override
	protected String getTestTag() {
		return Constant.item_internal_tag[1];
	}

	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		// Adds one failing entry for each of the three items: write, read and blocks.
		ddrItemResult.add(false);
		ddrItemResult.add(false);
		ddrItemResult.add(false);
		setFinalResult(ddrItemResult);
		setItemResultArray(itemResult);
		showResultActivity();
		return false;
	}

	/**
	 * load doctortool library
	 */
	static {
		System.loadLibrary("doctortool");
	}

	/**
	 * to test DDR write speed and read speed and find if there are error blocks
	 */
	public native static int[] updateIntArray(int[] lintarray);

	class TestThread extends Thread {
		@Override
		public void run() {
			isRun = true;
			// Index 3 is read only by the block check below.
			int[] mCounter = new int[4];// 0:ddrWriteSpeed 1:ddrReadSpeed
										// 2:ddrBlockNumber
			long TimeStart = System.currentTimeMillis();
			// The native call fills mCounter in place, and the time around it is measured.
			updateIntArray(mCounter);
			long TimeEnd = System.currentTimeMillis();
			if (isRun) {
				long TimeDif = TimeEnd - TimeStart;
				for (int i = 0; i < 4; i++) {
					Log.e("MainActivity", "i = " + TimeDif);
				}
				ddrWriteSpeed = mCounter[0];
				ddrReadSpeed = mCounter[1];
				ddrBlock = mCounter[2];

				// Any positive speed counts as a pass.
				if (mCounter[0] > 0) {
					ddrItemResult.add(true);
				} else {
					ddrItemResult.add(false);
				}
				if (mCounter[1] > 0) {
					ddrItemResult.add(true);
				} else {
					ddrItemResult.add(false);
				}
				// The block item passes only when both index 2 and index 3 are zero.
				if (mCounter[2] == 0 && mCounter[3] == 0) {
					ddrItemResult.add(true);
				} else {
					ddrItemResult.add(false);
				}

				try {
					// The wait is 100 times the native run time, so a 50 ms run waits 5000 ms. An
					// interrupt from onStop clears isRun, so no result is shown.
					sleep(100L * TimeDif);
				} catch (InterruptedException e) {
					isRun = false;
					e.printStackTrace();
				}

				if (isRun) {
					setFinalResult(ddrItemResult);
					setItemResultArray(itemResult);
					showResultActivity();
				}
				isRun = false;
			}
		}
	}
}
