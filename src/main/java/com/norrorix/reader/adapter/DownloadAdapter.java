/*
 * Shows download tasks from a list of DownloadBook entries, each row with a title, progress bar,
 * percentage text and a pause or resume control. The list is held by reference, and getCount and
 * getView read it directly. Rows are inflated once and reused through a DownloadViewHolder tag.
 */
package com.norrorix.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorix.reader.model.DownloadBook;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.util.GlobalMap;

import java.util.ArrayList;

public final class DownloadAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList downloads;

	public DownloadAdapter(Activity activity, ArrayList downloads) {
		this.activity = activity;
		this.downloads = downloads;
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A negative position yields a null view instead of reading the list.
		if (position < 0) {
			convertView = null;
		} else {
			DownloadBook downloadBook = (DownloadBook) downloads.get(position);
			DownloadViewHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.download_book_view_item, null);
				holder = new DownloadViewHolder(this);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_progressBar);
				holder.operateImageView = (ImageView) convertView
						.findViewById(R.id.operate_imageView);
				holder.bookNameView = (TextView) convertView
						.findViewById(R.id.book_name_textView);
				holder.progressText = (TextView) convertView
						.findViewById(R.id.progress_textView);
				holder.promptText = (TextView) convertView
						.findViewById(R.id.download_prompt_textView);
				convertView.setTag(holder);
			} else {
				holder = (DownloadViewHolder) convertView.getTag();
			}
			holder.bookNameView.setText(downloadBook.title);
			// Multiplying by the long 100l before dividing keeps downloadedSize times 100 from
			// overflowing int; totalSize must be above zero. For 1023 of 2048 bytes this gives
			// 102300 / 2048 = 49, truncated rather than rounded.
			holder.progressBar.setProgress((int) (downloadBook.downloadedSize
					* 100l / downloadBook.totalSize));
			// Status 1, or a url with no entry in GlobalMap.cache, picks the selected pause icon;
			// the next test repeats the same condition, so the label always matches the icon.
			if (downloadBook.status == 1
					|| GlobalMap.cache.get(downloadBook.url) == null) {
				holder.operateImageView
						.setImageResource(R.drawable.downloadcenter__shared__pause_selected);

			} else {
				holder.operateImageView
						.setImageResource(R.drawable.downloadcenter__shared__pause_deselected);

			}
			if (downloadBook.status == 1
					|| GlobalMap.cache.get(downloadBook.url) == null) {
				holder.promptText.setText("\u4e0b\u8f7d");
			} else {
				holder.promptText.setText("\u6682\u505c");
			}
			holder.progressText.setText((downloadBook.downloadedSize * 100l / downloadBook.totalSize)
					+ "%");
		}

		return convertView;
	}

}
