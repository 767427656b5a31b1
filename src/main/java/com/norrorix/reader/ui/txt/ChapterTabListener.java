/*
 * Click handler for the chapter tab of the contents dialog that TxtReadActivity.onClick builds. It
 * gives the chapter title the selected background and clears the bookmark title's background. It
 * then shows the chapter list and hides the bookmark list.
 */
package com.norrorix.reader.ui.txt;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

//目录页签点击
final class ChapterTabListener implements View.OnClickListener {
	private TxtReadActivity activity;
	
	private final TextView chapterTitleView;
	private final TextView bookmarkTitleView;
	private final ListView chapterListView;
	private final ListView bookmarkListView;
	 
	ChapterTabListener(TxtReadActivity txtReadActivity, TextView chapterTitleView, 
		TextView bookmarkTitleView, ListView chapterListView, ListView bookmarkListView) { 
		super();
		
		activity = txtReadActivity;
		this.chapterTitleView = chapterTitleView;
		this.bookmarkTitleView = bookmarkTitleView;
		this.chapterListView = chapterListView;
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onClick(View view) {
		chapterTitleView.setBackgroundResource(R.drawable.general_mark__selected_bg);
		bookmarkTitleView.setBackgroundDrawable(null);
		chapterListView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden list's space in the dialog layout.
		bookmarkListView.setVisibility(View.INVISIBLE);
	}
}
