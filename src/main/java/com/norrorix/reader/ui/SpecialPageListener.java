/*
 * Drives one SpecialActivity tab, chosen by its index. A click on the failure view reloads the
 * first page, a row click opens the book's info tab, and scrolling to the footer pages in the next
 * 10 items. Unlike the rank tabs there is no size cap; loading stops only when a page comes back
 * short. loadingMore keeps at most one page request per tab pending.
 */
package com.norrorix.reader.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.BookInfoTabs;

final class SpecialPageListener implements android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener {

	private SpecialActivity activity;
	private int tabIndex;

	public SpecialPageListener(SpecialActivity specialActivity, int tabIndex) {
		activity = specialActivity;
		this.tabIndex = tabIndex;
	}

	public final void onClick(View view) {
		new SpecialBookLoadTask(activity, tabIndex, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getSpecialByType", "0" });
		activity.loadFailViews.get(tabIndex).setVisibility(View.GONE);
		activity.loadViews.get(tabIndex).setVisibility(View.VISIBLE);
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view == activity.footerViews.get(tabIndex))
			return; // the load-more row is no book
		BookInfoTabs.openBookInfoTab(((BookInfo2) activity.dataLists.get(tabIndex).get(i)).bookId,
				((BookInfo2) activity.dataLists.get(tabIndex).get(i)).bookName, activity);
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, footer included. It equals the list size exactly when the
		// footer is on screen; for example, 20 items plus the footer give index 20.
		activity.lastVisibleItems[tabIndex] = firstVisibleItem + visibleItemCount - 1;
		// pages hold 10 items; an incomplete page means there is nothing more to load
		if (activity.dataLists.get(tabIndex).size() % 10 != 0)
			activity.listViews.get(tabIndex).removeFooterView(activity.footerViews.get(tabIndex));
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four conditions must hold: footer in view, scroll at rest, a full last page, and no
		// request pending.
		if (activity.lastVisibleItems[tabIndex] == activity.dataLists.get(tabIndex).size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& activity.dataLists.get(tabIndex).size() % 10 == 0 && !activity.loadingMore[tabIndex]) {
			activity.loadingMore[tabIndex] = true;
			// The item count doubles as the next offset, so 10 loaded items ask from "10".
			new SpecialBookLoadTask(activity, tabIndex, 1).execute(new String[] {
					"http://203.0.113.10:8080/book/bookAction_getSpecialByType",
					String.valueOf(activity.dataLists.get(tabIndex).size()) });
		}
	}

}
