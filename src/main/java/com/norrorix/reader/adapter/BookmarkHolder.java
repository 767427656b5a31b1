package com.norrorix.reader.adapter;

import android.widget.TextView;

/**
 * @ClassName BookmarkHolder
 * @Description 书籍阅读界面的书签列表的缓存view
 */
final class BookmarkHolder
{
	TextView nameView;
	TextView timeView;
}
