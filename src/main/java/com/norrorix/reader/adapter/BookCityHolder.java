/*
 * Caches the cover, name, author, remark, price and discounted price views of one book list row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName BookCityHolder
 * @Description 书籍列表项的view缓存
 */
final class BookCityHolder
{
	ImageView coverView;
	TextView nameView;
	TextView authorView;
	TextView remarkView;
	TextView priceView;
	TextView bargainPriceView;
}
