/*
 * Positive-button listener that DeleteClickListener builds for the shelf delete prompt. It passes
 * the book captured when the dialog was made to MainActivity.deleteBook, so each dialog acts on
 * exactly that book.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

import com.norrorix.reader.model.BookInfo3;

/**
 * 书架删除操作确认监听器
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	// 所要点击的图书实例
	private final BookInfo3 book;
	// 允许调用方类的实例
	private MainActivity activity;

	ConfirmDeleteListener(MainActivity activity, BookInfo3 book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 删除图书
		activity.deleteBook(book);
	}
}
