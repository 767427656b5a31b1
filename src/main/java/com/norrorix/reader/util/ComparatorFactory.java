/*
 * Hands out a new title-order comparator for sorting BookInfo objects.
 */
package com.norrorix.reader.util;

import java.util.Comparator;

public final class ComparatorFactory {
	/*
	 * 创建排序比较器
	 */
	public static Comparator createComparator() {
		return new ByNameComparator();
	}
}
