/*
 * Binds parallel arrays of drawable ids and names to menu cells, reusing each inflated cell
 * through a CoverHolder tag.
 */
package com.norrorix.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.reader.ui.R;

public final class MainMenuAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private int[] images;
	private String[] names;
	
	public MainMenuAdapter(LayoutInflater inflater, int[] images, String[] names) {
		this.images = images;
		this.names = names;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// The count comes from images alone, so names needs at least as many entries or getView
		// runs past its end.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id at the position, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverHolder holder = null;
		// convertView is null only when no recycled cell is offered, so inflation and the view
		// lookups happen once per cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_menu_item, null);
			holder = new CoverHolder();
			holder.coverView =(ImageView) convertView.findViewById(R.id.menu_imageView);
			holder.nameView =(TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		} else {
			holder = (CoverHolder) convertView.getTag();
		}
		holder.coverView.setImageResource(images[position]);
		holder.nameView.setText(names[position]);
		return convertView;
	}

}
