/*
 * Drives one rank tab's list. A click on the failure view retries the first page, a row click
 * opens that book's info tab, and scrolling to the footer pages in more books. Lists grow in pages
 * of 10 up to 30 entries. The footer row is removed once a short page marks the end or the cap is
 * reached. loadingMore stops a second page request from starting while one is pending.
 */
package com.norrorix.reader.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.BookInfoTabs;

import java.util.ArrayList;

final class RankPageListener implements android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener {

	private RankActivity activity;
	private int tabIndex;

	public RankPageListener(RankActivity rankActivity, int tabIndex) {
		activity = rankActivity;
		this.tabIndex = tabIndex;
	}

	public final void onClick(View view) {
		// Restarts this tab from offset "0" with third argument 0. The failure view is hidden and
		// the loading view shown until the task answers.
		new RankLoadTask(activity, tabIndex, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks", "0" });
		((LinearLayout) activity.loadFailViews.get(tabIndex)).setVisibility(View.GONE);
		((LinearLayout) activity.loadViews.get(tabIndex)).setVisibility(View.VISIBLE);
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view == activity.footerViews.get(tabIndex))
			return; // the load-more row is no book
		BookInfoTabs.openBookInfoTab(((BookInfo2) ((ArrayList) activity.bookLists.get(tabIndex)).get(i)).bookId,
				((BookInfo2) ((ArrayList) activity.bookLists.get(tabIndex)).get(i)).bookName, activity);
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, footer included. With 10 books plus the footer it reaches
		// 10, equal to the list size checked in onScrollStateChanged.
		activity.lastVisibleItems[tabIndex] = firstVisibleItem + visibleItemCount - 1;
		if (((ArrayList) activity.bookLists.get(tabIndex)).size() % 10 != 0)
			((ListView) activity.listViews.get(tabIndex)).removeFooterView((View) activity.footerViews.get(tabIndex));
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// True only when scrolling has stopped with the footer row in view.
		if (activity.lastVisibleItems[tabIndex] == ((ArrayList) activity.bookLists.get(tabIndex)).size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// rankings stop at 30 entries
			if (((ArrayList) activity.bookLists.get(tabIndex)).size() == 30) {
				((ListView) activity.listViews.get(tabIndex)).removeFooterView((View) activity.footerViews.get(tabIndex));
			} else if (((ArrayList) activity.bookLists.get(tabIndex)).size() % 10 == 0 && !activity.loadingMore[tabIndex]) {
				activity.loadingMore[tabIndex] = true;
				// The current size is sent as the next offset, so with 20 books loaded the request
				// starts at "20". The third argument is 1 here, against 0 for a fresh load.
				new RankLoadTask(activity, tabIndex, 1).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks",
						String.valueOf(((ArrayList) activity.bookLists.get(tabIndex)).size()) });
			}
		}
	}
}
