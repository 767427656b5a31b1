/*
 * Backs the local file browsing list, with one BookInfo per row for a folder or a book file and no
 * selection state. Rows come from local_file_skim_item_view and cache their icon, name and
 * description views in a FileSkimHolder tag.
 */
package com.norrorix.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.util.FileSizeUtil;

import java.util.ArrayList;

/**
 * @ClassName LocalFileSkimAdapter
 * @Description 本地阅读浏览模式的适配器
 */
public final class LocalFileSkimAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	// 浏览到的信息数据集
	private ArrayList items = new ArrayList();

	// 书籍类型的图标
	private int[] icons = new int[] { R.drawable.icon_folder, R.drawable.bookroom__local_view__txt_file, R.drawable.bookroom__local_view__epub_file };

	public LocalFileSkimAdapter(LayoutInflater inflater, ArrayList items)
	{
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return this.items.size();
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
		BookInfo bookInfo = (BookInfo) items.get(position);

		FileSkimHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.local_file_skim_item_view, null);

			holder = new FileSkimHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.desView = (TextView) convertView.findViewById(R.id.file_des);

			convertView.setTag(holder);
		} else
		{
			holder = (FileSkimHolder) convertView.getTag();
		}

		// fileType picks the icon: 0 is folder, 1 is TXT and 2 is EPUB. Values outside 0 to 2
		// throw.
		holder.iconView.setImageResource(icons[bookInfo.fileType]);

		holder.nameView.setText(bookInfo.title);

		// A folder's description is its file count, made into text by concatenation so setText
		// does not treat it as a resource id. Other entries show TXT for type 1 and EPUB
		// otherwise, followed by the size from FileSizeUtil.
		if (bookInfo.fileType == 0)
		{
			holder.desView.setText(bookInfo.fileCount + "");
		} else
		{
			String type = bookInfo.fileType == 1 ? "TXT" : "EPUB";
			holder.desView.setText(type + FileSizeUtil.formatSize(bookInfo.size));
		}

		return convertView;
	}
}
