/*
 * Opens BookcityActivity when the view is clicked. MainActivity is not finished, so Back returns
 * to it.
 */
package com.norrorix.reader.ui;

import android.content.Intent;
import android.view.View;

final class OpenBookcityListener implements View.OnClickListener 
{
	private MainActivity activity = null;
	
	OpenBookcityListener(MainActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent toBookCity = new Intent();
		toBookCity.setClass(activity, BookcityActivity.class);
		activity.startActivity(toBookCity);
	}
}
