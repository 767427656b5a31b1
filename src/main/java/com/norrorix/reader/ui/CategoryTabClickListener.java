/*
 * Switches BookOfCateActivity's pager to the tab this listener was built for when that tab is
 * clicked.
 */
package com.norrorix.reader.ui;

import android.view.View;

public final class CategoryTabClickListener implements View.OnClickListener 
{
	private int position = 0;
	private BookOfCateActivity activity = null;
	
	public CategoryTabClickListener(BookOfCateActivity activity, int pos) 
	{
		this.activity = activity;
		this.position = pos;
	}

	@Override
	public final void onClick(View v) 
	{
		activity.pager.setCurrentItem(position);
	}
}
