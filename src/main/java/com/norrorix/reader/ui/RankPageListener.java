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
	private int position;

	public RankPageListener(RankActivity rankActivity, int position) {
		activity = rankActivity;
		this.position = position;
	}

	public final void onClick(View view) {
		new RankLoadTask(activity, position, 0).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks", "0" });
		((LinearLayout) activity.loadFailViews.get(position)).setVisibility(View.GONE);
		((LinearLayout) activity.loadViews.get(position)).setVisibility(View.VISIBLE);
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view == activity.footerViews.get(position))
			return; // the load-more row is no book
		BookInfoTabs.openBookInfoTab(((BookInfo2) ((ArrayList) activity.bookLists.get(position)).get(i)).bookId,
				((BookInfo2) ((ArrayList) activity.bookLists.get(position)).get(i)).bookName, activity);
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.lastVisibleItems[position] = firstVisibleItem + visibleItemCount - 1;
		if (((ArrayList) activity.bookLists.get(position)).size() % 10 != 0)
			((ListView) activity.listViews.get(position)).removeFooterView((View) activity.footerViews.get(position));
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.lastVisibleItems[position] == ((ArrayList) activity.bookLists.get(position)).size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// rankings stop at 30 entries
			if (((ArrayList) activity.bookLists.get(position)).size() == 30) {
				((ListView) activity.listViews.get(position)).removeFooterView((View) activity.footerViews.get(position));
			} else if (((ArrayList) activity.bookLists.get(position)).size() % 10 == 0 && !activity.loadingMore[position]) {
				activity.loadingMore[position] = true;
				new RankLoadTask(activity, position, 1).execute(new String[] { "http://203.0.113.10:8080/book/bookAction_getRankBooks",
						String.valueOf(((ArrayList) activity.bookLists.get(position)).size()) });
			}
		}
	}
}
