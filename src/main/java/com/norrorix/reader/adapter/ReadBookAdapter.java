/*
 * Lists the books being read, with one BookInfo3 per row showing a cover loaded from its URL, the
 * name and a progress text. Row views are inflated from main_read_book_item once and reused
 * through a BookSummaryViewHolder tag.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.image.ImageLoader;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;

/**
 * @ClassName ReadBookAdapter
 * @Description 阅读书籍的适配器
 */
public final class ReadBookAdapter extends BaseAdapter
{
	private Activity activity;

	private ArrayList items;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public ReadBookAdapter(Activity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		inflater = this.activity.getLayoutInflater();
		imageLoader = new ImageLoader(this.activity.getApplicationContext(), 1);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookInfo3 book = (BookInfo3) items.get(position);

		BookSummaryViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.main_read_book_item, null);

			holder = new BookSummaryViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.book_cover_imageView);
			holder.name = (TextView) convertView.findViewById(R.id.book_name_textView);
			// In this layout, the holder's author field is bound to the read progress view.
			holder.author = (TextView) convertView.findViewById(R.id.read_progress_textView);
			convertView.setTag(holder);
		} else
		{
			holder = (BookSummaryViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(book.bookUrlCover, holder.cover);

		holder.name.setText(book.bookName);

		// Shows the second comma-separated field of bookReadPosition, so "120,Chapter 3" shows
		// "Chapter 3". A null value shows nothing. A value with no comma throws
		// ArrayIndexOutOfBoundsException.
		holder.author.setText(book.bookReadPosition == null ? "" : book.bookReadPosition.split(",")[1]);

		return convertView;
	}
}
