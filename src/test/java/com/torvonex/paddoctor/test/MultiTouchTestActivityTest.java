/*
 * Fakes finger touches on the multi-touch screen opened from its tile. Fingers go down one after
 * another in a single gesture, the first finger lifts, and Back ends the test. Two fingers pass
 * and one finger fails. The surface shadow's holder is replaced first, so the paint view gets a
 * real canvas to draw on.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchTestActivityTest {

	/** Touches the screen with that many fingers at once, then presses Back to end the test. */
	static void touchThenBack(MultiTouchTestActivity test, int fingers) {
		// A device's surface gives the paint view a canvas; Robolectric's holder gives null.
		Object surface = Shadow.extract(((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0));
		// Without this holder, lockCanvas returns null and the paint view has nothing to draw on;
		// here it returns a 320x470 bitmap canvas.
		ReflectionHelpers.setField(surface, "fakeSurfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
			}
		});
		test.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
		for (int n = 2; n <= fingers; n++) {
			// Each added finger carries its pointer index in the action bits: for n = 2, index 1
			// shifted by 8 ORed with ACTION_POINTER_DOWN (5) gives 0x105, with two pointers in the
			// event.
			test.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN
					| ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT), n));
		}
		// The up event carries a single pointer, which ends the gesture.
		test.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1));
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static MotionEvent event(int action, int pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Fingers sit 120 px apart on one row, at x = 60, 180 and 300, all inside the 320 px
			// canvas.
			coords[i].x = 60 + 120 * i;
			coords[i].y = 200;
		}
		long t = SystemClock.uptimeMillis();
		// The down time and event time are both now; pressure and size are 1, and the source is
		// the touchscreen.
		return MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void twoFingersPassFromTileToResult() throws Exception {
		Journey j = Journey.tile("nulti_touch");
		touchThenBack((MultiTouchTestActivity) j.start(), 2);
		j.result(true, 1);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void oneFingerFails() throws Exception {
		Journey j = Journey.tile("nulti_touch");
		touchThenBack((MultiTouchTestActivity) j.start(), 1);
		j.result(false, 1);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}
}
