package com.torvonex.paddoctor.test;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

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
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 262144, 262144, 262144);
		ListView list = (ListView) VibratorTestActivityTest.start(DeviceInfoTestActivity2.class).get()
				.findViewById(R.id.test_deviceinfo_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text2(list, 0));
		assertEquals("4.00 GB", text2(list, 1));
	}

	private static String text2(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text2)).getText().toString();
	}
}
