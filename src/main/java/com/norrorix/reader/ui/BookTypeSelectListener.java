/*
 * Applies a sort order picked from a dialog list to MainActivity's shelf. The dialog is always
 * closed. Picking a different order saves it, searches the shelf again with the current search
 * text under that order, and puts a new ReadBookAdapter on contentList.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norrorix.reader.adapter.ReadBookAdapter;

final class BookTypeSelectListener implements AdapterView.OnItemClickListener 
{
	private final AlertDialog holdDialog;
	private MainActivity activity = null;
	
	BookTypeSelectListener(MainActivity activity, AlertDialog dialog) 
	{
		this.activity = activity;
		this.holdDialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) 
	{
		holdDialog.cancel();
		if(position != activity.orderType) 
		{
			activity.orderType = position;
			activity.sortPrefs.saveSelectedType(activity.orderType);
			activity.shelfBooks.clear();
			activity.shelfBooks = activity.bookStore
					.searchBooks(activity.searchEdit.getText().toString(),
							activity.orderType);
			activity.bookAdapter = new ReadBookAdapter(activity,
					activity.shelfBooks);
			activity.contentList.setAdapter(activity.bookAdapter);
		}
	}
}
