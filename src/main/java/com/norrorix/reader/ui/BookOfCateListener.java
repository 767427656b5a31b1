/*
 * Drives one tab of the category book list. Clicking the failure view retries the first page, and
 * tapping a row opens that book's info tab. Scrolling to the end of full pages fetches the next
 * page. Each instance is bound to one tab index and works only on that tab's slots in
 * BookOfCateActivity's shared lists and arrays. BookOfCateLoadTask clears loadingMore when a load
 * ends.
 */
package com.norrorix.reader.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.norrorix.reader.util.BookInfoTabs;

final class BookOfCateListener implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener 
{
	private int tabIndex = 0;
	private BookOfCateActivity bookOfCateActivity = null;
	
	public BookOfCateListener(BookOfCateActivity activity, int tab) 
	{
		bookOfCateActivity = activity;
		this.tabIndex = tab;
	}

	@Override
	public final void onClick(View v) 
	{
		// Mode 0 with offset "0" reloads the tab from the start, and the loading view replaces the
		// failure view until the task finishes.
		BookOfCateLoadTask loadTask = new BookOfCateLoadTask(bookOfCateActivity, tabIndex, 0);
		
		String url = "http://203.0.113.10:8080/api/bookAction_getCategoryByType";
		loadTask.execute(new String[]{url, "0", 
				String.valueOf(bookOfCateActivity.categoryId)});
		
		bookOfCateActivity.loadFailViews.get(tabIndex).setVisibility(View.GONE);
		bookOfCateActivity.loadViews.get(tabIndex).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) 
	{
		if(view == bookOfCateActivity.footerViews.get(tabIndex))
		{
			return;//“加载更多”那一行不是书
		}
		BookInfoTabs.openBookInfoTab(
				bookOfCateActivity.bookLists.get(tabIndex).get(position).bookId, 
				bookOfCateActivity.bookLists.get(tabIndex).get(position).bookName, 
				bookOfCateActivity);
	}

	@Override
	public final void onScroll(AbsListView arg0, int firstVisibleItem, 
			int visibleItemCount, int arg3) 
	{
		// With 10 books plus the footer row, rows 0 to 10 exist. When the footer is on screen this
		// gives 10, which equals the list size.
		bookOfCateActivity.lastVisibleItems[tabIndex] = firstVisibleItem + visibleItemCount - 1;
		
		// A count that is not a multiple of 10 means the last page was short, so the footer goes.
		if(bookOfCateActivity.bookLists.get(tabIndex).size() % 10 != 0)
        {
            bookOfCateActivity.listViews.get(tabIndex).removeFooterView(bookOfCateActivity.footerViews.get(tabIndex));
        }
	}

	@Override
	public final void onScrollStateChanged(AbsListView arg0, int scrollState) 
	{
		// All four must hold: the footer is reached, scrolling has stopped, every loaded page is
		// full and no load is running. Setting the flag stops a second idle event from starting a
		// duplicate request.
		if(bookOfCateActivity.lastVisibleItems[tabIndex] == bookOfCateActivity.bookLists.get(tabIndex).size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& bookOfCateActivity.bookLists.get(tabIndex).size() % 10 == 0
				&& !bookOfCateActivity.loadingMore[tabIndex])
		{
			bookOfCateActivity.loadingMore[tabIndex] = true;
			BookOfCateLoadTask loadTask = new BookOfCateLoadTask(bookOfCateActivity, tabIndex, 1);
			
			String url = "http://203.0.113.10:8080/api/bookAction_getCategoryByType";
			// The list size is the offset, so after 20 books the next request starts at 20.
			loadTask.execute(new String[]{url, String.valueOf(bookOfCateActivity.bookLists.get(tabIndex).size()), 
					String.valueOf(bookOfCateActivity.categoryId)});
		}
	}
}
