/*
 * Runs a multi-touch check: a PaintView fills the screen, and pressing back passes the test when
 * the view has seen at least two pointers down at once. It then stores that single item result and
 * opens the result screen, with the peak pointer count shown as the item's extra text.
 */
package com.torvonex.paddoctor.test;

import android.os.Bundle;
import android.view.KeyEvent;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.views.PaintView;

public class MultiTouchTestActivity extends TestActivity {

	private final int PASS_POINTER_COUNT = 2;
	private PaintView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new PaintView(this);
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key whatever super returned, so back never closes this screen
		// directly; the result screen is the way out.
		super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a peak of one finger fails, and two or more pass.
			boolean result = view.getMaxPressedPointerCount() >= PASS_POINTER_COUNT;
			setItemResultArray(new boolean[] { result });
			setTestResult(result);
			showResultActivity();
		}
		return true;
	}

	@Override
	protected String[] getTestItemNameArray() {
		return new String[] { getString(R.string.result_touch_base) };
	}

	@Override
	protected String[] getTestItemExtraArray() {
		return new String[] { String.format(getString(R.string.result_touch_extra_base), view.getMaxPressedPointerCount()) };
	}

	@Override
	protected String getTestTag() {
		return Constant.item_peripheral_tag[0];
	}

}
