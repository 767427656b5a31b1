package com.norrorix.reader.model;

/**
 * A book as the server describes it. bookFileType is 0 for txt and 1 for epub; state is set on the
 * bought list once the book is on this device.
 */
public final class BookInfo2 {

	public int bookId;
	public String bookName;
	public String bookCoverUrl;
	public String bookAuthor;
	public String bookRemark;
	public double bookPrice;
	public double bargainPrice;
	public String bookPublisher;
	public String bookIntroduction;
	public int bookFileType;
	public long bookSize;
	public String bookUrl;
	public int state;
}
