/*
 * Downloads one byte range of the task's URL into the shared file, starting at startPos +
 * completed. Each read chunk is written at the current offset, and progress and speed go to
 * threadDao after every read. The loop ends at end of stream or when the task is paused; any
 * exception also pauses the whole task, so every other thread stops after its next write.
 */
package com.norrorix.reader.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 */
public final class DownloadThread extends Thread {
	private String url;
	private int startPos, endPos;//当前线程负责下载的字节范围
	/**
	 * completed counts the bytes of this range already in the file and grows as run writes.
	 */
	private int completed, threadId;//已完成下载的大小

	private DownloadTask task;

	public DownloadThread(DownloadTask task, int threadId, int startPos, int endPos, int completed, String url) {
		super();
		this.task = task;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completed = completed;
		this.url = url;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		RandomAccessFile accessFile = null;
		InputStream inputStream = null;
		try {
			URL fileUrl = new URL(url);
			conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			//只请求尚未下载的部分
			//Range:bytes=0-10,13-24
			conn.setRequestProperty("Range", "bytes=" + (startPos + completed) + "-" + endPos);
			// Mode "rwd" writes each chunk's content through to storage before write returns.
			accessFile = new RandomAccessFile(task.filePath, "rwd");
			accessFile.seek(startPos + completed);//跳转到续写位置
			inputStream = conn.getInputStream();
			// Each read returns at most 20480 bytes, so progress is saved at least once per that
			// many bytes.
			byte[] buffer = new byte[20480];
			int length;
			long startTime = System.currentTimeMillis();
			// Bytes saved by earlier runs are left out, so the speed covers only this run.
			int startCompleted = completed;
			long endTime;
			while ((length = inputStream.read(buffer)) != -1) {
				accessFile.write(buffer, 0, length);
				completed += length;
				endTime = System.currentTimeMillis();
				// The speed is the bytes this thread has read per second since it started. For
				// example, 20480 bytes in 2000 ms gives 10240.
				task.threadDao.updateProgress(threadId, completed, (endTime - startTime != 0) ? (completed - startCompleted) * 1000L / (endTime - startTime) : 0L, url);
				if (task.state == 3) {//下载状态  是否已暂停
					task.threadDao.updatePause(threadId, url, 1);
					// Leaving before the range is finished keeps the saved completed size, from
					// which a later run resumes.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 网络中断或写文件出错：记为暂停，任务可以重新开始
			task.pause();
			task.threadDao.updatePause(threadId, url, 1);
		} finally {
			// Each resource is checked for null because setup may fail before it is opened.
			try {
				if (inputStream != null)
					inputStream.close();
				if (accessFile != null)
					accessFile.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
