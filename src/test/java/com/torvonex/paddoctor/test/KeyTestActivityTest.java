/*
 * Plays the key screen from its tile: Back, a screen-off broadcast, Volume Up, then Volume Down,
 * which gives four passing items and a passing tile.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyTestActivityTest {

	@Test
	public void keysInTurnPassFromTileToResult() throws Exception {
		Journey j = Journey.tile("key");
		KeyTestActivity test = (KeyTestActivity) j.start();
		test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the screen-off broadcast before the volume keys are pressed.
		Journey.idle();
		test.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		test.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		j.result(true, 4);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}
}
