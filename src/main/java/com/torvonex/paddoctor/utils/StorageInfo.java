package com.torvonex.paddoctor.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Sizes of the internal storage partitions, in bytes.
 */
public class StorageInfo {

	/** Total size of the data partition. */
	public static long getTotalInternalMemorySize() {
		return getTotalSize(Environment.getDataDirectory().getPath());
	}

	/**
	 * Internal storage as the vendor counts it: the data partition plus the system partition,
	 * which is closer to the advertised size than the data partition alone.
	 */
	public static long getVenderInternalStorageSize() {
		return getTotalInternalMemorySize() + getTotalSize(Environment.getRootDirectory().getPath());
	}

	private static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	/** Binary units, e.g. 1536 gives "1.50 KB". */
	public static String formatFileSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f %s", value, units[unit]);
	}
}
