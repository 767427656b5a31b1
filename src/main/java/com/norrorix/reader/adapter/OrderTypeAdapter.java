/*
 * Lists the three sort orders by title and shows a check icon beside each entry whose flag is 1.
 */
package com.norrorix.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

public final class OrderTypeAdapter extends BaseAdapter {
	private int[] titleIds = { R.string.main_string_order_type_recently_read,
			R.string.main_string_order_type_download,
			R.string.main_string_order_type_name };
	/**
	 * Replaced by the caller's array in the constructor and held by reference, so the caller's
	 * later edits show on the next redraw. Its length sets the row count and must not exceed the
	 * three titles.
	 */
	private int[] checkedFlags = new int[3];
	private LayoutInflater inflater;

	public OrderTypeAdapter(LayoutInflater inflater, int[] orders) {
		this.inflater = inflater;
		checkedFlags = orders;
	}

	@Override
	public int getCount() {
		return checkedFlags.length;
	}

	@Override
	public Object getItem(int position) {
		return checkedFlags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconNameHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_order_type_item, null);
			holder = new IconNameHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.order_type_imageView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.order_type_textView);
			convertView.setTag(holder);
		} else {
			holder = (IconNameHolder) convertView.getTag();
		}
		// Any value other than 1 hides the icon with INVISIBLE rather than GONE, so it still takes
		// its space in the layout.
		if (checkedFlags[position] == 1) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		holder.nameView.setText(titleIds[position]);
		return convertView;
	}

}
