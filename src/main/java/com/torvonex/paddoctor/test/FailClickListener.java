package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

import com.torvonex.paddoctor.TestActivity;

/**
 * "Fail" button of a yes-or-no dialog: records the item as failed and shows the result screen.
 */
class FailClickListener implements DialogInterface.OnClickListener {

	private final TestActivity activity;

	FailClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{false});
		activity.setTestResult(false);
		activity.showResultActivity();
	}
}
