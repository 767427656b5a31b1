/*
 * Holds an icon image view and a name text view for one row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName IconNameHolder
 * @Description 图标和名称的缓存view
 */
final class IconNameHolder
{
	ImageView iconView;
	TextView nameView;
}
