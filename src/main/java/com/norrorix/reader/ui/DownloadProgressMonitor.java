/*
 * Polls, once a second while BookInfoActivity.active is true, the download tasks stored for the
 * book's contentUrl. Each pass posts progress or completion to the activity's handler. On
 * completion it deletes the tasks, drops the cached entry, marks the book downloaded and clears
 * active, which ends the loop.
 */
package com.norrorix.reader.ui;

import android.os.Message;

import com.norrorix.reader.model.DownloadInfo;
import com.norrorix.reader.util.GlobalMap;

import java.util.List;

final class DownloadProgressMonitor implements Runnable 
{
	private BookInfoActivity bookInfoActivity;
	
	DownloadProgressMonitor(BookInfoActivity activity) 
	{
		bookInfoActivity = activity;
	}
	
	public final void run() 
	{
		while (bookInfoActivity.active) 
		{
			List<DownloadInfo> infos = bookInfoActivity.chapterStore
					.getTasksByUrl(bookInfoActivity.contentUrl);
			int totalBytes = 0;
			int completedBytes = 0;
			for (int j = 0, length = infos.size(); j < length; j++) 
			{
				DownloadInfo info = infos.get(j);
				// Ranges are inclusive, so a task covering bytes 0 to 999 adds 1000.
				totalBytes += (info.getEndPos() - info.getStartPos() + 1);
				completedBytes += info.getCompleteSize();
			}

			Message msg = new Message();
			// An empty task list also gives 0 equal to 0, so it counts as finished.
			if(totalBytes == completedBytes) 
			{
				bookInfoActivity.chapterStore
				.deleteTasksByUrl(bookInfoActivity.contentUrl);
				if (GlobalMap.cache.get(bookInfoActivity.contentUrl) != null) 
				{
					GlobalMap.cache.remove(bookInfoActivity.contentUrl);
				}
				bookInfoActivity.bookStore
						.markDownloaded(bookInfoActivity.bookInfo.bookId);
				msg.arg1 = 4658;//download finished
				bookInfoActivity.active = false;
			}
			else 
			{
				if (totalBytes == 0) 
				{
					msg.obj = completedBytes * 100L / bookInfoActivity.bookInfo.bookSize + "%";
				} 
				else 
				{
					// The 100L makes the product a long, so 30,000,000 of 60,000,000 bytes gives
					// 50% without int overflow.
					msg.obj = completedBytes * 100L / totalBytes + "%";
				}

				msg.arg1 = 4657;//download progress
			}

			bookInfoActivity.handler.sendMessage(msg);

			try 
			{
				Thread.sleep(1000L);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
