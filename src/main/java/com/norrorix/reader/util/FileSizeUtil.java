/*
 * Turns a byte count into text: below 1024 KB it gives kilobytes with one decimal, so 1536 becomes
 * "1.5K". Larger counts give megabytes with two decimals, so 2097152 becomes "2.00M".
 */
package com.norrorix.reader.util;

import java.text.DecimalFormat;

public final class FileSizeUtil {
	public static String formatSize(double size) {
		double kiloByte = size / 1024.0D;
		DecimalFormat kbFormat = new DecimalFormat("#0.0");
		DecimalFormat mbFormat = new DecimalFormat("#0.00");
		
		if (kiloByte < 1024.0D)
			return kbFormat.format(kiloByte) + "K";
		else {
			double mb = kiloByte / 1024.0D;
			return mbFormat.format(mb) + "M";
		}
	}
}
