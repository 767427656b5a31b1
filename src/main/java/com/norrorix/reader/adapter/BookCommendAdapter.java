/*
 * Feeds a list of book recommendations into a list widget, with one BookInfo2 per row. The
 * activity supplies the layout inflater and the context for a single ImageLoader that fetches
 * covers by URL. getView inflates book_city_commend_item only when no row view is handed in for
 * reuse. It caches that view's children in a CommendViewHolder tag, then fills name, author,
 * remark and the two price fields from the book at that position.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.image.ImageLoader;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;

/**
 * @ClassName BookCommendAdapter
 * @Description 书城-->书城首页-->推荐页面的适配器
 */
public final class BookCommendAdapter extends BaseAdapter
{
	private Activity activity;
	/**
	 * Every element must be a BookInfo2, since getView casts it; the list is held by reference as
	 * passed in.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public BookCommendAdapter(Activity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		this.inflater = this.activity.getLayoutInflater();
		this.imageLoader = new ImageLoader(this.activity.getApplicationContext(), 1);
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookInfo2 book = (BookInfo2) items.get(position);

		CommendViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.book_city_commend_item, null);

			holder = new CommendViewHolder();

			holder.coverView = (ImageView) convertView.findViewById(R.id.book_cover_imageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name_textView);
			holder.authorView = (TextView) convertView.findViewById(R.id.book_author_textView);
			holder.remarkView = (TextView) convertView.findViewById(R.id.book_remark_textView);
			holder.priceView = (TextView) convertView.findViewById(R.id.book_price_textView);
			holder.bargainPriceView = (TextView) convertView.findViewById(R.id.bargain_price_textView);

			convertView.setTag(holder);
		} else
		{
			holder = (CommendViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(book.bookCoverUrl, holder.coverView);

		holder.nameView.setText(book.bookName);

		holder.authorView.setText(book.bookAuthor);

		holder.remarkView.setText(book.bookRemark);

		// 是否有折扣价
		if (book.bargainPrice == 0.0)
		{
			// Both branches set visibility explicitly because a recycled row may still show the
			// previous book's discount view.
			holder.bargainPriceView.setVisibility(View.GONE);
		} else
		{
			holder.bargainPriceView.setVisibility(View.VISIBLE);
			holder.bargainPriceView.setText("" + book.bargainPrice);
		}

		// 是否需要删除线显示原价
		if (book.bookPrice == 0.0)
		{
			holder.priceView.setText(R.string.book_info_free);
		} else
		{
			// 有折扣需要显示删除线
			if (book.bargainPrice != 0)
			{
				// Example: bookPrice 20.0 with bargainPrice 15.0 shows "15.0" plainly and "20.0"
				// struck through across its whole length. A zero bookPrice shows the free label
				// even when a nonzero bargainPrice is also shown.
				SpannableString sb = new SpannableString("" + book.bookPrice);
				StrikethroughSpan ss = new StrikethroughSpan();
				sb.setSpan(ss, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.priceView.setText(sb);
			} else
			{
				holder.priceView.setText("" + book.bookPrice);
			}
		}

		return convertView;
	}
}
