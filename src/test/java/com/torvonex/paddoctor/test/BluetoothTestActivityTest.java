/*
 * Runs the Bluetooth item with the adapter shadow. With the adapter off, the test must ask to
 * enable it; the state-change broadcast to ON then starts discovery, and the two ACTION_FOUND
 * broadcasts plus the finished broadcast fill the list. The list shows the adapter name, its
 * address and the count of devices found. There is no result screen: back ends the item, and the
 * tile shows pass. Without Bluetooth support, the name and address rows read unsupported.
 */
package com.torvonex.paddoctor.test;

import static com.torvonex.paddoctor.Journey.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.torvonex.paddoctor.Journey;
import com.torvonex.paddoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTestActivityTest {

	@Test
	public void adapterTurnedOnDiscoversDevicesAndPassesFromTileToTile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.setName("Pad");
		// The address set here must appear unchanged as row 1.
		shadowOf(adapter).setAddress("00:11:22:33:44:55");
		// The adapter starts disabled so the test has to request it be turned on.
		shadowOf(adapter).setEnabled(false);
		Journey j = Journey.tile("bluetooth");
		Activity test = j.start();
		// Bluetooth is off: the test asks the user to turn it on, and discovers once it is on
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(test).getNextStartedActivity().getAction());
		shadowOf(adapter).setEnabled(true);
		// The broadcast reports the move from TURNING_ON to ON, which the test answers by starting
		// discovery.
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		Journey.idle();
		assertTrue(adapter.isDiscovering());
		// Two devices are found, so row 2 shows the searched count formatted with 2.
		for (String address : new String[] { "AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02" }) {
			context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
		}
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Journey.idle();
		assertEquals("Pad", row(test, R.id.bt_check_list, 0));
		assertEquals("00:11:22:33:44:55", row(test, R.id.bt_check_list, 1));
		assertEquals(test.getString(R.string.bt_item_searched, 2), row(test, R.id.bt_check_list, 2));
		// no result screen: the user leaves the list with back
		test.onBackPressed();
		assertTrue(test.isFinishing());
		// The activity is closed by hand because back only marks it finishing.
		j.test.pause().stop().destroy();
		assertEquals(R.drawable.content_item_pass, j.tileState());
	}

	/** A device without Bluetooth: the list opens and says so instead of the screen failing. */
	@Test
	public void noBluetoothHardwareListsUnsupported() throws Exception {
		// The shadow reports no Bluetooth support, so the list has no adapter to read and shows
		// the unsupported text in both rows.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Journey j = Journey.tile("bluetooth");
		Activity test = j.start();
		assertEquals(test.getString(R.string.devive_information_unsupported), row(test, R.id.bt_check_list, 0));
		assertEquals(test.getString(R.string.devive_information_unsupported), row(test, R.id.bt_check_list, 1));
		j.test.pause().stop().destroy();
	}
}
