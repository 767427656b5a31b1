/*
 * Caches the icon, name and description views of a local file browsing row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName FileSkimHolder
 * @Description 本地阅读浏览模式的缓存view
 */
final class FileSkimHolder
{
	ImageView iconView;
	TextView nameView;
	TextView desView;
}
