/*
 * Orders BookInfo objects by title with String.compareTo, so the order is case-sensitive and
 * follows character codes.
 */
package com.norrorix.reader.util;

import com.norrorix.reader.model.BookInfo;

import java.util.Comparator;

//根据title排序
final class ByNameComparator implements Comparator{

	@Override
	public int compare(Object first, Object second) {// 按名排序
		BookInfo bookInfo1 = (BookInfo) first;
		BookInfo bookInfo2 = (BookInfo) second;
		return bookInfo1.title.compareTo(bookInfo2.title);
	}
	
}
