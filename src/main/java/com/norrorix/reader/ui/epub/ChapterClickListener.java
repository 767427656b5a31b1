/*
 * Handles a tap in the chapter list: it closes the dialog, makes the tapped position the current
 * chapter and loads it.
 */
package com.norrorix.reader.ui.epub;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ChapterClickListener implements AdapterView.OnItemClickListener
{
	private EpubReadActivity activity;
	private final AlertDialog dialog;
	
	ChapterClickListener(EpubReadActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		dialog.cancel();
		// The position maps straight to an index in activity.chapters because the titles shown are
		// built from that list in the same order.
		activity.chapterIndex = position;
		activity.loadChapter(activity.chapterIndex);
	}
}
