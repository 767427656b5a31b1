/*
 * Closes a shelf dialog on tap and asks the activity to open the book the dialog was built for.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class ShelfBookOpenClickListener implements View.OnClickListener 
{
	private final AlertDialog holdDialog;
    private final BookInfo3 localBook;
    private MainActivity activity = null;
    
    ShelfBookOpenClickListener(MainActivity activity, AlertDialog dialog, BookInfo3 book) 
    {
    	 this.activity = activity;
    	 holdDialog = dialog;
    	 localBook = book;
    }

    @Override
    public final void onClick(View v) 
    {
    	// Dismissing first keeps the dialog from staying on screen while the activity opens the
    	// book.
    	holdDialog.dismiss();
    	activity.openBook(localBook);
    }
}
