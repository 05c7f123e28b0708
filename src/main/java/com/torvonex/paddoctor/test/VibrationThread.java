package com.torvonex.paddoctor.test;

import com.torvonex.paddoctor.R;

/**
 * Lets the vibrator run its pattern for the activity's timeoutMillis, then stops it and asks the
 * user on the main thread whether the device vibrated. Leaving the activity (onPause clears
 * running) ends the wait without asking.
 */
class VibrationThread extends Thread {

	private final VibratorTestActivity activity;

	VibrationThread(VibratorTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.running = true;
		try {
			sleep(activity.timeoutMillis);
		} catch (InterruptedException e) {
			return;
		}
		if (!activity.running) {
			return;
		}
		activity.running = false;
		activity.vibrator.cancel();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showDialog(activity.getString(R.string.vibrator_test),
						activity.getString(R.string.vibrator_felt_or_not),
						activity.getString(R.string.item_pass),
						activity.getString(R.string.item_fail));
			}
		});
	}
}
