/*
 * Measures internal storage throughput on a worker thread, first by writing a 5 MiB buffer of 0xFF
 * bytes ten times to a private app file, then by reading it back ten times. currentTest moves the
 * worker from the write phase (0) to the read phase (1). Each phase appends to nandItemResult
 * whether its file calls succeeded, and after the read phase that list becomes the item and
 * overall results before the result screen opens. isRun is shared between the lifecycle callbacks
 * and the worker: onPause clears it and interrupts the worker, and onResume starts a fresh worker
 * that carries on from the current phase. The speeds in MiB/s appear only as extra text.
 */
package com.torvonex.paddoctor.test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NandTestActivity extends TestActivity {

	TextView nandText;
	ImageView nandView;

	Handler mHandler = new Handler();

	/**
	 * Elapsed milliseconds of the last write or read phase, used to scale the pause after that
	 * phase.
	 */
	long readTime;
	long writeTime;

	String FILENAME = "binary_file";
	double finalReadSpeed = 0;
	double finalWriteSpeed = 0;

	private static final int FILE_SIZE = 5 * 1024 * 1024; /* 5M */
	private static final int REPEAT_TIME = 10;

	private byte[] writeData;
	private Thread wrThread;
	private boolean isRun;
	/** Set when opening, writing or reading the test file fails; that item then fails. */
	private boolean writeFailed, readFailed;

	/**
	 * Phase index the worker switches on; only the worker advances it, so a restarted worker
	 * resumes where the last one stopped.
	 */
	private int currentTest;
	private List<Boolean> nandItemResult = new ArrayList<Boolean>();
	boolean[] itemResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_nand);
		nandView = (ImageView) findViewById(R.id.test_nand_imageView);
		nandText = (TextView) findViewById(R.id.test_nand_textView);
		nandText.setText(R.string.nand_write_test);
		isRun = true;
		wrThread = new WRThread();
		wrThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already set isRun and started a worker, so the first resume does not start
		// a second one.
		if (!isRun) {
			wrThread = new WRThread();
			wrThread.start();
		}
	}

	@Override
	protected void onPause() {
		// The flag is cleared before the interrupt so the worker's loop ends once the interrupted
		// sleep returns.
		isRun = false;
		wrThread.interrupt();
		super.onPause();
	}

	private class WRThread extends Thread {

		@Override
		public void run() {
			isRun = true;
			while (isRun) {
				try {
					switch (currentTest) {
					case 0:
						writeData();
						// 稍微停顿一会儿
						try {
							// The pause is fifteen times the measured phase time, e.g. a 400 ms
							// write gives a 6 s pause. If it is interrupted, the loop still
							// records and advances this phase before it exits.
							Thread.sleep(writeTime * 15);
						} catch (InterruptedException e) {
							isRun = false;
							e.printStackTrace();
						}
						// Each completed phase records whether its file work succeeded. Speed does
						// not decide the result.
						nandItemResult.add(!writeFailed);
						currentTest++;
						break;
					case 1:
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								nandText.setText(R.string.nand_read_test);
							}
						});
						readData();
						// 稍微停顿一会儿
						try {
							Thread.sleep(readTime * 15);
						} catch (InterruptedException e) {
							isRun = false;
							e.printStackTrace();
						}
						// Results are published only if the pause was not interrupted, and the
						// worker then ends; a worker resumed after an interrupt reads again.
						if (isRun) {
							nandItemResult.add(!readFailed);
							setFinalResult(nandItemResult);
							setItemResultArray(itemResult);
							showResultActivity();
							isRun = false;
						}
						break;

					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			isRun = false;
			SystemClock.sleep(500);

		}
	};

	private void writeData() throws IOException {
		writeData = new byte[FILE_SIZE];

		// The fill stops early if isRun clears, leaving the rest of the buffer zero.
		for (int i = 0; i < writeData.length && isRun; i++) {
			writeData[i] = (byte) 0xFF;
		}

		FileOutputStream output = null;
		long startWriteTime = System.currentTimeMillis();
		long endWriteTime = 0;
		// MODE_PRIVATE replaces the file on each open, so the file stays one buffer long.
		// endWriteTime is taken after every pass, so after the loop it marks the end of the last
		// one.
		for (int i = 0; i < REPEAT_TIME; i++) {
			try {
				output = openFileOutput(FILENAME, Context.MODE_PRIVATE);
				output.write(writeData);
			} catch (IOException e) {
				writeFailed = true;
				e.printStackTrace();
			} finally {
				if (output != null)
					output.close();
			}
			endWriteTime = System.currentTimeMillis();
		}

		// Worked example: 5242880 bytes × 10 × 1000 / 2000 ms / 1048576 = 25 MiB/s. In double
		// arithmetic a zero elapsed time gives Infinity, not an exception.
		writeTime = endWriteTime - startWriteTime;

		// 字节数 * 1000 / 毫秒数 / 2^20 = MB/s
		finalWriteSpeed = (double) FILE_SIZE * REPEAT_TIME * 1000
				/ (endWriteTime - startWriteTime)
				/ Math.pow(2.00, 20);

	}

	private void readData() throws IOException {
		byte[] readBuffer = new byte[FILE_SIZE];
		FileInputStream input = null;
		long startReadTime = System.currentTimeMillis();
		// Checking isRun lets a pause cut the reads short.
		for (int i = 0; i < REPEAT_TIME && isRun; i++) {
			try {
				input = openFileInput(FILENAME);
				// Only an IOException marks the read as failed; the bytes read are not compared
				// with what was written.
				input.read(readBuffer);
			} catch (IOException e) {
				readFailed = true;
				e.printStackTrace();
			} finally {
				if (input != null)
					input.close();
			}
		}
		long endReadTime = System.currentTimeMillis();
		readTime = endReadTime - startReadTime;
		finalReadSpeed = (double) FILE_SIZE * REPEAT_TIME * 1000
				/ (endReadTime - startReadTime)
				/ Math.pow(2.00, 20);
	}

	/**
	 * Copies the list in order (write, then read) into itemResult, and the test passes only if no
	 * entry is false, e.g. [true, false] fails.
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
		return new String[] {
				getResources().getString(R.string.nand_write_test_result),
				getResources().getString(R.string.nand_read_test_result) };
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return new String[] {
				String.format(getString(R.string.nand_write_speed), finalWriteSpeed),
				String.format(getString(R.string.nand_read_speed), finalReadSpeed) };
	}

	@Override
	protected String getTestTag() {
		return Constant.item_internal_tag[0];
	}

}
