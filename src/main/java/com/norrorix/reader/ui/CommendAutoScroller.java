/*
 * Background loop that, while CommendActivity.autoScrolling stays true, waits five seconds and
 * then posts message 4659 to the activity's handler, where CommendHandler turns it into a gallery
 * step.
 */
package com.norrorix.reader.ui;

final class CommendAutoScroller implements Runnable {

	private CommendActivity activity;

	CommendAutoScroller(CommendActivity commendActivity) {
		activity = commendActivity;
	}

	public final void run() {
		while (activity.autoScrolling) {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.handler.sendEmptyMessage(4659);
		}
	}
}
