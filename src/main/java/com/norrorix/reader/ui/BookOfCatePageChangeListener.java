/*
 * Keeps the two-tab category screen in step with its ViewPager. When a page is selected, it slides
 * the cursor view between the tabs, recolours the titles and stores the new pageIndex on
 * BookOfCateActivity. The first time page 1 appears, it also starts that page's book load.
 * pageIndex still holds the previous page until it is overwritten here.
 */
package com.norrorix.reader.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class BookOfCatePageChangeListener implements ViewPager.OnPageChangeListener 
{
	private int offSet;
	private BookOfCateActivity bookOfCateActivity = null;
	
	public BookOfCatePageChangeListener(BookOfCateActivity activity) 
	{
		bookOfCateActivity = activity;
		// This is the distance between tab positions: with cursorWidth 100 and cursorOffset 20,
		// the cursor moves 140 pixels.
		offSet = bookOfCateActivity.cursorWidth + 2 * bookOfCateActivity.cursorOffset;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) 
	{}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) 
	{}

	@Override
	public final void onPageSelected(int position) 
	{
		Animation animation = null;
        switch (position) 
        {
        case 0:
            if (bookOfCateActivity.pageIndex == 1)
            {
            	animation = new TranslateAnimation(offSet, 0, 0, 0);
            }
            break;
        case 1:
        	if (bookOfCateActivity.pageIndex == 0) 
        	{
                animation = new TranslateAnimation(0, offSet, 0, 0);
            }
        	break;
        }
        
        // The old title must be reset before pageIndex changes, because it is found through the
        // old index.
        bookOfCateActivity.tabTitles.get(bookOfCateActivity.pageIndex)
        	.setTextColor(bookOfCateActivity.getResources().getColor(R.color.black));
        
        bookOfCateActivity.pageIndex = position;
        bookOfCateActivity.tabTitles.get(bookOfCateActivity.pageIndex)
    		.setTextColor(bookOfCateActivity.getResources().getColor(R.color.item_text_color));
        
        // setFillAfter keeps the cursor at its end position after the 300 ms slide.
        animation.setFillAfter(true);
        animation.setDuration(300);
        
        bookOfCateActivity.cursorView.startAnimation(animation);
        
        //the second page is loaded the first time it is shown
        if (bookOfCateActivity.pageIndex == 1 
        		&& bookOfCateActivity.pageLoaded[bookOfCateActivity.pageIndex] == 0) 
        {
        	BookOfCateLoadTask loadTask = new BookOfCateLoadTask(bookOfCateActivity, 
        			bookOfCateActivity.pageIndex, 0);
        	
        	String url = "http://203.0.113.10:8080/api/bookAction_getCategoryByType";
        	loadTask.execute(new String[]{url, 
        			"0", 
                    String.valueOf(bookOfCateActivity.categoryId)});
        	// The flag is set right after starting the task, so later visits to page 1 do not
        	// reload it.
        	bookOfCateActivity.pageLoaded[bookOfCateActivity.pageIndex] = 1;
        }
	}
}
