/*
 * Background version check for SettingActivity. After a one-second pause, it posts the installed
 * version name to the server and sends the reply as message 292 to the activity's handler.
 */
package com.norrorix.reader.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.norrorix.reader.util.HttpUtil;

final class VersionCheckTask implements Runnable {
	private SettingActivity activity;

	VersionCheckTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message;
		try {
			// An interrupted sleep is only printed, and the check continues.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo("com.norrorix.reader.ui", PackageManager.GET_META_DATA);
			// The reply may be null. The handler treats a null reply as a network failure.
			String versionUpdateInfo = HttpUtil.postForm(8,
					new String[] { "http://203.0.113.10:8080/jmbook/bookAction_checkVersion",
							packageInfo.versionName });
			message = new Message();
			message.what = 292;
			message.obj = versionUpdateInfo;
			this.activity.handler.sendMessage(message);
		} catch (PackageManager.NameNotFoundException e1) {
			// On NameNotFoundException, no message is posted to the handler.
			e1.printStackTrace();
		}
	}
}
