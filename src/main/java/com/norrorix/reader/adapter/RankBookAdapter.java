/*
 * Binds a ranked list of BookInfo2 entries to rows showing cover, numbered name, author, remark
 * and prices. Covers go through one ImageLoader built in the constructor from the application
 * context, and each row's views are cached in a BookCityHolder tag so recycled rows are only
 * rebound.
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

public final class RankBookAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList books;
	private ImageLoader imageLoader;

	public RankBookAdapter(Activity activity, ArrayList books) {
		this.activity = activity;
		this.books = books;
		inflater = this.activity.getLayoutInflater();
		imageLoader = new ImageLoader(this.activity.getApplicationContext(), 1);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookCityHolder holder = null;
		// The book is read before the view check because new and recycled rows are both rebound
		// from it.
		BookInfo2 book = (BookInfo2) books.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_city_commend_item, null);
			holder = new BookCityHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.book_cover_imageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name_textView);
			holder.authorView = (TextView) convertView.findViewById(R.id.book_author_textView);
			holder.remarkView = (TextView) convertView.findViewById(R.id.book_remark_textView);
			holder.priceView = (TextView) convertView.findViewById(R.id.book_price_textView);
			holder.bargainPriceView = (TextView) convertView.findViewById(R.id.bargain_price_textView);
			convertView.setTag(holder);
		} else {
			holder = (BookCityHolder) convertView.getTag();
		}
		imageLoader.displayImage(book.bookCoverUrl, holder.coverView);
		// Ranks are one-based, so position 0 shows as "1." before the name.
		holder.nameView.setText((position + 1) + "." + book.bookName);
		holder.authorView.setText(book.bookAuthor);
		holder.remarkView.setText(book.bookRemark);
		// A bargain price of 0 means no discount and hides its view; GONE also removes its space.
		if (book.bargainPrice == 0) {
			holder.bargainPriceView.setVisibility(View.GONE);
		} else {
			holder.bargainPriceView.setVisibility(View.VISIBLE);
			holder.bargainPriceView.setText("￥" + book.bargainPrice);
		}
		// The list price reads as the free string when it is 0, plain when no bargain exists, and
		// struck through otherwise. For bookPrice 30 and bargainPrice 20 the row shows ￥20 beside
		// a struck-out ￥30.
		if (book.bookPrice == 0) {
			holder.priceView.setText(R.string.book_info_free);
		} else {
			if (book.bargainPrice == 0) {
				holder.priceView.setText("￥" + book.bookPrice);
			} else {
				SpannableString sp = new SpannableString("￥" + book.bookPrice);
				// The span covers the whole string, currency sign included.
				sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.priceView.setText(sp);
			}
		}
		return convertView;
	}
}
