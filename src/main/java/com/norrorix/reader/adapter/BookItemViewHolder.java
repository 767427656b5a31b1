package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the cover, name, author and price views of one book row.
 */
final class BookItemViewHolder {
	
	ImageView cover;
	TextView name;
	TextView author;
	TextView price;

}
