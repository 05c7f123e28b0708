package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeakerMicTestActivityTest {

	/** The paid-version gate: the test never opens, and the dialog's button offers the store page. */
	@Test
	public void neverOpensAndOffersStorePage() throws Exception {
		Journey j = Journey.tile("speakermic");
		assertNull(j.start());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(j.ready.getString(R.string.get_pro_version_speakermic), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Journey.idle();
		Intent store = shadowOf(j.ready).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.torvonex.paddoctor.pro", store.getDataString());
		assertNull(shadowOf(j.ready).getNextStartedActivity());
		// onPrepareTest stores state 0 for the tag, which the tile shows as passed
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}
}
