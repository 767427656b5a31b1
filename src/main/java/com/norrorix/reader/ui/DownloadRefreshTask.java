/*
 * Posts message 4660 to the activity's handler about once a second. Because it sends before
 * checking activity.active, a last refresh still goes out after active turns false, and then the
 * loop exits.
 */
package com.norrorix.reader.ui;

final class DownloadRefreshTask implements Runnable {

	private DownloadActivity activity;

	DownloadRefreshTask(DownloadActivity downloadActivity) {
		activity = downloadActivity;
	}

	public final void run() {
		do {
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
