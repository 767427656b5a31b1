package com.norrorix.reader.model;

/**
 * Immutable record of one thread's byte range in a download.
 */
public final class DownloadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private long downloadSpeed;
	private int completeSize;
	private int bookId;
	private String bookName;
	private String url;
	private int pause;

	/**
	 * downloadSpeed is taken as an int and widened into the long field.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos, int completeSize, int downloadSpeed, int bookId, String bookName, String url ,int pause) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downloadSpeed = downloadSpeed;
		this.completeSize = completeSize;
		this.bookId = bookId;
		this.bookName = bookName;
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

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	@Override
	public String toString() {
		// Only the thread and range fields are printed. downloadSpeed, bookId, bookName and url
		// are left out.
		return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos
				+ ", endPos=" + endPos + ", compeleteSize=" + completeSize
				+ ", isPause=" + pause + "]";
	}

}
