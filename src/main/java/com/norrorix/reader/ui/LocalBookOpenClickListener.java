package com.norrorix.reader.ui;

import android.view.View;

import com.norrorix.reader.model.BookInfo3;

final class LocalBookOpenClickListener implements android.view.View.OnClickListener {

	private LocalActivity activity;
	private final BookInfo3 book;
	private final android.app.AlertDialog dialog;

	LocalBookOpenClickListener(LocalActivity localActivity, android.app.AlertDialog alertdialog, BookInfo3 bookinfo3) {
		activity = localActivity;
		dialog = alertdialog;
		book = bookinfo3;
	}

	public final void onClick(View view) {
		dialog.cancel();
		activity.openBook(book);
	}
}
