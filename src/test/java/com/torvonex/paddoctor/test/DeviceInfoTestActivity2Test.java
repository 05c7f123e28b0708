/*
 * Checks that the device info screen, opened through the ready screen, lists exactly two rows: the
 * maker and model, then the data partition's size shown in GB.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.widget.ListView;

import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** A screen with no tile, opened through the ready screen (see VibratorTestActivityTest.start). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTestActivity2Test {

	@Test
	public void listsModelAndStorage() throws Exception {
		// With Robolectric's 4096-byte block, 262144 blocks make 1 GiB, so 4 * 262144 blocks give
		// the "4.00 GB" expected on row 1.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 262144, 262144, 262144);
		Activity test = VibratorTestActivityTest.start(DeviceInfoTestActivity2.class).get();
		assertEquals(2, ((ListView) test.findViewById(R.id.test_deviceinfo_listview)).getAdapter().getCount());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, row(test, R.id.test_deviceinfo_listview, 0));
		assertEquals("4.00 GB", row(test, R.id.test_deviceinfo_listview, 1));
	}
}
