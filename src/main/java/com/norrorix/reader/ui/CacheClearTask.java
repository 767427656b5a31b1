/*
 * Background job that clears cached content for SettingActivity. It deletes files in the fixed
 * content directory that the activity does not report as cached texts, then clears the cover cache
 * and the given directory.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import java.io.File;

final class CacheClearTask implements Runnable {
	private SettingActivity activity;

	CacheClearTask(SettingActivity activity,File cacheDir) {
		this.activity = activity;
		this.cacheDir = cacheDir;
	}

	private final File cacheDir;

	@Override
	public final void run() {
		
		File contentPath = new File("/sdcard/NorroRix/content/");
		if ((contentPath.exists()) && (contentPath.isDirectory())) {
			File[] files = contentPath.listFiles();
			int len = files.length;
			for (int i = 0; i < len; i++) {
				if (!this.activity.isTxtCached(files[i].getName()))
					files[i].delete();
			}
		}
		
		activity.clearCoverCache();
		activity.deleteDirectory(this.cacheDir);
		// Message 291 is sent only after every deletion step has run, so the handler reports
		// completion last.
		Message message = new Message();
		message.what = 291;
		this.activity.handler.sendMessage(message);
	}
}
