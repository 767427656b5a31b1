/*
 * Supplies a fixed list of prebuilt page views to a ViewPager. Each position maps to the view at
 * the same list index. That view is attached when the pager asks for the position and detached
 * when the pager discards it. The view also serves as the page key, so isViewFromObject is a plain
 * identity test.
 */
package com.norrorix.reader.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class BookPagerAdapter extends PagerAdapter {
	private BookOfCateActivity activity;
	private List pages;

	public BookPagerAdapter(BookOfCateActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public final void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) this.pages.get(position));
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@Override
	public final Object instantiateItem(View pager, int position) {
		((ViewPager) pager).addView((View) this.pages.get(position), 0);
		// The view just added is also returned as the page key, which isViewFromObject matches by
		// reference.
		return this.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable parcelable, ClassLoader classloader) {
	}

	@Override
	public final Parcelable saveState() {
		// Returning null means the pager has no adapter state to save or restore.
		return null;
	}

	@Override
	public final void startUpdate(View view) {
	}
}
