package com.norrorix.reader.model;

/**
 * One bookmark, a row of t_bk. chapterIndex is an int while beginPosition and endPosition are
 * longs.
 */
public final class Bookmark {
	public int id;
	public int bookId;
	public String name;
	public int chapterIndex;
	public long beginPosition;
	public long endPosition;
	public long addTime;
	
	public Bookmark() {
	}

	public Bookmark(int id, int bookId, String name, int chapterIndex, long beginPosition, long endPosition, long addTime) {
		this.id = id;
		this.bookId = bookId;
		this.name = name;
		this.chapterIndex = chapterIndex;
		this.beginPosition = beginPosition;
		this.endPosition = endPosition;
		this.addTime = addTime;
	}

}
