/*
 * Holds a cover image view and a name text view for one row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName CoverHolder
 * @Description 封面和名称的缓存view
 */
final class CoverHolder
{
	ImageView coverView;
	TextView nameView;
}
