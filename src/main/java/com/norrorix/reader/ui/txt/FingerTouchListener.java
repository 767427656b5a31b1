/*
 * Touch handler for the full-screen finger view that opens or closes the reading menu on each
 * press.
 */
package com.norrorix.reader.ui.txt;

import android.view.MotionEvent;
import android.view.View;

//切换菜单显示
final class FingerTouchListener implements View.OnTouchListener {
	private TxtReadActivity activity;
	 
	FingerTouchListener(TxtReadActivity txtReadActivity) { 
		super();
		
		activity = txtReadActivity; 
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		boolean consumed = true;
		
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Nothing toggles until the chapter list is non-empty and the page renderer exists,
			// though the down event is still consumed; all other actions return false.
			if(activity.chapterList != null && activity.chapterList.size() != 0 &&
					activity.pageRenderer != null) {
            	if(activity.menuShown) {
            		activity.hideMenu();
            	}else {
            		activity.updateBookmarkIcon();
            		activity.showMenu();
            	}
			}
		}else {
			consumed= false;
		}

		return consumed;
	}
}
