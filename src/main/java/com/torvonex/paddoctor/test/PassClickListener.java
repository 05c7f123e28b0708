package com.torvonex.paddoctor.test;

import android.content.DialogInterface;

import com.torvonex.paddoctor.TestActivity;

/**
 * "Pass" button of a yes-or-no dialog: records the item as passed and shows the result screen.
 */
class PassClickListener implements DialogInterface.OnClickListener {

	private final TestActivity activity;

	PassClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setItemResultArray(new boolean[]{true});
		activity.setTestResult(true);
		activity.showResultActivity();
	}
}
