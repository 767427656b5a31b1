package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class InstallNowClickListener implements DialogInterface.OnClickListener 
{
	private final String apkPath;
	final MainActivity activity;

	InstallNowClickListener(MainActivity a, String apkPath) 
	{
		this.activity = a;
		this.apkPath = apkPath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		new Thread(new MainApkDownloadRunnable(this, apkPath)).start();
	}
}
