/*
 * Backs the purchased-books list, with one BookInfo2 per row. Each row shows a cover loaded by URL
 * through a shared ImageLoader, the name and author, the raw download state number, and an operate
 * button whose label follows that state. Row views are inflated once and reused through a
 * BoughtBookHolder stored as the view tag.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.image.ImageLoader;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.ui.R;

import java.util.ArrayList;

/**
 * @ClassName BoughtBookAdapter
 * @Description 个人中心-->已购图书界面的适配器
 */
public final class BoughtBookAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList items;
	private LayoutInflater inflater;
	private BookDao bookOperator;
	private ImageLoader imageLoader;

	public BoughtBookAdapter(Activity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
		inflater = this.activity.getLayoutInflater();
		bookOperator = new BookDao(this.activity);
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
		// Every element must be a BookInfo2, or this cast fails.
		BookInfo2 book = (BookInfo2) items.get(position);

		BoughtBookHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.bought_book_menu_item, null);

			holder = new BoughtBookHolder();

			holder.coverView = (ImageView) convertView.findViewById(R.id.book_cover_imageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.book_name_textView);
			holder.authorView = (TextView) convertView.findViewById(R.id.book_author_textView);
			holder.downloadPromptView = (TextView) convertView.findViewById(R.id.download_prompt);
			holder.operateButton = (Button) convertView.findViewById(R.id.operate_btn);

			convertView.setTag(holder);
		} else
		{
			holder = (BoughtBookHolder) convertView.getTag();
		}

		imageLoader.displayImage(book.bookCoverUrl, holder.coverView);

		holder.nameView.setText(book.bookName);

		// 作者名字
		holder.authorView.setText(book.bookAuthor);

		// 下载提示文本
		holder.downloadPromptView.setText(book.state + "");

		// 操作按钮
		String buttonText = "";
		// State 0 labels the button download, 1 labels it downloading and 2 labels it read. Any
		// other value sets an empty label, so a recycled row never keeps a stale one. The prompt
		// above shows state through concatenation, because setText with a bare int would be taken
		// as a resource id.
		switch (book.state)

		{
			case 0:
				buttonText = activity.getString(R.string.download_prompt_download);
				break;

			case 1:
				buttonText = activity.getString(R.string.download_prompt_downloading);
				break;

			case 2:
				buttonText = activity.getString(R.string.general_read);
				break;
		}
		holder.operateButton.setText(buttonText);

		return convertView;
	}
}
