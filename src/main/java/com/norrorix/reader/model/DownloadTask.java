package com.norrorix.reader.model;

/**
 * Per-thread progress for one URL. completeSize is an int while downloadedBytes and fileSize are
 * longs.
 */
public final class DownloadTask {
	public int threadId;
	public int startPos;
	public String url;
	public int completeSize;
	public long downloadedBytes;
	public long fileSize;
	public long lastModified;
	
	public DownloadTask() {
	}

	public DownloadTask(int threadId, int startPos, String url, int completeSize, long downloadedBytes, long fileSize, long lastModified) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.url = url;
		this.completeSize = completeSize;
		this.downloadedBytes = downloadedBytes;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
	}

}
