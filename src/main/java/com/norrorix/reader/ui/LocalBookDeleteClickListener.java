/*
 * Handles the delete choice of a book's option dialog. It closes that dialog and opens a
 * confirmation prompt. The prompt's positive button runs LocalBookDeleteConfirmListener for the
 * same book, and its negative button only closes the prompt.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class LocalBookDeleteClickListener implements android.view.View.OnClickListener {

	private LocalActivity activity;
	private final BookInfo3 book;
	private final android.app.AlertDialog dialog;

	LocalBookDeleteClickListener(LocalActivity localActivity, android.app.AlertDialog dialog, BookInfo3 book) {
		activity = localActivity;
		this.dialog = dialog;
		this.book = book;
	}

	public final void onClick(View view) {
		// Cancelled first so that only the confirmation prompt stays on screen.
		dialog.cancel();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.main_string_operate_book_delete_prompt);
		builder.setPositiveButton(R.string.main_string_operate_book_delete_now, new LocalBookDeleteConfirmListener(activity, book));
		builder.setNegativeButton(R.string.main_string_book_cancel, new DialogDismissListener(activity));
		builder.create().show();
	}

}
