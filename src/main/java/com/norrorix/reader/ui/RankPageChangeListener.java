/*
 * Reacts to page changes across RankActivity's three tabs. It slides the cursor from the old tab
 * slot to the new one, greys the old title, colours the new one, and starts the first load of tabs
 * 1 and 2. currentIndex still holds the previous tab until it is overwritten partway through the
 * method, so both the animation's start point and the title to reset are read from it. pageStatus
 * records per tab whether that first load has been started.
 */
package com.norrorix.reader.ui;

import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public final class RankPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private RankActivity activity;
	private int startOffset;
	private int endOffset;

	public RankPageChangeListener(RankActivity rankActivity) {
		activity = rankActivity;
		// One slot step is the cursor width plus the offset on both sides. For example, offset 20
		// and cursorWidth 100 put tab 1 at 140 and tab 2 at 280.
		startOffset = activity.offset * 2 + activity.cursorWidth;
		endOffset = startOffset * 2;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageSelected(int position) {
		TranslateAnimation animation = null;
		switch (position) {

		case 0:
			if (activity.currentIndex == 1)
				animation = new TranslateAnimation(startOffset, 0.0F, 0.0F, 0.0F);
			else if (activity.currentIndex == 2)
				animation = new TranslateAnimation(endOffset, 0.0F, 0.0F, 0.0F);
			break;

		case 1:
			if (activity.currentIndex == 0)
				animation = new TranslateAnimation(0.0F, startOffset, 0.0F, 0.0F);
			else if (activity.currentIndex == 2)
				animation = new TranslateAnimation(endOffset, startOffset, 0.0F, 0.0F);
			break;

		case 2:
			if (activity.currentIndex == 0)
				animation = new TranslateAnimation(0.0F, endOffset, 0.0F, 0.0F);
			else if (activity.currentIndex == 1)
				animation = new TranslateAnimation(startOffset, endOffset, 0.0F, 0.0F);
			break;
		}
		((TextView) activity.titleViews.get(activity.currentIndex)).setTextColor(activity.getResources().getColor(R.color.black));
		activity.currentIndex = position;
		((TextView) activity.titleViews.get(activity.currentIndex)).setTextColor(activity.getResources().getColor(R.color.item_text_color));
		// fillAfter keeps the cursor at the new slot once the 300 ms slide ends.
		animation.setFillAfter(true);
		animation.setDuration(300L);
		activity.cursor.startAnimation(animation);
		// load the second and third tabs the first time they are shown
		if (activity.currentIndex == 1) {
			if (activity.pageStatus[activity.currentIndex] == 0) {
				new RankLoadTask(activity, activity.currentIndex, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks",
						"0" });
				// Marked right away, so swiping back and forth before the reply arrives sends no
				// second request.
				activity.pageStatus[activity.currentIndex] = 1;
			}
		} else if (activity.currentIndex == 2 && activity.pageStatus[activity.currentIndex] == 0) {
			new RankLoadTask(activity, activity.currentIndex, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks",
					"0" });
			activity.pageStatus[activity.currentIndex] = 1;
		}
	}
}
