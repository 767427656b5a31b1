/*
 * Handles the open choice of a book's option dialog by cancelling that dialog and passing the book
 * to LocalActivity.openBook.
 */
package com.norrorix.reader.ui;

import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class LocalBookOpenClickListener implements android.view.View.OnClickListener {

	private LocalActivity activity;
	private final BookInfo3 book;
	private final android.app.AlertDialog dialog;

	LocalBookOpenClickListener(LocalActivity localActivity, android.app.AlertDialog dialog, BookInfo3 book) {
		activity = localActivity;
		this.dialog = dialog;
		this.book = book;
	}

	public final void onClick(View view) {
		dialog.cancel();
		activity.openBook(book);
	}
}
