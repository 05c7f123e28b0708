package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

/**
 * "Pass" button of the vibrator dialog: records the item as passed and shows the result screen.
 */
class VibratorPassListener implements DialogInterface.OnClickListener {

	private final VibratorTestActivity activity;

	VibratorPassListener(VibratorTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{true});
		activity.setTestResult(true);
		activity.showResultActivity();
	}
}
