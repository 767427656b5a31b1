/*
 * Shows book categories, with one BookSummary per row: a cover fetched by URL, the category name,
 * a remark and the number of books. Row views come from book_city_category_item, inflated only
 * when the list hands in no view to reuse. Their children are cached in a BookItemViewHolder tag.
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
import com.norrorix.reader.model.BookSummary;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;

/**
 * @ClassName CategoryAdapter
 * @Description 书城-->书城首页-->分类页面的适配器
 */
public final class CategoryAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public CategoryAdapter(Activity activity, ArrayList items)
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
		// Every element must be a BookSummary because of this cast.
		BookSummary book = (BookSummary) items.get(position);

		BookItemViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.book_city_category_item, null);

			holder = new BookItemViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.book_cover_imageView);
			holder.name = (TextView) convertView.findViewById(R.id.category_name_textView);
			holder.remark = (TextView) convertView.findViewById(R.id.category_remark_textView);
			holder.bookCount = (TextView) convertView.findViewById(R.id.book_sum_textView);
			convertView.setTag(holder);
		} else
		{
			holder = (BookItemViewHolder) convertView.getTag();
		}

		// The same ImageLoader serves every row, keyed by the cover URL.
		imageLoader.displayImage(book.coverUrl, holder.cover);

		holder.name.setText(book.name);

		holder.remark.setText(book.remark);

		// Appending an empty string turns the count into text; passing the int directly would call
		// the resource-id overload of setText.
		holder.bookCount.setText(book.bookCount + "");

		return convertView;
	}
}
