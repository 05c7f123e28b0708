/*
 * Walks the user through four hardware-key checks in a fixed order: back, power, volume up, volume
 * down, tracked by currentTest from 0 to 3. Back and both volume keys are caught in onKeyDown. The
 * power step is completed by a screen-off broadcast instead, because the key itself is only
 * logged. Each passed or timed-out item appends one entry to keyItemResult, so the list stays in
 * item order. After the last item the list becomes the per-item array and the overall result, and
 * then the result screen is shown.
 */
package com.torvonex.paddoctor.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyTestActivity extends TestActivity {

	TextView keycodeText;
	ImageView keycodeView;
	/**
	 * One entry per finished item, in the order of getTestItemNameArray: true when the key was
	 * seen, false when the item timed out.
	 */
	List<Boolean> keyItemResult = new ArrayList<Boolean>();
	boolean[] itemResult;
	boolean isCurrentTest;
	/**
	 * Index of the key awaited: 0 back, 1 power, 2 volume up, 3 volume down. It is moved forward
	 * by onKeyDown, the screen-off receiver and onTestItemTimeOut.
	 */
	private int currentTest;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_key);
		keycodeView = (ImageView) findViewById(R.id.test_key_imageView);
		keycodeText = (TextView) findViewById(R.id.test_key_textView);

		keycodeText.setText(R.string.backkey_test);
		keycodeView.setImageResource(R.drawable.pic_testing_key_back);
		setOnTestItemTimeOutListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and released only in onDestroy, so the receiver still hears the
		// screen-off broadcast after pressing power has stopped the activity.
		registerKeyReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(keyReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for every key while currentTest is 0 to 3, so wrong keys, including back
		// after step 0, are consumed and only prompt again. Only an out-of-range step falls
		// through to the default handling.
		boolean keyTag = true;
		switch (currentTest) {
		case 0:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				keycodeText.setText(R.string.powerkey_test);
				keycodeView.setImageResource(R.drawable.pic_testing_key_power);
				keyItemResult.add(true);
				// Keeps the display on during the power step, so that only a real power press, not
				// the screen timing out, sends the screen-off broadcast that passes it.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				currentTest = 1;
				goToNext(true);
			    Log.d("CURRENT", currentTest + "");
			} else {
				showToast(R.string.backkey_test, Toast.LENGTH_SHORT);
			}
			break;
		case 1:
			// the power key step is completed by the screen-off broadcast
			if (keyCode == KeyEvent.KEYCODE_POWER) {
			    Log.d("CURRENT", currentTest + "");
			} else {
				showToast(R.string.powerkey_test, Toast.LENGTH_SHORT);
			}
			break;
		case 2:
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				keycodeText.setText(R.string.volume_keydown_test);
				keycodeView
						.setImageResource(R.drawable.pic_testing_key_volume_down);
				keyItemResult.add(true);
				goToNext(true);
				currentTest = 3;
				Log.d("CURRENT", currentTest + "");
			} else {
				showToast(R.string.volume_keyup_test, Toast.LENGTH_SHORT);
			}
			break;
		case 3:
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				keyItemResult.add(true);
				// Example: back timed out and the other three were pressed, which gives [false,
				// true, true, true], so the overall result is false.
				setFinalResult(keyItemResult);

				setItemResultArray(itemResult);
				goToNext(false);
				showResultActivity();
			} else {
				showToast(R.string.volume_keydown_test, Toast.LENGTH_SHORT);
			}
			break;
		default:
			keyTag = super.onKeyDown(keyCode, event);
			break;
		}
		return keyTag;
	}

	/**
	 * Cancels the previous prompt before showing a new one, so repeated wrong keys do not queue up
	 * toasts.
	 */
	private void showToast(int textid, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, textid, duration);
		mToast.show();
	}

	/**
	 * Copies the list into itemResult and sets the overall result to true only when no entry is
	 * false. An empty list gives an empty array and a true result.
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

	private BroadcastReceiver keyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Screen-off at any other step is ignored, so turning the display off before back
				// is pressed does not count.
				if (currentTest == 1) {

					keycodeText.setText(R.string.volume_keyup_test);
					keycodeView
							.setImageResource(R.drawable.pic_testing_key_volume_up);
					keyItemResult.add(true);
					// The power step is done, so the display may time out again.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					goToNext(false);
					currentTest = 2;
				    Log.d("CURRENT", currentTest + "");
				}

			}
		}
	};

	private void registerKeyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(keyReceiver, intentFilter);
	}

	@Override
	protected String[] getTestItemNameArray() {
		return new String[] {
				getResources().getString(R.string.backkey),
				getResources().getString(R.string.powerkey),
				getResources().getString(R.string.volume_keyup),
				getResources().getString(R.string.volume_keydown) };
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return null;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_peripheral_tag[7];
	}

	/**
	 * Marks the timed-out item false and moves the prompt and currentTest on to the next key
	 * itself. Returns true for items 0 to 2 and false on item 3, where the result screen is shown
	 * instead; other indexes change nothing.
	 */
	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		boolean isChangedNextItem = false;
		switch (currentSubItemIntex) {
		case 0:
			isChangedNextItem = true;
			keyItemResult.add(false);
			keycodeText.setText(R.string.powerkey_test);
			keycodeView.setImageResource(R.drawable.pic_testing_key_power);
			// as after a back press: a screen timeout must not pass the power step
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			currentTest = 1;
			break;
		case 1:
			isChangedNextItem = true;
			keyItemResult.add(false);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			keycodeText.setText(R.string.volume_keyup_test);
			keycodeView.setImageResource(R.drawable.pic_testing_key_volume_up);
			currentTest = 2;
			break;
		case 2:
			isChangedNextItem = true;
			keyItemResult.add(false);
			keycodeText.setText(R.string.volume_keydown_test);
			keycodeView
					.setImageResource(R.drawable.pic_testing_key_volume_down);
			currentTest = 3;
			break;
		case 3:
			keyItemResult.add(false);
			setFinalResult(keyItemResult);
			setItemResultArray(itemResult);
			showResultActivity();
			break;

		default:
			break;
		}
		return isChangedNextItem;
	}
}
