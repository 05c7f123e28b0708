package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.test.NandTestActivityTest.awaitFinish;
import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.MyApplication;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the native doctortool memory test. */
@RunWith(RobolectricTestRunner.class)
public class DDRTestActivityTest {

	@Test
	public void memoryPatternsPassFromTileToResult() throws Exception {
		Journey j = Journey.tile("ram");
		DDRTestActivity test = (DDRTestActivity) j.start();
		awaitFinish(test, 20000); // the hold is 100 times the native run, within the 20 s countdown
		assertTrue(test.ddrWriteSpeed > 0 && test.ddrReadSpeed > 0);
		assertEquals(0, test.ddrBlock);
		assertArrayEquals(new boolean[] { true, true, true }, items(j.result(true, 3)));
		// one run: one answer per item
		assertEquals(3, ((MyApplication) RuntimeEnvironment.getApplication()).getTestItemHolder().getResultArray().length);
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	@Test
	public void timeoutFails() throws Exception {
		Journey j = Journey.tile("ram");
		DDRTestActivity test = (DDRTestActivity) j.start();
		test.onTestItemTimeOut(0);
		// the rows may hold a run that ended meanwhile; the timeout fails the test anyway
		j.result(false, 3);
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}
}
