/*
 * Serves a fixed list of page views to a ViewPager. Each page is added to the pager when
 * instantiated and removed when destroyed. The view itself serves as the key object, so
 * isViewFromObject is a plain identity check. No state is saved or restored.
 */
package com.norrorix.reader.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class SpecialPagerAdapter extends PagerAdapter {

	private SpecialActivity activity;
	/**
	 * Positions index straight into this list, so its order is the page order.
	 */
	private List views;

	public SpecialPagerAdapter(SpecialActivity specialActivity, List list) {
		activity = specialActivity;
		views = list;
	}

	public final void destroyItem(View view, int position, Object obj) {
		((ViewPager) view).removeView((View) views.get(position));
	}

	public final void finishUpdate(View view) {
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) views.get(position), 0);
		return views.get(position);
	}

	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public final void restoreState(Parcelable parcelable, ClassLoader classloader) {
	}

	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View view) {
	}
}
