package com.norrorix.reader.model;

import java.io.Serializable;

/**
 * One row of t_book, fields in column order. Book types 1 and 2 are local books; 3 and 4 are shelf
 * books. id is the row's _id; bookId is the server's book id (0 for a local book).
 */
public final class BookInfo3 implements Serializable {

	public int id;
	public int bookId;
	public String bookName;
	public String bookAuthor;
	public String bookPublisher;
	public String bookDescribe;
	public int bookType;
	public long bookSize;
	public String bookFolder;
	public String bookUrlCover;
	public String bookReadPosition;
	public String bookAbsPath;
	public long bookAddTime;
	public long bookPreReadTime;
	public long bookAllTime;
	public int isDownloaded;

	public BookInfo3() {
	}

	public BookInfo3(int id, int bookId, String bookName, String bookAuthor, String bookPublisher, String bookDescribe,
			int bookType, long bookSize, String bookFolder, String bookUrlCover, String bookReadPosition, String bookAbsPath,
			long bookAddTime, long bookPreReadTime, long bookAllTime, int isDownloaded) {
		this.id = id;
		this.bookId = bookId;
		this.bookName = bookName;
		this.bookAuthor = bookAuthor;
		this.bookPublisher = bookPublisher;
		this.bookDescribe = bookDescribe;
		this.bookType = bookType;
		this.bookSize = bookSize;
		this.bookFolder = bookFolder;
		this.bookUrlCover = bookUrlCover;
		this.bookReadPosition = bookReadPosition;
		this.bookAbsPath = bookAbsPath;
		this.bookAddTime = bookAddTime;
		this.bookPreReadTime = bookPreReadTime;
		this.bookAllTime = bookAllTime;
		this.isDownloaded = isDownloaded;
	}
}
