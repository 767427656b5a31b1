/*
 * Closes a shelf dialog on tap, lets the activity run its pre-open step, then starts the local
 * book info screen with the chosen book attached.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class ShelfBookInfoClickListener implements View.OnClickListener 
{
	private final AlertDialog holdDialog;
	private final BookInfo3 localBook;
	private MainActivity activity = null;
	
	ShelfBookInfoClickListener(MainActivity activity, AlertDialog dialog, BookInfo3 localBook) 
	{
		this.activity = activity;
		this.holdDialog = dialog;
		this.localBook = localBook;
	}

	@Override
	public final void onClick(View v) {
		holdDialog.dismiss();
		activity.beforeOpenBookInfo();
		Intent toLocalBookInfo = new Intent();
		// The book is sent under key "lb"; putExtra only accepts it if its type is Serializable or
		// Parcelable.
		toLocalBookInfo.putExtra("lb", localBook);
		toLocalBookInfo.setClass(activity, LocalBookInfoActivity.class);
		activity.startActivity(toLocalBookInfo);
	}
}
