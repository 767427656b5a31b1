/*
 * Serializable record of a book's id, title, size, file count, type and file path.
 */
package com.norrorix.reader.model;

import java.io.Serializable;

public final class BookInfo implements Serializable {

	public int bookId;
	public String title;
	public long size;
	public int fileCount;
	public int fileType;
	public String filePath;//文件的地址

}
