package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

//安装下载到本地的APK文件
final class ApkInstallClickListener implements DialogInterface.OnClickListener 
{
	private Activity activity = null;
	private final String apkPath;

	ApkInstallClickListener(Activity activity, String apkPath) 
	{
		this.activity = activity;
		this.apkPath = apkPath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
