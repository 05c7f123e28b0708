package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.test.OrientationTestActivityTest.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NandTestActivityTest {

	/** Waits for the worker thread of a test to open the result screen. */
	static void awaitFinish(android.app.Activity test, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!test.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	@Test
	public void writeThenReadPassesFromTileToResult() throws Exception {
		Journey j = Journey.tile("internal_storage");
		NandTestActivity test = (NandTestActivity) j.start();
		awaitFinish(test, 60000);
		assertTrue(test.finalWriteSpeed > 0 && test.finalReadSpeed > 0);
		assertArrayEquals(new boolean[] { true, true }, items(j.result(true, 2)));
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}
}
