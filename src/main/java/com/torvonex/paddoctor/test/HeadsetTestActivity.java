package com.torvonex.paddoctor.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Two sub-items in the order of getTestItemNameArray: insert, then remove. headerItemResult
 * collects one entry per item in that order.
 */
public class HeadsetTestActivity extends TestActivity {

	TextView headsetText;
	ImageView headsetView;
	List<Boolean> headerItemResult = new ArrayList<Boolean>();
	boolean[] itemResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_headset);
		
		headsetView = (ImageView) findViewById(R.id.test_headerset_imageView);
		headsetText = (TextView) findViewById(R.id.test_headerset_textView);
		headsetText.setText(R.string.headset_insert_test);
		setOnTestItemTimeOutListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so each resume has exactly one
		// registration.
		registerHeadsetPlugReceiver();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(headsetPlugReceiver);
		super.onPause();
	}

	private void registerHeadsetPlugReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/**
	 * Broadcast Receiver
	 */
	private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Becoming-noisy fires when output leaves the headset, which completes the remove
			// item. Before a plug has been seen it is ignored.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action) && !headerItemResult.isEmpty()) {
				headerItemResult.add(true);
				setFinalResult(headerItemResult);
				setTestResult(true);
				setItemResultArray(itemResult);
				showResultActivity();
			}
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				if (intent.hasExtra("state")) {
					// A headset plug state of 1 means plugged in. Unplug (state 0) is ignored here
					// because the becoming-noisy broadcast ends the test. The plug broadcast is
					// sticky, so a headset already inserted passes this item as soon as the
					// receiver registers; on later registrations it is counted no more.
					if (intent.getIntExtra("state", -1) == 1 && headerItemResult.isEmpty()) {
						headsetText.setText(R.string.headset_out_test);
						headerItemResult.add(true);
						goToNext(true);
					}
				}
			}

		}
	};

	@Override
	protected String[] getTestItemNameArray() {

		return new String[] {
				getResources().getString(R.string.insert_test),
				getResources().getString(R.string.out_test) };

	}

	@Override
	protected String[] getTestItemExtraArray() {
		return null;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_peripheral_tag[5];
	}

	
	
	/**
	 * A timeout fails the items not yet passed, so the list holds one entry per item, and ends the
	 * test.
	 */
	@Override
	protected boolean onTestItemTimeOut(int currentSubItemIntex) {
		while (headerItemResult.size() < 2) {
			headerItemResult.add(false);
		}
		setFinalResult(headerItemResult);
		setItemResultArray(itemResult);
		showResultActivity();
		return false;
	}

	/**
	 * Copies the list into itemResult in order. The overall result fails if any entry is false; an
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
}
