/*
 * Waits a second, reads the app's versionName and posts it to the version-check url. It then sends
 * the reply, which may be null, to FirstActivity's handler as message 291, so the next screen
 * never opens before that second has passed.
 */
package com.norrorix.reader.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.norrorix.reader.util.HttpUtil;

final class VersionCheckRunnable implements Runnable 
{
	private FirstActivity activity = null;
	
	VersionCheckRunnable(FirstActivity activity) {
		this.activity = activity;
	}

	public final void run() 
	{
		try
		{
			Thread.sleep(1000L);
		}
		catch(InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo("com.norrorix.reader.ui",
							PackageManager.GET_META_DATA);
			String versionUpdateInfo = HttpUtil.postForm(8, 
					"http://203.0.113.10:8080/api/bookAction_checkVersion", packageInfo.versionName);
			Message msg = new Message();
			msg.what = 291;//version check result
			msg.obj = versionUpdateInfo;
			activity.handler.sendMessage(msg);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// If the package is not found, no message is posted.
			e.printStackTrace();
		}
		
	}
}
