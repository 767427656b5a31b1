/*
 * Downloads an APK from the given URL to reader_temp.apk in SettingActivity's cache directory on a
 * worker thread, handing the activity's handler to HttpUtil.downloadFile.
 */
package com.norrorix.reader.ui;

import com.norrorix.reader.util.HttpUtil;

import java.io.File;

final class SettingApkDownloadRunnable implements Runnable {

	private UpdateClickListener host;
	private final String apkUrl;

	SettingApkDownloadRunnable(UpdateClickListener host, String apkUrl) {
		this.host = host;
		this.apkUrl = apkUrl;
	}

	public final void run() {
		SettingActivity activity = host.activity;
		File file = activity.getCacheDir();
		HttpUtil.downloadFile(activity.handler, apkUrl, file.getAbsolutePath() + "/reader_temp.apk");
	}
}
