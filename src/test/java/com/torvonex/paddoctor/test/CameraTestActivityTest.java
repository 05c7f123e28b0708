/*
 * Takes the camera item through the front camera, then the back camera, answering each picture's
 * dialog, then the pro-version offer. The shared path hands the preview its surface, clicks the
 * shutter and passes a small JPEG to onPictureTaken itself; the back camera also gets a successful
 * autofocus first. The two answers become the two result rows in order: front, then back. A shadow
 * whose open() throws once its allowance is used up shows that a camera that cannot be opened
 * fails both items.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.answer;
import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

	/**
	 * Reads the private mCamera field, so it returns whichever camera the activity holds at the
	 * moment of the call; it is read again after the switch to the back camera.
	 */
	private static Camera camera(CameraTestActivity test) throws Exception {
		Field f = CameraTestActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		return (Camera) f.get(test);
	}

	/** What the camera hands the jpeg callback once the shutter has fired. */
	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 64x48 bitmap at quality 90 is enough, since the user's answer, not the picture,
		// decides the item.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * The front camera's picture, then the back camera's after its focus, each judged in its
	 * dialog; ends at the paid blemish stage's offer.
	 */
	private static Journey frontThenBack(int frontClear, int backClear) throws Exception {
		Journey j = Journey.tile("camera");
		CameraTestActivity test = (CameraTestActivity) j.start();
		// The front camera is id 1 and opens first.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Robolectric makes no surface: the test tells the preview its surface exists
		SurfaceView preview = (SurfaceView) ((FrameLayout) test.findViewById(R.id.camera_preview)).getChildAt(0);
		((android.view.SurfaceHolder.Callback) preview).surfaceCreated(preview.getHolder());
		assertTrue(shadowOf(camera(test)).isPreviewing());
		test.findViewById(R.id.id_takepicture_button).performClick();
		test.onPictureTaken(jpeg(), camera(test));
		answer(R.string.camera_clear_or_not, frontClear);

		// Answering the front picture makes the activity open camera 0, the back one, with its
		// preview running.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Camera back = camera(test);
		assertTrue(shadowOf(back).isPreviewing());
		test.findViewById(R.id.id_takepicture_button).performClick();
		// The back camera's shutter waits for focus, so a successful autofocus is delivered before
		// the picture.
		shadowOf(back).invokeAutoFocusCallback(true, back);
		test.onPictureTaken(jpeg(), back);
		answer(R.string.camera_clear_or_not, backClear);
		return j;
	}

	@Test
	public void clearFrontAndBackPicturesPassFromTileToResult() throws Exception {
		Journey j = frontThenBack(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		// Declining the offer leads straight to the result screen.
		answer(R.string.get_pro_version_camera_blemesh, DialogInterface.BUTTON_NEGATIVE);
		// the shown picture is taken down before its bitmap is freed
		assertNull(((ImageView) j.test.get().findViewById(R.id.id_imageView_show)).getDrawable());
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void blurredPictureFailsAndBlemishStageOnlyOffersTheProVersion() throws Exception {
		Journey j = frontThenBack(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
		answer(R.string.get_pro_version_camera_blemesh, DialogInterface.BUTTON_POSITIVE);
		// the store page opens last, after the result screen
		Intent store = shadowOf(j.test.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://"));
		assertArrayEquals(new boolean[] { false, true }, items(j.result(false, 2)));
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}

	/** A camera another app takes once free more opens have been made; then it cannot be opened. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Opens still allowed; the post-decrement means free = 1 lets one open through (free
		 * becomes 0) and makes the next one throw.
		 */
		static int free;

		@Implementation
		protected static Camera open(int cameraId) {
			if (free-- <= 0) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected static Camera open() {
			// The no-argument open uses camera 0 and draws on the same allowance.
			return open(0);
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void busyCameraFailsBothItems() throws Exception {
		// An allowance of zero makes the very first open throw.
		ShadowBusyCamera.free = 0;
		Journey j = Journey.tile("camera");
		j.start();
		// Both items fail, giving two false rows.
		assertArrayEquals(new boolean[] { false, false }, items(j.result(false, 2)));
	}
}
