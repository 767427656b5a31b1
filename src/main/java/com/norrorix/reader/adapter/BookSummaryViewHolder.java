/*
 * Holds the cover, name and author views of one book summary row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BookSummaryViewHolder {
	
	ImageView cover;
	TextView name;
	TextView author;

}
