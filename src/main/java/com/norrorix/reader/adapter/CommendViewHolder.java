/*
 * Caches the six child views of a recommendation row, which BookCommendAdapter fills with the
 * cover, text and prices.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName CommendViewHolder
 * @Description 书城-->书城首页-->推荐页面的缓存view
 */
final class CommendViewHolder
{
	ImageView coverView;
	TextView nameView;
	TextView authorView;
	TextView remarkView;
	TextView priceView;
	TextView bargainPriceView;
}
