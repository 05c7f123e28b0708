/*
 * Runs the vibrator test without a tile. start builds TestReadyActivity from an intent whose
 * bundle names the test class, and Journey.open presses its start button. The vibration is read
 * back from Robolectric's vibrator shadow. The test polls for up to six seconds until the test's
 * own thread stops the motor and shows the felt-it dialog. The answer, or a forced timeout, sets
 * the single result item, which is checked through the state saved under the tag vibrator. A
 * shadow vibrator without hardware makes start return null and stores unsupported.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.ResultActivity;
import com.torvonex.paddoctor.TestReadyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/** A screen with no tile, opened as TestReadyActivity opens any class named in its bundle. */
@RunWith(RobolectricTestRunner.class)
public class VibratorTestActivityTest {

	/** The ready screen for cls, its start button pressed: the started test, or null if refused. */
	static ActivityController<? extends Activity> start(Class<? extends Activity> cls) throws Exception {
		// Every MediaPlayer data source gets a 250 ms duration and no preparation delay; without
		// such an entry the shadow player rejects the data source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		Bundle bundle = new Bundle();
		// The ready screen takes the class to start, by name, from this bundle, which travels in
		// the intent under KEY_TEST_READY_BUNDLE.
		bundle.putString(Constant.KEY_TEST_READY_CLASS, cls.getName());
		TestReadyActivity ready = Robolectric.buildActivity(TestReadyActivity.class,
				new Intent().putExtra(Constant.KEY_TEST_READY_BUNDLE, bundle)).setup().get();
		// The started test's controller, or null when start is refused.
		return Journey.open(ready);
	}

	private static ShadowVibrator vibrator() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void vibratesThenAsksAndYesPasses() throws Exception {
		ActivityController<? extends Activity> test = start(VibratorTestActivity.class);
		assertTrue(vibrator().isVibrating());
		// In Vibrator pattern form: wait 500 ms, then vibrate for 2000 ms.
		assertArrayEquals(new long[] { 500, 2000 }, vibrator().getPattern());
		// the vibration thread stops the motor and asks after its 3 s
		AlertDialog dialog = null;
		// Up to 60 polls of 100 ms, about 6 s, each running the main looper so a dialog posted
		// from the worker thread gets shown.
		for (int i = 0; i < 60 && dialog == null; i++) {
			Thread.sleep(100);
			Journey.idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		// The motor was stopped before the question came up.
		assertTrue(vibrator().isCancelled());
		assertEquals(test.get().getString(R.string.vibrator_felt_or_not), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The single item, passed.
		Journey.result(test, true, 1);
		assertEquals(R.drawable.content_item_pass, Journey.savedState("vibrator"));
	}

	@Test
	public void timeoutFails() throws Exception {
		ActivityController<? extends Activity> test = start(VibratorTestActivity.class);
		((VibratorTestActivity) test.get()).onTestItemTimeOut(0);
		// The forced timeout fails the only item.
		Journey.result(test, false, 1);
		assertEquals(R.drawable.content_item_fail, Journey.savedState("vibrator"));
	}

	@Test
	public void noVibratorRefusesAsUnsupported() throws Exception {
		// Set before start, because the check for a vibrator happens when the start button is
		// pressed.
		vibrator().setHasVibrator(false);
		assertNull(start(VibratorTestActivity.class));
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("vibrator"));
	}
}
