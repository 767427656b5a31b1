/*
 * When the install-now button is pressed, starts MainApkDownloadRunnable on a new thread with this
 * listener and the apk url, keeping the download off the UI thread.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class InstallNowClickListener implements DialogInterface.OnClickListener 
{
	private final String apkUrl;
	final MainActivity activity;

	InstallNowClickListener(MainActivity activity, String apkUrl) 
	{
		this.activity = activity;
		this.apkUrl = apkUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		new Thread(new MainApkDownloadRunnable(this, apkUrl)).start();
	}
}
