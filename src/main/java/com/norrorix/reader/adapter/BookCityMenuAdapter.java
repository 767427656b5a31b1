/*
 * Feeds a list or grid with four fixed menu entries, each built from a string resource and a
 * drawable at the same index in the two arrays. getView inflates a row once, caches its views in a
 * CoverNameHolder tag, and on reuse only rebinds the icon and title for the new position.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

public final class BookCityMenuAdapter extends BaseAdapter {

	/**
	 * Must hold as many entries as iconIds, in the same order, since getCount reads iconIds and
	 * getView indexes both arrays with one position.
	 */
	private int[] titleIds = { R.string.book_city_menu_commend_name,
			R.string.book_city_menu_rank_name,
			R.string.book_city_menu_category_name,
			R.string.book_city_menu_special_name };
	private int[] iconIds = { R.drawable.icon_commend, R.drawable.icon_rank,
			R.drawable.icon_category, R.drawable.icon_special };
	private LayoutInflater inflater = null;

	public BookCityMenuAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not a resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverNameHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_city_menu_item, null);
			holder = new CoverNameHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.menu_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		} else {
			holder = (CoverNameHolder) convertView.getTag();
		}
		holder.coverView.setImageResource(iconIds[position]);
		holder.nameView.setText(titleIds[position]);
		return convertView;
	}

}
