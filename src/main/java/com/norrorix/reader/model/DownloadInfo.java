package com.norrorix.reader.model;

/**
 * Immutable record of one thread's byte range in a download.
 */
public final class DownloadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private long fileSize;
	private int completeSize;
	private int threadCount;
	private String localPath;
	private String url;
	private int pause;

	/**
	 * fileSize is taken as an int and widened into the long field.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos, int completeSize, int fileSize, int threadCount, String localPath, String url ,int pause) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.threadCount = threadCount;
		this.localPath = localPath;
		this.url = url;
		this.pause = pause;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public String getUrl() {
		return url;
	}

	public int getPause() {
		return pause;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public String getLocalPath() {
		return localPath;
	}

	@Override
	public String toString() {
		// Only the thread and range fields are printed. fileSize, threadCount, localPath and url
		// are left out.
		return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos
				+ ", endPos=" + endPos + ", compeleteSize=" + completeSize
				+ ", isPause=" + pause + "]";
	}

}
