/*
 * Handles a tap in the chapter dialog's bookmark list: it closes the dialog and opens the chapter
 * stored in the tapped bookmark.
 */
package com.norrorix.reader.ui.epub;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norrorix.reader.model.Bookmark;

final class BookmarkClickListener implements AdapterView.OnItemClickListener
{
	private EpubReadActivity activity;
	private final AlertDialog dialog;
	
	BookmarkClickListener(EpubReadActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		dialog.cancel();
		// position indexes activity.bookmarks, which must be the same list the bookmark ListView's
		// adapter shows.
		Bookmark bookMark = (Bookmark) activity.bookmarks.get(position);
		activity.chapterIndex = bookMark.chapterIndex;
		activity.loadChapter(activity.chapterIndex);
	}
}
