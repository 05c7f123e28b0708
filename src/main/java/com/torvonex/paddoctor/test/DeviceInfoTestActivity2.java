/*
 * Shows a two-row list of the device's manufacturer and model and its total internal storage, with
 * no pass/fail check of its own. Each row is a map whose "infoname" and "infodata" keys
 * SimpleAdapter binds to the two text views of the platform's two-line list item. It uses the same
 * test tag as DeviceInfoTestActivity.
 */
package com.torvonex.paddoctor.test;

import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.utils.StorageInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceInfoTestActivity2 extends TestActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_deviceinfo2);
		ListView listview = (ListView) findViewById(R.id.test_deviceinfo_listview);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> modelMap = new HashMap<String, String>();
		HashMap<String, String> storageMap = new HashMap<String, String>();
		modelMap.put("infoname", "手机型号");
		// The row reads as manufacturer, a space, then model. A null manufacturer shows as "null".
		modelMap.put("infodata", Build.MANUFACTURER + " " + Build.MODEL);
		storageMap.put("infoname", "内部存储总空间");
		// The byte total is turned into readable text by StorageInfo before display.
		storageMap.put("infodata", String.valueOf(StorageInfo
				.formatFileSize(StorageInfo.getTotalInternalMemorySize())));
		list.add(modelMap);
		list.add(storageMap);
		// The key order must match the view id order: "infoname" goes to text1 and "infodata" goes
		// to text2.
		SimpleAdapter simpleadaper = new SimpleAdapter(this, list,
				android.R.layout.simple_list_item_2, new String[] { "infoname",
						"infodata" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		listview.setAdapter(simpleadaper);

	}

	@Override
	protected String[] getTestItemExtraArray() {
		// No extra text is given for either item.
		return null;
	}

	@Override
	protected String[] getTestItemNameArray() {
		String[] ItemName = { "型号", "内部存储" };
		return ItemName;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_internal_tag[2];
	}

}
