/*
 * Exercises the speaker test. A started test must have set the music stream to its maximum volume
 * and be playing its clip, and the answer to the hearing question decides pass or fail of the
 * single result item. With a wired headset reported, the ready screen shows a warning instead of
 * starting the test. Confirming that warning closes the ready screen and leaves the tile marked
 * unpassed rather than failed.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTestActivityTest {

	/** Plays the clip at full volume to its end, then answers the question whether it was heard. */
	static void playAndAnswer(Journey j, int button) throws Exception {
		SpeakerTestActivity test = (SpeakerTestActivity) j.start();
		AudioManager am = (AudioManager) test.getSystemService(Context.AUDIO_SERVICE);
		// The music stream must be at its maximum, not merely above zero.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(test.mediaPlayer.isPlaying());
		answer(R.string.Speaker_test_dialog, button);
	}

	/** With a wired headset on, the start button shows messageId instead of opening the test. */
	static Journey refusedWithHeadset(String tag, int messageId) throws Exception {
		// Set on the application's audio service before the tile opens, so the ready screen
		// already sees the headset when start is pressed.
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		am.setWiredHeadsetOn(true);
		Journey j = Journey.tile(tag);
		// Null: the test screen was not opened.
		assertNull(j.start());
		// Compares the latest dialog's text with the string for messageId, so each caller names
		// the warning it expects.
		assertEquals(j.ready.getString(messageId),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return j;
	}

	@Test
	public void heardClipPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("speaker");
		playAndAnswer(j, DialogInterface.BUTTON_POSITIVE);
		// One result item, passed.
		j.result(true, 1);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void notHeardFails() throws Exception {
		Journey j = Journey.tile("speaker");
		playAndAnswer(j, DialogInterface.BUTTON_NEGATIVE);
		j.result(false, 1);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void refusesWithHeadsetPluggedIn() throws Exception {
		Journey j = refusedWithHeadset("speaker", R.string.test_ready_speaker_extra_alert_text);
		// Confirming the warning closes the ready screen rather than starting the test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Journey.idle();
		assertTrue(j.ready.isFinishing());
		// A refusal is stored as unpassed, not as failed or unsupported.
		assertEquals(R.drawable.content_item_unpass, j.tileState());
	}
}
