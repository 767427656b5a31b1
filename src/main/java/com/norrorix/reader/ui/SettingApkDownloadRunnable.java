package com.norrorix.reader.ui;

import com.norrorix.reader.util.HttpUtil;

import java.io.File;

final class SettingApkDownloadRunnable implements Runnable {

	private UpdateClickListener host;
	private final String apkUrl;

	SettingApkDownloadRunnable(UpdateClickListener updateclicklistener, String s) {
		host = updateclicklistener;
		apkUrl = s;
	}

	public final void run() {
		SettingActivity settingactivity = host.activity;
		File file = settingactivity.getCacheDir();
		HttpUtil.downloadFile(settingactivity.handler, apkUrl, file.getAbsolutePath() + "/reader_temp.apk");
	}
}
