/*
 * Caches the five views of one download row so getView can rebind them without lookups, and keeps
 * the adapter that created it.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadViewHolder {

	public ProgressBar progressBar;
	public ImageView operateImageView;
	public TextView bookNameView;
	public TextView progressText;
	public TextView promptText;

	private DownloadAdapter adapter;

	public DownloadViewHolder(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

}
