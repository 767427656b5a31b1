/*
 * Switches the book introduction between a two-line preview and the full text on each click. It
 * also flips the arrow icon and keeps the activity's introductionExpanded flag in step, so the
 * next click takes the other branch.
 */
package com.norrorix.reader.ui;

import android.view.View;

final class BookInfoToggleListener implements View.OnClickListener {
	private BookInfoActivity activity;// 活动实例

	BookInfoToggleListener(BookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.introductionExpanded) {
			activity.introductionText.setMaxLines(2);
			activity.showImage.setBackgroundResource(R.drawable.general__icon_down);
			activity.introductionExpanded = false;
		} else {
			// Raising the limit to 1000 lines lets the whole introduction show.
			activity.introductionText.setMaxLines(1000);
			activity.showImage.setBackgroundResource(R.drawable.general__icon_up);
			activity.introductionExpanded = true;
		}
	}
}
