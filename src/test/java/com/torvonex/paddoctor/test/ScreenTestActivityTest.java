/*
 * Walks the screen test through its fixed sequence of taps on the drawing view and two dialog
 * answers, then checks the tile. A clean run answers negative to the dead-pixel question and
 * positive to the colour question. A positive dead-pixel answer gives a failing tile, and so does
 * a negative colour answer.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.answer;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTestActivityTest {

	/**
	 * Each tap is one gesture of down then up at (50, 50); both events share the down time t, and
	 * the up comes 50 ms later.
	 */
	static void tap(View view, int times) {
		for (int i = 0; i < times; i++) {
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
			// Runs queued main-thread work after every tap, so one tap's effect is done before the
			// next.
			Journey.idle();
		}
	}

	/** Six colour taps, the dead-pixel question, the scale image, then the colour question. */
	private static Journey run(int deadPixels, int coloursRight) throws Exception {
		Journey j = Journey.tile("screen");
		ScreenTestActivity test = (ScreenTestActivity) j.start();
		// Six taps step through the colour screens before the dead-pixel question appears.
		tap(test.mLCDDraw, 6);
		answer(R.string.bad_point_dialog, deadPixels);
		// Two more taps: the scale image, then on to the colour question.
		tap(test.mLCDDraw, 2);
		answer(R.string.color_dialog, coloursRight);
		return j;
	}

	@Test
	public void cleanScreenPassesFromTileToResult() throws Exception {
		Journey j = run(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
		j.result(true, 2);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void deadPixelsOrWrongColoursFail() throws Exception {
		Journey dead = run(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		dead.result(false, 2);
		assertEquals(R.drawable.content_item_fail, dead.tileState());
		// A second journey in the same test, so the tile state is checked once per failing cause.
		Journey colours = run(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE);
		colours.result(false, 2);
		assertEquals(R.drawable.content_item_fail, colours.tileState());
	}
}
