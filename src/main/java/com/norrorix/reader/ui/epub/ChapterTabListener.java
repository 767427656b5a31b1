/*
 * Switches the chapter dialog to its chapter tab. The tapped tab gets the selected background, the
 * other tab loses its background, and the chapter list is shown while the bookmark list is hidden.
 */
package com.norrorix.reader.ui.epub;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

final class ChapterTabListener implements View.OnClickListener
{
	private EpubReadActivity activity;
	private final TextView selectedTab, otherTab;
	private final ListView chapterList, bookmarkList;
	
	ChapterTabListener(EpubReadActivity activity, TextView selectedTab, TextView otherTab, ListView chapterList, ListView bookmarkList)
	{
		this.activity = activity;
		this.selectedTab = selectedTab;
		this.otherTab = otherTab;
		this.chapterList = chapterList;
		this.bookmarkList = bookmarkList;
	}

	@Override
	public final void onClick(View v) 
	{
		selectedTab.setBackgroundResource(R.drawable.general_mark__selected_bg);
		otherTab.setBackgroundDrawable(null);
		// Mirrors BookmarkTabListener: only one of the two lists is visible at a time.
		chapterList.setVisibility(View.VISIBLE);
		bookmarkList.setVisibility(View.INVISIBLE);
	}
}
