package com.norrorix.reader.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.BookInfoTabs;

final class SpecialPageListener implements android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener {

	private SpecialActivity activity;
	private int position;

	public SpecialPageListener(SpecialActivity specialActivity, int position) {
		activity = specialActivity;
		this.position = position;
	}

	public final void onClick(View view) {
		new SpecialBookLoadTask(activity, position, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getSpecialByType", "0" });
		activity.loadFailViews.get(position).setVisibility(View.GONE);
		activity.loadViews.get(position).setVisibility(View.VISIBLE);
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view == activity.footerViews.get(position))
			return; // the load-more row is no book
		BookInfoTabs.openBookInfoTab(((BookInfo2) activity.dataLists.get(position).get(i)).bookId,
				((BookInfo2) activity.dataLists.get(position).get(i)).bookName, activity);
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.lastVisibleItems[position] = firstVisibleItem + visibleItemCount - 1;
		// pages hold 10 items; an incomplete page means there is nothing more to load
		if (activity.dataLists.get(position).size() % 10 != 0)
			activity.listViews.get(position).removeFooterView(activity.footerViews.get(position));
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.lastVisibleItems[position] == activity.dataLists.get(position).size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& activity.dataLists.get(position).size() % 10 == 0 && !activity.loadingMore[position]) {
			activity.loadingMore[position] = true;
			new SpecialBookLoadTask(activity, position, 1).execute(new String[] {
					"http://203.0.113.10:8080/book/bookAction_getSpecialByType",
					String.valueOf(activity.dataLists.get(position).size()) });
		}
	}

}
