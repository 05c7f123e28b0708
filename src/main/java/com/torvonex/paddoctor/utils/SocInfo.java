package com.torvonex.paddoctor.utils;

import android.os.Build;

import com.torvonex.paddoctor.utils.log.PrintLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * CPU facts read from /proc/cpuinfo, /sys/devices/system/cpu and /sys/class/thermal.
 */
public class SocInfo {
	private static final String CPU_DIR = "/sys/devices/system/cpu/";
	private static final String THERMAL_DIR = "/sys/class/thermal/";
	private static PrintLog log = new PrintLog("SocInfo", false);

	/**
	 * The "Hardware" line of /proc/cpuinfo, else its first "model name" or "Processor" line,
	 * else Build.HARDWARE.
	 */
	public static String getCPUInfo() {
		String model = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int colon = line.indexOf(':');
					if (colon < 0) {
						continue;
					}
					String key = line.substring(0, colon).trim();
					String value = line.substring(colon + 1).trim();
					if (key.equals("Hardware") && value.length() > 0) {
						return value;
					}
					if (model == null && (key.equals("model name") || key.equals("Processor"))
							&& value.length() > 0) {
						model = value;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			log.e("getCPUInfo: %s", e);
		}
		return model != null ? model : Build.HARDWARE;
	}

	/** Number of cpuN directories under /sys/devices/system/cpu, else the JVM's count. */
	public static int getNumCores() {
		final Pattern cpu = Pattern.compile("cpu[0-9]+");
		File[] files = new File(CPU_DIR).listFiles();
		int count = 0;
		if (files != null) {
			for (File f : files) {
				if (cpu.matcher(f.getName()).matches()) {
					count++;
				}
			}
		}
		return count > 0 ? count : Runtime.getRuntime().availableProcessors();
	}

	/** Lowest cpuinfo_min_freq over all cores in MHz; 0 if none can be read. */
	public static float getMinCpuFreq() {
		long min = 0;
		int cores = getNumCores();
		for (int i = 0; i < cores; i++) {
			long f = readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_min_freq");
			if (f > 0 && (min == 0 || f < min)) {
				min = f;
			}
		}
		return min / 1000f;
	}

	/** Highest cpuinfo_max_freq over all cores in MHz; 0 if none can be read. */
	public static float getMaxCpuFreq() {
		long max = 0;
		int cores = getNumCores();
		for (int i = 0; i < cores; i++) {
			max = Math.max(max, readLong(CPU_DIR + "cpu" + i + "/cpufreq/cpuinfo_max_freq"));
		}
		return max / 1000f;
	}

	/**
	 * Temperature of the first thermal zone whose type names the CPU, else of thermal_zone0,
	 * e.g. "45.0 °C"; "Unknown" when no zone can be read.
	 */
	public static String getCpuTemp() {
		String zone = THERMAL_DIR + "thermal_zone0/";
		File[] files = new File(THERMAL_DIR).listFiles();
		if (files != null) {
			for (File f : files) {
				String type = readLine(f.getPath() + "/type");
				if (f.getName().startsWith("thermal_zone") && type != null
						&& type.toLowerCase(Locale.US).contains("cpu")) {
					zone = f.getPath() + "/";
					break;
				}
			}
		}
		long temp = readLong(zone + "temp");
		if (temp <= 0) {
			return "Unknown";
		}
		// Most kernels report millidegrees, some whole degrees.
		float celsius = temp > 1000 ? temp / 1000f : temp;
		return String.format(Locale.US, "%.1f °C", celsius);
	}

	private static long readLong(String path) {
		String line = readLine(path);
		try {
			return line == null ? 0 : Long.parseLong(line.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String readLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
