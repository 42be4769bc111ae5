/*
 * Gathers device figures for logging: storage sizes, CPU load, Wi-Fi signal strength, and free
 * disk and heap percentages. The storage paths live in static fields that only the constructor or
 * the setters fill, so the internal and external size methods rely on an instance having been
 * created first. Each size is read through StatFs as blocks times block size and then passed to
 * formatSize. Unmounted external storage is reported as the "error" string, disk percentage
 * failures as -1, and CPU or memory failures as 0.
 */
package com.caltavex.android.apps.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import com.caltavex.android.apps.App;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceLogData {
	private static final String error = "error";
	private static String internalPath;
	private static String externalPath;

	public DeviceLogData() {
		SetInternalPath(Environment.getDataDirectory().getPath());
		SetExternalPath(Environment.getExternalStorageDirectory().getPath());
	}

	public void SetInternalPath(String path) {
		internalPath = path;
	}

	public void SetExternalPath(String path) {
		externalPath = path;
	}

	private static long getBlockSize(StatFs stats) {
		return stats.getBlockSizeLong();
	}

	private static long getBlockCount(StatFs stats) {
		return stats.getBlockCountLong();
	}

	private static long getAvailableBlocks(StatFs stats) {
		return stats.getAvailableBlocksLong();
	}

	public static boolean externalMemoryAvailable() {
		// Only the exact MEDIA_MOUNTED state counts as available, so a read-only mount is treated
		// as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(internalPath);
		// Free space is measured in available blocks rather than free blocks, then converted to
		// bytes before formatting.
		return formatSize(getAvailableBlocks(stat) * getBlockSize(stat));
	}

	public static String getTotalInternalMemorySize() {
		StatFs stat = new StatFs(internalPath);
		return formatSize(getBlockCount(stat) * getBlockSize(stat));
	}

	/**
	 * 
	 * @return readable size, or "error" when external storage is not mounted
	 */
	public static String getAvailableExternalMemorySize() {
		final String result;
		if (externalMemoryAvailable()) {
			StatFs stat = new StatFs(externalPath);
			result = formatSize(getAvailableBlocks(stat) * getBlockSize(stat));
		} else {
			result = error;
		}
		return result;
	}

	/**
	 * 
	 * @return readable size, or "error" when external storage is not mounted
	 */
	public static String getTotalExternalMemorySize() {
		final String result;
		if (externalMemoryAvailable()) {
			StatFs stat = new StatFs(externalPath);
			result = formatSize(getBlockCount(stat) * getBlockSize(stat));
		} else {
			result = error;
		}
		return result;
	}

	/**
	 * Divides by 1024 at most twice and drops fractions, so sizes from a megabyte up are shown in
	 * MB. For example, 5,242,880 bytes becomes 5120 KB and then "5MB", 1,500 bytes gives "1KB",
	 * and values under 1024 get no suffix.
	 */
	public static String formatSize(long size) {
		String suffix = null;
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
		// insert thousands separators
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	public static float getCpuUsage() {
		try {
			RandomAccessFile usageFile;
			usageFile = new RandomAccessFile("/proc/stat", "r");
			// Splits the first line on runs of spaces; the field at index 4 is taken as idle time,
			// and the fields at 2, 3 and 5 through 8 are summed as busy time.
			final String[] inital = usageFile.readLine().split(" +");
			final long idle1 = Long.parseLong(inital[4]);
			final long cpu1 = Long.parseLong(inital[2]) + Long.parseLong(inital[3]) +
					Long.parseLong(inital[5]) + Long.parseLong(inital[6]) +
					Long.parseLong(inital[7]) + Long.parseLong(inital[8]);
			try {
				// Two readings about 360 ms apart are compared, and an interrupted sleep just
				// shortens the gap.
				Thread.sleep(360);
			} catch (Exception e) {
			}
			usageFile.seek(0);
			final String[] data = usageFile.readLine().split(" +");
			usageFile.close();
			final long idle2 = Long.parseLong(data[4]);
			final long cpu2 = Long.parseLong(data[2]) + Long.parseLong(data[3]) +
					Long.parseLong(data[5]) + Long.parseLong(data[6]) +
					Long.parseLong(data[7]) + Long.parseLong(data[8]);
			// The result is a fraction, not a percent: busy rising by 30 while busy plus idle
			// rises by 120 gives 0.25.
			return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0.0f;
	}

	public static int getWifiSignalLevel() {
		WifiManager wifiManager = (WifiManager) App.context().getSystemService(Context.WIFI_SERVICE);
		int rssi = 0;
		// Returns 0 while Wi-Fi is off; otherwise it returns the current connection's RSSI in dBm,
		// which is normally negative.
		if (wifiManager.isWifiEnabled()) {
			rssi = wifiManager.getConnectionInfo().getRssi();
		}
		return rssi;
	}

	public static float getPctDiskAvailable() {
		float pctAvailable = 0.0f;
		File workingDir;
		// Uses the app-specific external files directory; a null directory or any StatFs failure
		// gives -1.
		workingDir = App.context().getExternalFilesDir(null);
		if (workingDir != null) {
			try {
				StatFs stat = new StatFs(workingDir.getPath());
				// Computes 100 per block and then scales by the free blocks, so 250 free of 1000
				// gives 0.1 * 250 = 25.
				float pct = 100 / (float) getBlockCount(stat);
				pctAvailable = pct * getAvailableBlocks(stat);
			} catch (Exception e) {
				pctAvailable = -1.0f;
			}
		} else {
			pctAvailable = -1.0f;
		}
		return pctAvailable;
	}

	public static float getPctMemoryFree() {
		float pctMemoryFree;

		try {
			Runtime rt = Runtime.getRuntime();
			float availableMemory = rt.freeMemory();
			float totalMemory = rt.totalMemory();
			// Measures the JVM heap as currently allocated, not device RAM: 16 MB free of 64 MB
			// gives 25.
			float pct = (float) (100 / totalMemory);
			pctMemoryFree = pct * availableMemory;
		} catch (Exception e) {
			pctMemoryFree = 0.0f;
			e.printStackTrace();
		}
		return pctMemoryFree;
	}
}
