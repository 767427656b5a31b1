package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the cover, name, remark and book count views of one category row.
 */
final class BookItemViewHolder {
	
	ImageView cover;
	TextView name;
	TextView remark;
	TextView bookCount;

}
