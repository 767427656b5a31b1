/*
 * Touch handler for the page view that drives page turning. Every touch first hides the menu. On a
 * press it draws the current page into the front canvas and moves the renderer back or forward,
 * depending on where the press landed. At the renderer's first or last page it crosses into the
 * neighbouring chapter. It then draws the new page into the back canvas and gives both bitmaps to
 * the page view, which animates the turn.
 */
package com.norrorix.reader.ui.txt;

import android.view.MotionEvent;
import android.view.View;

//翻页触摸监听
final class ReadPageTouchListener implements View.OnTouchListener {
	private TxtReadActivity activity;
	
	ReadPageTouchListener(TxtReadActivity txtReadActivity) {
		activity = txtReadActivity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		boolean isDone = false;
		activity.hideMenu();
		// While a scroll animation is still running, the event is ignored and false is returned.
		if(!activity.pageView.scroller.isFinished()) {
			isDone = false;
		}else {
			if(view == activity.pageView) {
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if(!activity.pageView.scroller.isFinished()) {
						activity.pageView.scroller.abortAnimation();
					}
					
					activity.pageView.onPress(motionEvent.getX(), motionEvent.getY());
					activity.pageRenderer.drawPage(activity.frontCanvas);
					if(activity.pageView.isPrevTouch()) {
						activity.pageRenderer.loadPreviousPage();
										
						if(activity.pageRenderer.isFirstPage()) {
							// At the first or last chapter the toast shows and false is returned
							// before anything is drawn to the back canvas, so the page view keeps
							// its old bitmaps.
							if(activity.warnIfFirstChapter()) {
								return isDone;
							}
							
							activity.turnToChapterEnd();
						}
					}else {
						activity.pageRenderer.loadNextPage();
						
						if(activity.pageRenderer.isLastPage()) {
							if(activity.warnIfLastChapter()) {
								return isDone;
							}
							
							activity.openNextChapter();
						}						
					}

					activity.pageRenderer.drawPage(activity.backCanvas);
					activity.pageView.setBitmaps(activity.frontBitmap, activity.backBitmap);
				}

				activity.pageView.doTouchEvent(motionEvent);
				isDone = true;
			}

		}

		return isDone;
	}
}
