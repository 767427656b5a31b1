package com.norrorix.reader.model;

public final class BookSummary {
	public int id;
	public String name;
	public String author;
	public String coverUrl;//封面图片的地址
	/**
	 * Plain record of a book's listing data, its public fields set directly.
	 */
	public int chapterCount;
	public String remark;
	public int bookCount;
}
