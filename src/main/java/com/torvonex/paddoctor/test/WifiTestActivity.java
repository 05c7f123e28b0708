/*
 * Runs the Wi-Fi check. On creation it marks the test passed, then checks whether Wi-Fi is enabled
 * and then whether it is connected. When either check fails, it shows a non-cancelable dialog that
 * opens the system Wi-Fi settings. The settings screen returns through onActivityResult, which
 * re-reads the state and either lists the connection details or records a failure and shows the
 * result screen. The details are built into mWifiList, and a Timer started in each onResume
 * rewrites the speed row every two seconds from received-byte counters, posting the adapter
 * refresh to the main thread.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wifi检测.<br/>
 * 检测Wifi是否打开.<br/>
 * 检测Wifi是否连接.<br/>
 * 罗列Wifi信息(SSID、IP地址、信号强度、MAC地址、Wifi速度、频率).
 */
public class WifiTestActivity extends TestActivity {

	/**
	 * Map keys for a row's label and value; the adapter in ListShowWifiInfo binds them to text1
	 * and text2 in that order.
	 */
	public static final String KEY_WIFI_ITEM = "WIFI";
	public static final String VALUE_WIFI_ITEM = "WIFI_VALUE";
	private WifiManager mWifiManager;
	private NetworkInfo mWiFiNetworkInfo;
	private WifiInfo mWifiInfo;
	private ConnectivityManager mConnectivityManager;
	private ListView mWifiListview;
	private SimpleAdapter mWifiAdapter;
	/**
	 * Request codes carried through the settings dialog so onActivityResult knows which check to
	 * repeat.
	 */
	public static final int WIFI_CONNECTED_REQUESTCODE = 1;
	public static final int WIFI_OPEN_REQUESTCODE = 0;
	/**
	 * Rows in insertion order: SSID, IP, signal, MAC, speed, then frequency on API 21+.
	 * showNetSpeed writes to index 4, so the speed row must stay fifth.
	 */
	private ArrayList<Map<String, Object>> mWifiList;
	/**
	 * Last computed receive rate in KB/s; it is still 0 when getData adds it, so the speed row
	 * shows a bare number until the first timer tick.
	 */
	private long speed;
	/**
	 * Baseline for the next rate sample, in kilobytes from getTotalRxBytes, paired with lastTimeRx
	 * in wall-clock milliseconds.
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeRx = 0;
	private TimerTask timerTask;
	private Timer timer;
	private boolean[] itemResult;
	/**
	 * Gains one false per jumpToFailResultUI call and is never cleared.
	 */
	private List<Boolean> WifiResults = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_wifi);
		init();
		CheckWifiState();
		// Starts as a pass; only jumpToFailResultUI later records a failure, after the user
		// returns from settings with Wi-Fi still off or disconnected.
		setTestResult(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a pause without a stop leaves the last Timer running
		cancelTimer();
		refreshWifiNetSpeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer();
	}

	@Override
	protected String[] getTestItemNameArray() {
		return new String[] { getResources().getString(R.string.wifi_test) };
	}

	@Override
	protected String[] getTestItemExtraArray() {
		// Gives the reason for the first failing condition, using the NetworkInfo cached by the
		// last check; returns null when connected.
		if (!mWifiManager.isWifiEnabled())
			return new String[] { getResources().getString(
					R.string.wifi_notOpen_result_extra) };
		else if (!mWiFiNetworkInfo.isConnected())
			return new String[] { getResources().getString(
					R.string.wifi_notConnect_result_extra) };
		else
			return null;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_wireless_tag[1];
	}
	
	// 相关初始化
	private void init() {
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Snapshots taken here; CheckWifiConnected and onActivityResult fetch them again because
		// the user may change Wi-Fi in settings.
		mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	// 检测Wifi状态(是否打开，弹窗警告)
	private void CheckWifiState() {
		if (!mWifiManager.isWifiEnabled())
			WarnningsDialogShow(R.string.dialog_title_warning,
					R.string.wifi_notOpen_dialog, WIFI_OPEN_REQUESTCODE);
		else
			CheckWifiConnected();
	}
	
	// 检测Wifi连接状态(是否连接，弹窗警告)
	private void CheckWifiConnected() {
		mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mWifiInfo = mWifiManager.getConnectionInfo();
		if (!mWiFiNetworkInfo.isConnected())
			WarnningsDialogShow(R.string.dialog_title_warning,
					R.string.wifi_notConnect_dialog, WIFI_CONNECTED_REQUESTCODE);
		else
			ListShowWifiInfo();
	}

	// setting设置界面返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The settings screen's resultCode is ignored and the state is re-read instead. Returning
		// from the enable prompt chains into the connection check, which may show the second
		// dialog.
		switch (requestCode) {
		case WIFI_OPEN_REQUESTCODE:
			if (mWifiManager.isWifiEnabled())
				CheckWifiConnected();
			else
				jumpToFailResultUI();
			break;
		case WifiTestActivity.WIFI_CONNECTED_REQUESTCODE:
			mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo.isConnected()) {
				mWifiInfo = mWifiManager.getConnectionInfo();
				ListShowWifiInfo();
			} else
				jumpToFailResultUI();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 罗列Wifi信息
	private void ListShowWifiInfo() {
		mWifiListview = (ListView) findViewById(R.id.wifi_check_list);
		mWifiAdapter = new SimpleAdapter(this, getData(),
				android.R.layout.simple_list_item_2,
				new String[] { KEY_WIFI_ITEM, VALUE_WIFI_ITEM }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		mWifiListview.setAdapter(mWifiAdapter);
	}

    // 获取Wifi信息
	private List<Map<String, Object>> getData() {
		mWifiList = new ArrayList<Map<String, Object>>();
		Map<String, Object> Wifi_SSID = new HashMap<String, Object>();
		Wifi_SSID.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_SSID));
		// Strips every double quote, so a quoted SSID such as "HomeNet" shows as HomeNet.
		Wifi_SSID.put(VALUE_WIFI_ITEM, mWifiInfo.getSSID().replace("\"", ""));
		mWifiList.add(Wifi_SSID);

		Map<String, Object> Wifi_IP = new HashMap<String, Object>();
		Wifi_IP.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_IP));
		Wifi_IP.put(VALUE_WIFI_ITEM, IP_Transform());
		mWifiList.add(Wifi_IP);
		
		Map<String, Object> Wifi_SIGNAL = new HashMap<String, Object>();
		Wifi_SIGNAL.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_Signal));
		Wifi_SIGNAL.put(VALUE_WIFI_ITEM, mWifiInfo.getRssi() + " dBm");
		mWifiList.add(Wifi_SIGNAL);
		
		Map<String, Object> Wifi_MAC = new HashMap<String, Object>();
		Wifi_MAC.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_MAC_Address));
		Wifi_MAC.put(VALUE_WIFI_ITEM, mWifiInfo.getMacAddress());
		mWifiList.add(Wifi_MAC);
		
		Map<String, Object> Wifi_SPEED = new HashMap<String, Object>();
		Wifi_SPEED.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_Speed));
		Wifi_SPEED.put(VALUE_WIFI_ITEM, speed);
		mWifiList.add(Wifi_SPEED);
		
		// WifiInfo.getFrequency exists only from API 21, so older devices get one row fewer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Map<String, Object> Wifi_fre = new HashMap<String, Object>();
			Wifi_fre.put(KEY_WIFI_ITEM, getResources().getString(R.string.wifi_Frequency));
			Wifi_fre.put(VALUE_WIFI_ITEM, getFrequency());
			mWifiList.add(Wifi_fre);
		}
		
		return mWifiList;
	}

	// 整型IP值转成字符串
	private String IP_Transform() {
		int ipAdress = mWifiInfo.getIpAddress();
		String ip = intToIp(ipAdress);
		return ip;
	}

	private final String intToIp(int i) {
		// Reads bytes from lowest to highest, so the low byte becomes the first octet: 0x0101A8C0
		// gives 192.168.1.1. Masking with 0xFF also drops the sign bits that the arithmetic shift
		// copies into the top byte.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	// 获取频率
	private String getFrequency(){
		String Fre = "";
		// Frequency is in MHz: 2437 maps to 2.4 GHz and 5180 to 5 GHz, while exactly 3000 matches
		// neither branch and leaves the empty string.
		if (mWifiInfo.getFrequency() < 3000)
			Fre = "2.4  GHz";
		else if(mWifiInfo.getFrequency() > 3000) 
			Fre = "5  GHz";
		return Fre;
	}

	/**
	 * 显示Wi-Fi net net speed 显示网络速度
	 */
	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeRx = System.currentTimeMillis();
		// Kilobytes received since the last sample, scaled by 1000 over the elapsed milliseconds:
		// 200 KB over 2000 ms gives 100 KB/s.
		speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000
				/ (nowTimeRx - lastTimeRx);
		Log.d("wwwww",speed+"");
		lastTimeRx = nowTimeRx;
		lastTotalRxBytes = nowTotalRxBytes;
		// Runs on the Timer thread, so only the backing map is changed here and the adapter is
		// notified on the main looper, where views may be touched.
		mWifiList.get(4).put(VALUE_WIFI_ITEM, speed + "  KB/s");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mWifiAdapter.notifyDataSetChanged();
			}
		});	
	}

	private long getTotalRxBytes() {
		// Returns 0 when per-UID traffic stats are unsupported; otherwise returns the device-wide
		// received bytes divided by 1024, in whole kilobytes.
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);
	}

	private void refreshWifiNetSpeed() {
		// Resets the baseline so the first sample measures only traffic since this call.
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeRx = System.currentTimeMillis();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Samples only while Wi-Fi is enabled and the NetworkInfo last fetched reports
				// connected.
				if (mWifiManager.isWifiEnabled()
						&& mWiFiNetworkInfo.isConnected()) {
					showNetSpeed();
				}
			}
		};
		timer = new Timer();
		// Takes the first sample after 1 s, then one every 2 s. Each call creates a new Timer, so
		// the previous one must be cancelled first, as onResume does.
		timer.schedule(timerTask, 1000, 2000);
	}

	private void cancelTimer() {
		// Nulls both fields so that repeated calls from onStop, onResume and onDestroy do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void setFinalResult(List<Boolean> list) {
		// Copies the list into the per-item array and fails the test if any entry is false; an
		// empty list would pass.
		itemResult = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			itemResult[i] = list.get(i);
		}
		if (list.contains(false))
			setTestResult(false);
		else
			setTestResult(true);
	}
	
	private void jumpToFailResultUI() {
		WifiResults.add(false);
		setFinalResult(WifiResults);
		// itemResult must be filled by setFinalResult before it is handed over and the result
		// screen is shown.
		setItemResultArray(itemResult);
		showResultActivity();
	}
	
	// Wifi未打开或未连接弹窗提示
	private void WarnningsDialogShow(int title, int message, final int requestCode) {
		// The dialog is not cancelable, so the only way out is the button, which opens Wi-Fi
		// settings with the given request code for onActivityResult to route.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_button_ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 调出wifi设置界面
								Intent WifiConnect_intent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								startActivityForResult(WifiConnect_intent,
										requestCode);
							}
						}).setCancelable(false).create();
		dialog.show();
	}

}
