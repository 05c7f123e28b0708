package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.items;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.ResultActivity;
import com.torvonex.paddoctor.ResultAdapter;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTestActivityTest {
	/** Upper ends, in kB, of the RAM sizes the picker offers: 512 M, 1 G, 1.5 G, 2 G, 3 G, 4 G. */
	private static final long[] RAM_KB = { 512 << 10, 1024 << 10, 1536 << 10, 2048 << 10, 3072 << 10, 4096 << 10 };
	/** The RAM size a user picks for this machine (from /proc/meminfo), and whether the picker has it. */
	private final int ramPosition;
	private final boolean ramListed;

	public DeviceInfoTestActivityTest() throws Exception {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			long ramKb = Long.parseLong(reader.readLine().replaceAll("[^0-9]", ""));
			int i = 0;
			while (i < RAM_KB.length - 1 && ramKb > RAM_KB[i]) {
				i++;
			}
			ramPosition = i;
			ramListed = ramKb <= RAM_KB[i];
		}
	}

	/** The user picks this machine's RAM, then a storage size; the system partition holds systemGb. */
	private ResultActivity answer(Journey j, int systemGb, int storagePosition, boolean passed) throws Exception {
		DeviceInfoTestActivity test = (DeviceInfoTestActivity) j.start();
		// the data partition holds 4 GB (MainActivityTest.start)
		ShadowStatFs.registerStats(Environment.getRootDirectory(), systemGb * 262144, 0, 0);
		NumberPicker picker = (NumberPicker) test.findViewById(R.id.test_deviceinfo_picker);
		picker.setValue(ramPosition);
		test.findViewById(R.id.test_deviceinfo_next).performClick();
		picker.setValue(storagePosition);
		test.findViewById(R.id.test_deviceinfo_next).performClick();
		return j.result(passed, 2);
	}

	@Test
	public void rightSizesPassFromTileToResult() throws Exception {
		Journey j = Journey.tile("device_info");
		// 4 + 2 GB is "8 G"
		ResultActivity result = answer(j, 2, 2, ramListed);
		assertArrayEquals(new boolean[] { ramListed, true }, items(result));
		assertEquals(ramListed ? R.drawable.content_item_pass : R.drawable.content_item_fail, j.tileState());
	}

	@Test
	public void wrongStorageFailsAndShowsTheSizeFound() throws Exception {
		Journey j = Journey.tile("device_info");
		// 4 + 96 GB is "128 G", not the "8 G" picked
		ResultActivity result = answer(j, 96, 2, false);
		assertArrayEquals(new boolean[] { ramListed, false }, items(result));
		ResultAdapter.TestResult storage = (ResultAdapter.TestResult) ((ListView) result
				.findViewById(R.id.result_listview)).getAdapter().getItem(1);
		assertEquals("Storage: 128 GB", storage.getExtraInfo());
		assertEquals(R.drawable.content_item_fail, j.tileState());
	}
}
