/*
 * Drives the flashlight screen through the ready screen. The torch goes on, goes off after two
 * seconds, and then a yes/no dialog appears whose answer becomes the single result item and the
 * stored "flashlight" state. A camera with no flash modes is refused and stored as unsupported.
 * When the busy-camera shadow is active, the question still comes, and "no" fails.
 */
package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A screen with no tile, opened through the ready screen (see VibratorTestActivityTest.start). */
@RunWith(RobolectricTestRunner.class)
public class FlashLightTestActivityTest {

	/** Camera 0's parameters, which every later Camera.open(0) shares. */
	private static Camera.Parameters camera() {
		// Used before the screen starts, so the flash modes set or removed here are what the
		// screen later reads.
		return Camera.open().getParameters();
	}

	/** Torch on, off after 2 s, then the question; the answer gives the result. */
	private static ActivityController<? extends Activity> answer(int button) throws Exception {
		Camera.Parameters camera = camera();
		// Set before start so that the ready screen's check finds torch support; the
		// cameraWithoutFlash test shows that start returns null without it.
		shadowOf(camera).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		ActivityController<? extends Activity> test = VibratorTestActivityTest.start(FlashLightTestActivity.class);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getFlashMode());
		// Running two seconds of main-looper time fires the delayed switch-off, which lies between
		// the torch-on and torch-off asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getFlashMode());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is checked by its message so the click goes to the flashlight question
		// and not to some earlier dialog.
		assertEquals(test.get().getString(R.string.flashLight_or_not), shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		return test;
	}

	@Test
	public void torchOnThenOffAndYesPasses() throws Exception {
		Journey.result(answer(DialogInterface.BUTTON_POSITIVE), true, 1);
		assertEquals(R.drawable.content_item_pass, Journey.savedState("flashlight"));
	}

	@Test
	public void noAnswerFails() throws Exception {
		Journey.result(answer(DialogInterface.BUTTON_NEGATIVE), false, 1);
		assertEquals(R.drawable.content_item_fail, Journey.savedState("flashlight"));
	}

	@Test
	public void cameraWithoutFlashRefusesAsUnsupported() throws Exception {
		// Removing the key leaves no supported flash modes, so the screen never opens and start
		// gives null.
		camera().remove("flash-mode-values");
		assertNull(VibratorTestActivityTest.start(FlashLightTestActivity.class));
		assertEquals(R.drawable.content_item_unsupport, Journey.savedState("flashlight"));
	}

	/** Another app takes the camera after the ready screen's check: no torch, and the question. */
	@Test
	@Config(shadows = CameraTestActivityTest.ShadowBusyCamera.class)
	public void cameraTakenAfterTheCheckStillAsks() throws Exception {
		// The field is static, so it is set before start and holds for this test's camera opens.
		CameraTestActivityTest.ShadowBusyCamera.free = 1;
		ActivityController<? extends Activity> test = VibratorTestActivityTest.start(FlashLightTestActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Nothing here asserts the torch state; only that "no" gives one failed item.
		Journey.result(test, false, 1);
	}
}
