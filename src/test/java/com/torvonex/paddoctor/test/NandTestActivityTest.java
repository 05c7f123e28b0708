package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NandTestActivityTest {

	/** Waits for the worker thread of a test to open the result screen. */
	static void awaitFinish(android.app.Activity test, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!test.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
	}

	@Test
	public void writeThenReadPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("internal_storage");
		NandTestActivity test = (NandTestActivity) j.start();
		awaitFinish(test, 60000);
		// one worker ran, and it ends with its result: no second result screen
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == NandTestActivity.class) {
				t.join(10000);
				assertFalse(t.isAlive());
			}
		}
		// as the system does once a screen finishes
		j.test.pause();
		assertTrue(test.finalWriteSpeed > 0 && test.finalReadSpeed > 0);
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertNull(shadowOf(test).getNextStartedActivity());
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	/** Storage that cannot take the test file, here a folder in its place, fails both items. */
	@Test
	public void unwritableStorageFailsBothItems() throws Exception {
		assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "binary_file").mkdirs());
		Journey j = Journey.tile("internal_storage");
		awaitFinish(j.start(), 60000);
		j.test.pause();
		assertArrayEquals(new boolean[] { false, false }, items(j.result(false, 2)));
	}
}
