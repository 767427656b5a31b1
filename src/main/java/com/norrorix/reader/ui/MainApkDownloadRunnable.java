package com.norrorix.reader.ui;

import com.norrorix.reader.util.HttpUtil;

import java.io.File;

final class MainApkDownloadRunnable implements Runnable {

	private InstallNowClickListener host;
	private final String apkUrl;

	MainApkDownloadRunnable(InstallNowClickListener installnowclicklistener, String s) {
		host = installnowclicklistener;
		apkUrl = s;
	}

	public final void run() {
		MainActivity mainactivity = host.activity;
		File file = mainactivity.getCacheDir();
		HttpUtil.downloadFile(mainactivity.handler, apkUrl, file.getAbsolutePath() + "/reader_temp.apk");
	}
}
