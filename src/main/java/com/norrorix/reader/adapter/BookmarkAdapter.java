/*
 * Lists the bookmarks of the reading screen, with one Bookmark per row showing its trimmed name
 * and the time it was added. getView reuses row views through a BookmarkHolder tag and builds the
 * time text itself with the helper that pads single digits.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorix.reader.model.Bookmark;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName BookmarkAdapter
 * @Description 书籍阅读界面的书签列表的适配器
 */
public final class BookmarkAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater;

	public BookmarkAdapter(Activity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		this.inflater = this.activity.getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Bookmark bookmark = (Bookmark) this.items.get(position);

		BookmarkHolder holder = null;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.book_read_bookmark_view_item, null);

			holder = new BookmarkHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.bk_name_textView);
			holder.timeView = (TextView) convertView.findViewById(R.id.bk_time_textView);

			convertView.setTag(holder);
		} else
		{
			holder = (BookmarkHolder) convertView.getTag();
		}

		// 生成该书签内容摘要
		holder.nameView.setText(bookmark.name.trim());

		// 生成时间格式
		Date date = new Date(bookmark.addTime);
		// addTime is read as epoch milliseconds and shown in the device time zone. The deprecated
		// Date getters return the year minus 1900 and a zero-based month, hence the two
		// corrections. For example, a month index of 2 prints "03" and an hour of 9 prints "09".
		holder.timeView.setText("" + (date.getYear() + 1900) + "-" + formatTwoDigits(date.getMonth() + 1) + "-" + formatTwoDigits(date.getDate()) + " "
				+ formatTwoDigits(date.getHours()) + ":" + formatTwoDigits(date.getMinutes()) + ":"
				+ formatTwoDigits(date.getSeconds()));

		return convertView;
	}

	/**
	 * @Title: formatTwoDigits
	 * @Description: 将日期大小的格式变为一定两位数格式如1，变成01
	 * @param number
	 * @return String
	 */
	private static String formatTwoDigits(int number)
	{
		// Pads by checking the length of the decimal string: 7 gives "07", while 12 stays "12".
		return String.valueOf(number).length() == 1 ? ("0" + number) : number + "";
	}
}
