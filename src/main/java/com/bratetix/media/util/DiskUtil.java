package com.bratetix.media.util;

import java.util.Locale;

/**
 * Disk size helpers.
 */
public class DiskUtil {

	/**
	 * Byte count as text in the largest unit that keeps it at 1 or more: 512 gives "512 B",
	 * 1536 gives "1.5 KB", 3221225472 gives "3.0 GB".
	 */
	public static String getStringSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
