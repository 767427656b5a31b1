package com.norrorix.reader.util;

import com.norrorix.reader.model.BookInfo;

import java.util.Comparator;

//根据title排序
final class ByNameComparator implements Comparator{

	@Override
	public int compare(Object arg0, Object arg1) {// 按名排序
		BookInfo bookInfo1 = (BookInfo) arg0;
		BookInfo bookInfo2 = (BookInfo) arg1;
		// Plain case-sensitive String order; a null title throws NullPointerException.
		return bookInfo1.title.compareTo(bookInfo2.title);
	}
	
}
