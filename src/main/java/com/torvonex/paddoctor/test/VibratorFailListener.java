package com.torvonex.paddoctor.test;

/**
 * "Fail" button of the vibrator dialog: records the item as failed and shows the result screen.
 */
class VibratorFailListener extends FailClickListener {

	VibratorFailListener(VibratorTestActivity activity) {
		super(activity);
	}
}
