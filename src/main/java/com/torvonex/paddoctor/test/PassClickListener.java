package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

/**
 * "Pass" button of the flashlight dialog: records the item as passed and shows the result screen.
 */
class PassClickListener implements DialogInterface.OnClickListener {

	private final FlashLightTestActivity activity;

	PassClickListener(FlashLightTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{true});
		activity.setTestResult(true);
		activity.showResultActivity();
	}
}
