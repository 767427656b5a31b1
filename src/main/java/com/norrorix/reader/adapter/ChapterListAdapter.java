/*
 * Lists chapter names and highlights at most one of them as selected. The constructor and
 * setSelectedPosition mark the chosen index with 1 in a flag array as long as names, and getView
 * picks each row's background from that flag.
 */
package com.norrorix.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

public final class ChapterListAdapter extends BaseAdapter {
	
	/**
	 * One flag per name: 1 for the selected chapter, 0 for the rest; a position outside 0 to
	 * length-1 leaves every flag 0.
	 */
	private int[] selected;
	private String[] names;
	private LayoutInflater inflater;

	public ChapterListAdapter(LayoutInflater inflater, String[] names,
			int selectedPosition) {
		this.names = names;
		this.inflater = inflater;
		int length = names.length;
		selected = new int[length];
		for (int i = 0; i < length; i++) {
			if (selectedPosition == i) {
				selected[i] = 1;
			} else {
				selected[i] = 0;
			}
		}
	}
	
	/**
	 * Only rewrites the flags; a row shows the new highlight when getView runs for it again.
	 */
	public void setSelectedPosition(int position) {
		int length = selected.length;
		for (int i = 0; i < length; i++) {
			if (position == i) {
				selected[i] = 1;
			} else {
				selected[i] = 0;
			}
		}
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = names[position];
		SingleTextHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_chapter_view_item,
					null);
			holder = new SingleTextHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.chapter_name_textView);
			convertView.setTag(holder);
		} else {
			holder = (SingleTextHolder) convertView.getTag();
		}
		holder.textView.setText(name);
		// Both branches set a background, so a recycled row never keeps the highlight of the
		// chapter it showed before.
		if (selected[position] == 1) {
			holder.textView
					.setBackgroundResource(R.drawable.general__button2_normal);
		} else {
			holder.textView
					.setBackgroundResource(R.drawable.book_info__item_click);
		}
		return convertView;
	}

}
