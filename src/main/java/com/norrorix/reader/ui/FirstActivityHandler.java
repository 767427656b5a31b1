/*
 * Acts on the version check result posted by VersionCheckRunnable. Once the demo has been shown it
 * opens MainActivity with the update info; otherwise it opens DemoShowActivity. FirstActivity is
 * finished so Back does not return to it.
 */
package com.norrorix.reader.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class FirstActivityHandler extends Handler {
	private FirstActivity activity = null;
	
	FirstActivityHandler(FirstActivity activity) 
	{
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg)
	{
		switch(msg.what) 
		{
		case 291://version check result
		{
			// A null obj is passed on as null update info.
			String versionUpdateInfo = msg.obj == null ? null : msg.obj
					.toString();
			Intent toNext = new Intent();
			if (activity.settings.isDemoShown()) 
			{
				toNext.putExtra("versionUpdateInfo", versionUpdateInfo);
				toNext.setClass(activity, MainActivity.class);
			} 
			else 
			{
				toNext.putExtra("flag", "firstActivity");
				toNext.setClass(activity, DemoShowActivity.class);
			}
			activity.startActivity(toNext);
			activity.finish();
		}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
