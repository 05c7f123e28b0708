/*
 * Shows the Bluetooth adapter's name and address plus a live count of devices found by a discovery
 * scan. Until a scan has finished, onStart registers mBTReceiver, starts discovery and binds a
 * three-row list; if Bluetooth is off, discovery first asks the user to enable it. The receiver
 * rewrites the last row on each found device and when discovery ends, and restarts discovery once
 * the adapter finishes turning on. onStop unregisters the receiver and cancels discovery.
 */
package com.torvonex.paddoctor.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothTestActivity extends TestActivity {
	private static final String BT_ITEM = "item";
	private static final String BT_ITEM_INFO = "item_info";
	ListView mBTListView;
	SimpleAdapter mBTSimpleAdapter;
	private List<Map<String, Object>> mBTList;
	/**
	 * Text of the third row. It starts empty, so that row is blank until the first receiver event,
	 * and it carries over into lists rebuilt on later starts.
	 */
	private String linkInfo = "";
	/**
	 * Reset to 0 on each onStart that rescans.
	 */
	private int times;// 搜索到的设备数量
	/**
	 * Once true, later onStart calls skip the whole setup, leaving the existing list and adapter
	 * in place.
	 */
	private boolean isFinish;// 是否查找结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bt);
		mBTListView = (ListView) findViewById(R.id.bt_check_list);
		// The result is set to pass at creation, whatever discovery later finds.
		setTestResult(true);
	}
	@Override
	protected void onStart() {
		if (!isFinish) {
			times = 0;
			registBroadcast();
			startDiscovery();
			getData();
			// getData reassigns mBTList on every call, so the list handed to the adapter here is
			// the one the receiver later edits.
			mBTSimpleAdapter = new SimpleAdapter(this, getData(),
					android.R.layout.simple_list_item_2, new String[] { BT_ITEM,
							BT_ITEM_INFO }, new int[] { android.R.id.text1,
							android.R.id.text2 });
			mBTListView.setAdapter(mBTSimpleAdapter);
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		try {
			// If onStart skipped registration because discovery had finished, unregisterReceiver
			// throws IllegalArgumentException. Without an adapter, getDefaultAdapter() returns
			// null. The catch absorbs both cases.
			unregisterReceiver(mBTReceiver);
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		} catch (Exception e) {
			System.out.println("occur error!");
		}
		super.onStop();
	}
	
	private void registBroadcast(){
		IntentFilter filter = new IntentFilter();
	    filter.addAction(BluetoothDevice.ACTION_FOUND);  
	    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); 
	    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	    registerReceiver(mBTReceiver,filter);
	}
	
	public void settingBluetooth() {
		if (BluetoothAdapter.getDefaultAdapter() != null
				&& !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The activity result is not handled here; the ACTION_STATE_CHANGED branch of
			// mBTReceiver starts discovery once the adapter reaches STATE_ON.
			startActivityForResult(enableBtIntent, 0);
		}
	}
	
	public void startDiscovery() {
		settingBluetooth();
		// Discovery starts here only if the adapter is already enabled; otherwise it waits for the
		// state-change broadcast.
		if (BluetoothAdapter.getDefaultAdapter() != null
				&& BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothAdapter.getDefaultAdapter().startDiscovery();
		}

	}
	
	private BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// The last list entry is the search row. Each found device bumps times and
				// reformats that row; for example, the third ACTION_FOUND formats the string with
				// 3.
				++times;
				linkInfo = getString(R.string.bt_item_searching);
				linkInfo = String.format(linkInfo, times);
				Log.d("TIMES:", ""+times);
				mBTList.get(mBTList.size() - 1).put(BT_ITEM_INFO, linkInfo);
				mBTSimpleAdapter.notifyDataSetChanged();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Marks the scan as done so a later onStart does not rescan.
				isFinish = true;
				linkInfo = getString(R.string.bt_item_searched);
				linkInfo = String.format(linkInfo, times);
				mBTList.get(mBTList.size() - 1).put(BT_ITEM_INFO, linkInfo);
				mBTSimpleAdapter.notifyDataSetChanged();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// 蓝牙设备状态发生变化
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				int pre_state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
				// Only the step from turning on to on restarts discovery, as happens after the
				// enable request is accepted.
				if (state == BluetoothAdapter.STATE_ON
						&& pre_state == BluetoothAdapter.STATE_TURNING_ON) {
					// 打开蓝牙
					startDiscovery();
				}
			}
		}
	};

	private List<Map<String, Object>> getData() {
		mBTList = new ArrayList<Map<String, Object>>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// without Bluetooth hardware the name and address rows say so
		String unsupported = getString(R.string.devive_information_unsupported);
		Map<String, Object> mBTNameMap = new HashMap<String, Object>();
		mBTNameMap.put(BT_ITEM, getString(R.string.bt_item_name));
		mBTNameMap.put(BT_ITEM_INFO, adapter != null ? adapter.getName() : unsupported);
		Log.d("BTNAMEINFO:", "" + mBTNameMap.get(BT_ITEM_INFO));
		mBTList.add(mBTNameMap);

		Map<String, Object> mBTAddressMap = new HashMap<String, Object>();
		mBTAddressMap.put(BT_ITEM, getString(R.string.bt_item_address));
		mBTAddressMap.put(BT_ITEM_INFO, adapter != null ? adapter.getAddress() : unsupported);
		Log.d("BTADDRESSINFO:", "" + mBTAddressMap.get(BT_ITEM_INFO));
		mBTList.add(mBTAddressMap);
		Map<String, Object> mBTSearchMap = new HashMap<String, Object>();
		mBTSearchMap.put(BT_ITEM, getString(R.string.bt_item_link));
		mBTSearchMap.put(BT_ITEM_INFO, linkInfo);
		Log.d("BTSEARCHINFO:", linkInfo);
		mBTList.add(mBTSearchMap);
		return mBTList;
	}
	@Override
	protected String[] getTestItemNameArray() {
		// Supplies no item names or extras; this test reports only the overall result set in
		// onCreate.
		return null;
	}
	@Override
	protected String[] getTestItemExtraArray() {
		return null;
	}
	@Override
	protected String getTestTag() {
		return Constant.item_wireless_tag[2];
	}

}
