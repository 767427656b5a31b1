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
					DownloadInfo downloadinfo = (DownloadInfo) list.get(j);
					DownloadBook downloadbook = new DownloadBook();
					downloadbook.id = downloadinfo.getBookId();
					downloadbook.totalSize = downloadinfo.getEndPos() + 1;
					downloadbook.url = downloadinfo.getUrl();
					downloadbook.downloadedSize = downloadinfo.getCompleteSize();
					downloadbook.title = downloadinfo.getBookName();
					downloadbook.status = downloadinfo.getPause();
					// finished downloads are dropped from the task list
					if (downloadbook.totalSize == downloadbook.downloadedSize) {
						activity.taskStore.deleteTasksByUrl(downloadbook.url);
						// no task is cached after a restart, or once the detail page's monitor took it out
						DownloadTask finished = (DownloadTask) GlobalMap.cache.get(downloadbook.url);
						if (finished != null) {
							finished.deleteThreads(downloadbook.url);
							finished.reset();
						}
						GlobalMap.cache.remove(downloadbook.url);
						activity.bookStore.markDownloaded(downloadinfo.getBookId());
					} else {
						activity.tasks.add(downloadbook);
					}
				}
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}

		super.handleMessage(message);
	}
}
