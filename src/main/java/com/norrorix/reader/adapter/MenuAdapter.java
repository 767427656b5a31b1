/*
 * Builds the personal center menu from three fixed parallel arrays of title strings, icons and
 * remark strings, with one entry per row. Rows reuse views through a BookCoverViewHolder tag,
 * whose author field here holds the remark text.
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

/**
 * @ClassName MenuAdapter
 * @Description 菜单Adapter
 */
public final class MenuAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;

	/**
	 * The three arrays are indexed by the same position, so each must be as long as menuIcons,
	 * which sets the row count.
	 */
	private int[] menuTitles = new int[]
	{ R.string.individual_center_menu_str1, R.string.individual_center_menu_str2, R.string.individual_center_menu_str3 };

	private int[] menuIcons = new int[]
	{ R.drawable.icon_bought, R.drawable.icon_download, R.drawable.icon_read_history };

	private int[] menuRemarks = new int[]
	{ R.string.individual_center_menu_str1_remark, R.string.individual_center_menu_str2_remark, R.string.individual_center_menu_str3_remark };

	public MenuAdapter(Activity activity)
	{
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		return menuIcons.length;
	}

	@Override
	public Object getItem(int position)
	{
		// No data object exists for a row; the item is just its position, boxed.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookCoverViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.individual_center_menu_item, null);

			holder = new BookCoverViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.menu_image);
			holder.name = (TextView) convertView.findViewById(R.id.menu_name);
			holder.author = (TextView) convertView.findViewById(R.id.menu_remark);

			convertView.setTag(holder);
		} else
		{
			holder = (BookCoverViewHolder) convertView.getTag();
		}

		// All three values are resource ids, so setText resolves the strings from resources.
		holder.cover.setImageResource(menuIcons[position]);
		holder.name.setText(menuTitles[position]);
		holder.author.setText(menuRemarks[position]);

		return convertView;
	}
}
