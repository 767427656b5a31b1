/*
 * Reacts to page swipes on SpecialActivity. It slides the tab cursor between the two positions,
 * moves the highlight colour from the old tab to the new one, and updates currentPage. The first
 * time page 1 is selected, it starts that page's book load and flags the page as loaded.
 */
package com.norrorix.reader.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SpecialPageChangeListener implements ViewPager.OnPageChangeListener {
	private SpecialActivity activity;
	private int slideDistance;

	public SpecialPageChangeListener(SpecialActivity activity){
		this.activity = activity;
		// The gap between cursor positions; offset 120 and width 120 give 2*120 + 120 = 360, which
		// is one tab width on a 720-pixel screen.
		this.slideDistance = activity.cursorOffset * 2 + activity.cursorWidth;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		Animation animation = null;
		switch (pageIndex) {
		case 1:
			if (activity.currentPage == 0) {
				animation = new TranslateAnimation(0, slideDistance, 0, 0);
				break;
			}
			break;
		case 0:
			if (activity.currentPage == 1) {
				animation = new TranslateAnimation(slideDistance, 0, 0, 0);
				break;
			}
			break;
		}
		// The old tab is reset before currentPage changes, and the new tab is highlighted after.
		activity.tabTexts.get(activity.currentPage).setTextColor(activity.getResources().getColor(R.color.black));
		activity.currentPage = pageIndex;
		activity.tabTexts.get(activity.currentPage).setTextColor(activity.getResources().getColor(R.color.item_text_color));
		// fillAfter keeps the cursor at its end position once the 300 ms animation ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.cursor.startAnimation(animation);
		
		// Page 1 loads only once; the flag stops reloads on later swipes back to it.
		if(activity.currentPage == 1 && activity.pageLoaded[activity.currentPage] == 0){
			new SpecialBookLoadTask(activity,activity.currentPage, 0)
			.execute("http://203.0.113.10:8080/jmbook/bookAction_getSpecialByType","0");
			activity.pageLoaded[activity.currentPage] = 1;
		}
	}
}
