/*
 * Runs on the activity's thread. For message 4659 from CommendAutoScroller it moves the gallery
 * selection forward by one, with animation. Every message is then passed on to the base handler.
 */
package com.norrorix.reader.ui;

import android.os.Message;

final class CommendHandler extends android.os.Handler {

	private CommendActivity activity;

	CommendHandler(CommendActivity commendActivity) {
		activity = commendActivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {

		case 4659:
			activity.galleryPosition = 1 + activity.galleryPosition;
			activity.specialGallery.setSelection(activity.galleryPosition, true);
			break;
		}

		super.handleMessage(message);
	}
}
