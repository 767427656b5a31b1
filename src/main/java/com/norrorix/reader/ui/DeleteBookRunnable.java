/*
 * Deletes a shelf book off the main thread. For types 3 and 4 it removes the derived cache
 * directory, then drops the record through bookStore, deletes the file and removes the first
 * matching entry from shelfBooks. Finally it sends the activity's handler a message with what 4658
 * and arg1 set to the book id.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import com.norrorix.reader.model.BookInfo3;

import java.io.File;

/**
 * 图书删除线程（封装了所有图书删除操作）
 */
final class DeleteBookRunnable implements Runnable {
	// 所要删除的图书实例
	private final BookInfo3 book;
	// 允许调用方类的实例
	private MainActivity activity;

	DeleteBookRunnable(MainActivity activity, BookInfo3 book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public final void run() {
		String cachePath = null;
		int fileType = book.bookType;
		if (fileType == 3) {
			String filePath = book.bookAbsPath;
			// Example: a bookAbsPath of "/books/a.txt" gives "/a", the text from the last slash up
			// to the last dot. The cache path becomes "/sdcard/NorroRix/txtCache//a". The epub
			// branch builds its path the same way.
			cachePath = "/sdcard/NorroRix/txtCache/"
					+ filePath.substring(filePath.lastIndexOf("/"),
							filePath.lastIndexOf("."));
		} else if (fileType == 4) {
			String filePath = book.bookAbsPath;
			cachePath = "/sdcard/NorroRix/epubCache/"
					+ filePath.substring(filePath.lastIndexOf("/"),
							filePath.lastIndexOf("."));
		}
		if (cachePath != null) {
			// 临时文件目录实例
			File tempDirectory = new File(cachePath);
			if (tempDirectory.exists()) {
				// 删除临时文件
				activity.deleteDirectory(tempDirectory);
			}
		}
		// The record is removed before the file, and each step runs whether or not the file
		// exists.
		activity.bookStore.deleteBook(book.id);
		// 文件实例
		File file = new File(book.bookAbsPath);
		if (file.exists()) {
			// 删除图书文件
			file.delete();
		}
		// 书架图书数量
		int shelfBooksCount = activity.shelfBooks.size();
		// Stops at the first matching id, because the list is changed inside the loop and the
		// precomputed count no longer holds.
		for (int i = 0; i < shelfBooksCount; i++) {
			// 书架图书实例
			BookInfo3 shelfBook = (BookInfo3) activity.shelfBooks.get(i);
			if (shelfBook.id == book.id) {
				activity.shelfBooks.remove(shelfBook);
				break;
			}
		}
		// 新建消息
		Message message = new Message();
		// arg1 carries the deleted book's id so the handler can tell which book went away.
		message.what = 4658;
		message.arg1 = book.id;
		// 发送消息
		activity.handler.sendMessage(message);
	}
}
