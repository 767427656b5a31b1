/*
 * Handles the info choice of a book's option dialog. It closes the dialog and starts
 * LocalBookInfoActivity with the book stored under the extra key "lb", so the receiving screen
 * must read that exact key.
 */
package com.norrorix.reader.ui;

import android.content.Intent;
import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class LocalBookInfoClickListener implements android.view.View.OnClickListener {

	private LocalActivity activity;
	private final BookInfo3 book;
	private final android.app.AlertDialog dialog;

	LocalBookInfoClickListener(LocalActivity localActivity, android.app.AlertDialog dialog, BookInfo3 book) {
		activity = localActivity;
		this.dialog = dialog;
		this.book = book;
	}

	public final void onClick(View view) {
		dialog.cancel();
		Intent intent = new Intent();
		intent.putExtra("lb", book);
		intent.setClass(activity, LocalBookInfoActivity.class);
		activity.startActivity(intent);
	}

}
