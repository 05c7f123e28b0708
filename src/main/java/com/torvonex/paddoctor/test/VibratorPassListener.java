package com.torvonex.paddoctor.test;

/**
 * "Pass" button of the vibrator dialog: records the item as passed and shows the result screen.
 */
class VibratorPassListener extends PassClickListener {

	VibratorPassListener(VibratorTestActivity activity) {
		super(activity);
	}
}
