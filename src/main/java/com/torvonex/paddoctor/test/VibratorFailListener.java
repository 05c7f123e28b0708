package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

/**
 * "Fail" button of the vibrator dialog: records the item as failed and shows the result screen.
 */
class VibratorFailListener implements DialogInterface.OnClickListener {

	private final VibratorTestActivity activity;

	VibratorFailListener(VibratorTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{false});
		activity.setTestResult(false);
		activity.showResultActivity();
	}
}
