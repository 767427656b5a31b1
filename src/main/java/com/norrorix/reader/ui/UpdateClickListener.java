/*
 * Positive button of the update prompt. Each click starts a new thread running
 * SettingApkDownloadRunnable with this listener and the download URL given at construction.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	UpdateClickListener(SettingActivity activity, String url) {
		this.activity = activity;
		this.downloadUrl = url;
	}

	private final String downloadUrl;

	@Override
	public final void onClick(DialogInterface dialogInterface, int paramInt) {
		new Thread(new SettingApkDownloadRunnable(this,
				this.downloadUrl)).start();
	}
}
