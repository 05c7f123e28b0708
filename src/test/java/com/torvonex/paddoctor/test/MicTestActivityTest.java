package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MicTestActivityTest {

	/**
	 * The mic hears a steady tone of byte 7; after five seconds the recording stops and is played
	 * back; at its end the user answers whether it was heard.
	 */
	static void recordPlayAndAnswer(Journey j, int button) throws Exception {
		recordPlayAndAnswer(j, button, true);
	}

	/** Without playable, the recording cannot be played back and the question comes at once. */
	static void recordPlayAndAnswer(Journey j, int button, boolean playable) throws Exception {
		AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(5); // a real read blocks until the buffer is filled
				} catch (InterruptedException e) {
					return 0;
				}
				Arrays.fill(data, offset, offset + size, (byte) 7);
				reads.incrementAndGet();
				return size;
			}
		});
		MicTestActivity test = (MicTestActivity) j.start();
		File wav = new File(test.getCacheDir(), "mic_record.amr");
		if (!playable) {
			ShadowMediaPlayer.addException(DataSource.toDataSource(test, Uri.parse(wav.getCanonicalPath())),
					new IOException("unreadable"));
		}
		for (int i = 0; i < 500 && (!test.mHandler.hasMessages(1) || reads.get() < 3); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		byte[] bytes = Files.readAllBytes(wav.toPath());
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		assertTrue(bytes.length > 44 && bytes[44] == 7 && bytes[bytes.length - 1] == 7);
		if (playable) {
			assertEquals(DataSource.toDataSource(test, Uri.parse(wav.getCanonicalPath())),
					shadowOf(test.mediaPlayer).getDataSource());
			assertTrue(test.mediaPlayer.isPlaying());
		}
		Journey.answer(R.string.Mic_test_dialog, button);
	}

	@Test
	public void heardRecordingPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("mic");
		recordPlayAndAnswer(j, DialogInterface.BUTTON_POSITIVE);
		j.result(true, 1);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	/** A recording that cannot be played back is asked about at once; not heard, it fails. */
	@Test
	public void notHeardFails() throws Exception {
		Journey j = Journey.tile("mic");
		recordPlayAndAnswer(j, DialogInterface.BUTTON_NEGATIVE, false);
		j.result(false, 1);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void refusesWithHeadsetPluggedIn() throws Exception {
		Journey j = SpeakerTestActivityTest.refusedWithHeadset("mic", R.string.test_ready_mic_extra_alert_text);
		assertEquals(R.drawable.content_item_unpass, j.tileState());
	}
}
