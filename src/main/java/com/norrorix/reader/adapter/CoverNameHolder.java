/*
 * Holds the cover image view and name text view of one row, both as public fields.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName CoverNameHolder
 * @Description 封面和名称的缓存view
 */
final class CoverNameHolder
{
	public ImageView coverView;
	public TextView nameView;
}
