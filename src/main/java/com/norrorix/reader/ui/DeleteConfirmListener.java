/*
 * Deletes one download when its dialog is confirmed. It pauses and forgets the cached running
 * DownloadTask, removes the stored task rows, then deletes the book file and the book record. It
 * locks on the activity, the same lock DownloadHandler holds while rebuilding the task list, so a
 * refresh never sees a half-deleted item.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.DownloadBook;
import com.norrorix.reader.util.GlobalMap;

import java.io.File;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	private DownloadActivity activity;
	private final DownloadBook downloadItem;

	DeleteConfirmListener(DownloadActivity downloadActivity, DownloadBook downloadBook) {
		activity = downloadActivity;
		downloadItem = downloadBook;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		synchronized (activity) {
			// Nothing is deleted while the activity's task list is empty.
			if (activity.tasks.size() != 0) {
				if (GlobalMap.cache.get(downloadItem.url) != null) {
					((DownloadTask) GlobalMap.cache.get(downloadItem.url)).pause();
					GlobalMap.cache.remove(downloadItem.url);
				}
				activity.taskStore.deleteTasksByUrl(downloadItem.url);
				BookInfo3 book = activity.bookStore.getBookByBookId(downloadItem.id);
				if (book != null) {
					File file = new File(book.bookAbsPath);
					if (file.exists())
						file.delete();
					activity.bookStore.deleteBook(book.id);
				}
			}
		}
	}
}
