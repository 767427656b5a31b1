package com.norrorix.reader.model;

/**
 * DownloadAdapter reads totalSize and downloadedSize as a percentage, so totalSize should be above
 * 0.
 */
public final class DownloadBook {
	/** 任务id */
	public int id;

	/** 任务url */
	public String url;

	/** 文件总大小 */
	public int totalSize;

	/** 已下载的文件大小 */
	public int downloadedSize;

	/** 任务状态 */
	public int status;

	/** 标题 */
	public String title;
}
