package com.torvonex.paddoctor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.utils.log.PrintLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Live readings for the home page. Storage and RAM sizes are in GB (1024^3 bytes).
 */
public class HomeInfoUtil {
	private static final float GB = 1024f * 1024f * 1024f;
	private PrintLog log = new PrintLog("HomeInfoUtil", false);
	private Context mContext;
	/** Set by getWifiStatus and getMobileStatus. */
	public boolean wifiLink;
	public boolean mnetLink;

	public HomeInfoUtil(Context context) {
		mContext = context;
	}

	/** Battery level in %, from BatteryManager. */
	public int getBatteryLevel() {
		BatteryManager manager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
		return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

	/** Total size of the data partition in GB. */
	public float storage() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize() / GB;
	}

	/** Space available to the app on the data partition in GB. */
	public float remainingLocalStorage() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / GB;
	}

	/**
	 * CPU use in % over two samples of the first line of /proc/stat taken 360 ms apart; 0 if
	 * the file cannot be read.
	 */
	public float readUsage() {
		try {
			long[] first = readCpuTimes();
			SystemClock.sleep(360);
			long[] second = readCpuTimes();
			long total = second[0] - first[0];
			long idle = second[1] - first[1];
			if (total <= 0) {
				return 0;
			}
			return (total - idle) * 100f / total;
		} catch (Exception e) {
			log.e("readUsage: %s", e);
			return 0;
		}
	}

	/** Returns {all jiffies, idle + iowait jiffies} from the "cpu" line of /proc/stat. */
	private long[] readCpuTimes() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
		String line;
		try {
			line = reader.readLine();
		} finally {
			reader.close();
		}
		String[] parts = line.trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < parts.length; i++) {
			total += Long.parseLong(parts[i]);
		}
		long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
		return new long[] { total, idle };
	}

	/** Total RAM in GB. */
	public float getTotalRamSize() {
		return getMemoryInfo().totalMem / GB;
	}

	/** Available RAM in GB. */
	public float getAvailableRamSize() {
		return getMemoryInfo().availMem / GB;
	}

	private ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	/** Whether Wi-Fi is connected; also sets wifiLink. */
	public boolean getWifiStatus() {
		wifiLink = isConnected(ConnectivityManager.TYPE_WIFI);
		return wifiLink;
	}

	/** Whether mobile data is connected; also sets mnetLink. */
	public boolean getMobileStatus() {
		mnetLink = isConnected(ConnectivityManager.TYPE_MOBILE);
		return mnetLink;
	}

	private boolean isConnected(int type) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/** Text shown for Wi-Fi when it is not connected: whether the radio is off or on. */
	public String getWIFIInformation() {
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || !wm.isWifiEnabled()) {
			return mContext.getString(R.string.wifi_notOpen_result_extra);
		}
		return mContext.getString(R.string.wifi_notConnect_result_extra);
	}

	/** Text shown for mobile data when it is not connected: whether a SIM is ready. */
	public String getStrength() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return "No SIM";
		}
		return "Not connected";
	}

	/** Bytes received over mobile networks since boot. */
	public long getMobileRxBytes() {
		return TrafficStats.getMobileRxBytes();
	}

	/** Bytes received over all networks since boot. */
	public long getTotalRxBytes() {
		return TrafficStats.getTotalRxBytes();
	}
}
