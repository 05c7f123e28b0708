/*
 * Drives the headset screen from its tile using broadcasts. A plug intent with state 1 passes the
 * insert item and switches the prompt to the remove instruction, and an audio-becoming-noisy
 * broadcast then passes the remove item. A noisy broadcast before any plug and the sticky plug
 * replayed on resume add nothing. A timeout on item 1 fails only that item.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.media.AudioManager;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.MyApplication;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTestActivityTest {

	/** The plug broadcast a device sends when a headset goes in: the insert item passes. */
	static HeadsetTestActivity plugIn(Journey j) throws Exception {
		HeadsetTestActivity test = (HeadsetTestActivity) j.start();
		// In ACTION_HEADSET_PLUG, a "state" of 1 means plugged in.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Journey.idle();
		// The prompt changing to the remove text shows that the insert step was counted.
		assertEquals(test.getString(R.string.headset_out_test), test.headsetText.getText().toString());
		return test;
	}

	@Test
	public void plugThenUnplugPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("headset");
		plugIn(j);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		j.result(true, 2);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	/** Output leaving before any plug, and the sticky plug replayed on resume, count for nothing. */
	@Test
	public void earlyNoisyAndReplayedPlugDoNotCount() throws Exception {
		Journey j = Journey.tile("headset");
		HeadsetTestActivity test = (HeadsetTestActivity) j.start();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Journey.idle();
		// A noisy broadcast with no plug yet leaves the screen running.
		assertFalse(test.isFinishing());
		// Being sticky, the plug is delivered again to receivers registered after the pause and
		// resume.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Journey.idle();
		j.test.pause().resume();
		Journey.idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		j.result(true, 2);
		// Exactly two stored results show that the replayed plug added no extra entry.
		assertEquals(2, ((MyApplication) RuntimeEnvironment.getApplication()).getTestItemHolder().getResultArray().length);
	}

	@Test
	public void timeoutOnRemoveFailsThatItem() throws Exception {
		Journey j = Journey.tile("headset");
		// Timing out item 1 after a real plug gives {true, false}.
		plugIn(j).onTestItemTimeOut(1);
		assertArrayEquals(new boolean[] { true, false }, items(j.result(false, 2)));
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}
}
