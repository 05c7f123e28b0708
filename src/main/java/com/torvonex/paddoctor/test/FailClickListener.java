package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

/**
 * "Fail" button of the flashlight dialog: records the item as failed and shows the result screen.
 */
class FailClickListener implements DialogInterface.OnClickListener {

	private final FlashLightTestActivity activity;

	FailClickListener(FlashLightTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{false});
		activity.setTestResult(false);
		activity.showResultActivity();
	}
}
