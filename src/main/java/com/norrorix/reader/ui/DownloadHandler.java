/*
 * Rebuilds DownloadActivity's list of unfinished downloads from the task store each time message
 * 4660 arrives; DownloadRefreshTask sends it about once a second. Each stored DownloadInfo becomes
 * a DownloadBook. Finished entries are cleaned up instead of listed: their task rows and cached
 * DownloadTask are removed and the book is marked downloaded. The whole rebuild runs under the
 * activity lock shared with DeleteConfirmListener, and the adapter is notified at the end.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.DownloadBook;
import com.norrorix.reader.model.DownloadInfo;
import com.norrorix.reader.util.GlobalMap;

import java.util.List;

final class DownloadHandler extends android.os.Handler {

	private DownloadActivity activity;

	DownloadHandler(DownloadActivity downloadActivity) {
		activity = downloadActivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {

		case 4660:
			synchronized (activity) {
				activity.tasks.clear();
				List list = activity.taskStore.getAllDownloadTasks();
				int i = list.size();
				for (int j = 0; j < i; j++) {
					DownloadInfo downloadInfo = (DownloadInfo) list.get(j);
					DownloadBook downloadBook = new DownloadBook();
					downloadBook.id = downloadInfo.getBookId();
					// The end position is treated as the last index, so an end position of 999
					// gives a total size of 1000, which must equal getCompleteSize for the entry
					// to count as finished.
					downloadBook.totalSize = downloadInfo.getEndPos() + 1;
					downloadBook.url = downloadInfo.getUrl();
					downloadBook.downloadedSize = downloadInfo.getCompleteSize();
					downloadBook.title = downloadInfo.getBookName();
					downloadBook.status = downloadInfo.getPause();
					// finished downloads are dropped from the task list
					if (downloadBook.totalSize == downloadBook.downloadedSize) {
						activity.taskStore.deleteTasksByUrl(downloadBook.url);
						// no task is cached after a restart, or once the detail page's monitor took it out
						DownloadTask finished = (DownloadTask) GlobalMap.cache.get(downloadBook.url);
						if (finished != null) {
							finished.deleteThreads(downloadBook.url);
							finished.reset();
						}
						GlobalMap.cache.remove(downloadBook.url);
						activity.bookStore.markDownloaded(downloadInfo.getBookId());
					} else {
						activity.tasks.add(downloadBook);
					}
				}
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}

		super.handleMessage(message);
	}
}
