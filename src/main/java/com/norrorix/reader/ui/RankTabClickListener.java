/*
 * Tab click handler that moves RankActivity's pager to the page index fixed at construction, so
 * each tab needs its own instance.
 */
package com.norrorix.reader.ui;

import android.view.View;

public final class RankTabClickListener implements View.OnClickListener {
	private RankActivity activity;
	private int index = 0;

	public RankTabClickListener(RankActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		this.activity.pager.setCurrentItem(this.index);
	}

}
