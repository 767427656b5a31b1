/*
 * Lists scanned local entries, each a BookInfo for a folder, TXT file or EPUB file, with a
 * checkbox on each row. Selection lives in the static checkedStates map keyed by position. The
 * constructor rebuilds that map, so it is shared by all instances and reset whenever a new adapter
 * is made. getView reads the map to set each checkbox, and hides the box for the entry whose
 * bookId is 1.
 */
package com.norrorix.reader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.util.FileSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName LocalFileScanAdapter
 * @Description 本地阅读扫描模式的适配器
 */
public final class LocalFileScanAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	private ArrayList items = new ArrayList();

	public static Map checkedStates;

	// 书籍类型的图标
	private int[] icons = new int[] { R.drawable.icon_folder, R.drawable.bookroom__local_view__txt_file, R.drawable.bookroom__local_view__epub_file };

	public LocalFileScanAdapter(LayoutInflater inflater, ArrayList items)
	{
		this.inflater = inflater;
		this.items = items;

		initCheckedStates();
	}

	/**
	 * @Title: initCheckedStates
	 * @Description: 初始化每项后面复选框的状态为false
	 * @return void
	 */
	private void initCheckedStates()
	{
		checkedStates = new HashMap();

		int length = this.items.size();
		for (int i = 0; i < length; i++)
		{
			// Keys 0 to size minus one start as false, and positions added to the list later have
			// no key. For those positions, get returns null and the unboxing cast in getView
			// throws NullPointerException.
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookInfo bookInfo = (BookInfo) this.items.get(position);

		LocalFileItemHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.local_file_scan_result_item_view, null);

			holder = new LocalFileItemHolder(this);

			holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.desView = (TextView) convertView.findViewById(R.id.file_des);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_check);

			convertView.setTag(holder);
		} else
		{
			holder = (LocalFileItemHolder) convertView.getTag();
		}

		// fileType indexes the icon array: 0 is folder, 1 is TXT and 2 is EPUB. Any other value
		// throws ArrayIndexOutOfBoundsException.
		holder.iconView.setImageResource(icons[bookInfo.fileType]);

		holder.nameView.setText(bookInfo.title);

		if (bookInfo.fileType == 0)
		{
			holder.desView.setText(bookInfo.fileCount + "");
		} else
		{
			// Any non-folder type other than 1 is labelled EPUB, followed by the size text from
			// FileSizeUtil.
			String type = bookInfo.fileType == 1 ? "TXT" : "EPUB";
			holder.desView.setText(type + FileSizeUtil.formatSize(bookInfo.size));
		}

		// 设置每一项后面复选框的状态
		holder.checkBox.setChecked((Boolean) checkedStates.get(position));

		// bookId 为 1 的项不显示复选框
		holder.checkBox.setVisibility((bookInfo.bookId == 1) ? View.GONE : View.VISIBLE);

		return convertView;
	}
}
