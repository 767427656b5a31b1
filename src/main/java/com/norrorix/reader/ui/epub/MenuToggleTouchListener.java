/*
 * Hides the reader menu on any touch of the page and returns false so the WebView still handles
 * the touch, for example scrolling.
 */
package com.norrorix.reader.ui.epub;

import android.view.MotionEvent;
import android.view.View;

final class MenuToggleTouchListener implements View.OnTouchListener
{
	private EpubReadActivity activity;
	
	MenuToggleTouchListener(EpubReadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		activity.hideMenu();
		return false;
	}
}
