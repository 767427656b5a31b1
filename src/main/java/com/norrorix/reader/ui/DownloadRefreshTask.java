package com.norrorix.reader.ui;

import android.os.Message;

final class DownloadRefreshTask implements Runnable {

	private DownloadActivity activity;

	DownloadRefreshTask(DownloadActivity downloadActivity) {
		activity = downloadActivity;
	}

	public final void run() {
		do {
			Message message = new Message();
			message.arg1 = 1;
			activity.handler.sendEmptyMessage(4660);
			if (!activity.active)
				break;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}
}
