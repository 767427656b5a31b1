/*
 * Scans activity.filePath through activity.scanDirectory on the thread running this runnable. Once
 * the scan returns, it posts a message with what 2 to the activity's handler.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import java.io.File;

final class ScanFileRunnable implements Runnable {
	// 允许调用方类的实例
	private ScanActivity activity;

	ScanFileRunnable(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		File scanDirectory = new File(activity.filePath);
		activity.scanDirectory(scanDirectory);
		Message message = new Message();
		message.what = 2;
		activity.handler.sendMessage(message);
	}
}
