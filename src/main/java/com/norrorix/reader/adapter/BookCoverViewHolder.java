/*
 * Holds the cover image and the name and author views of one book row.
 */
package com.norrorix.reader.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BookCoverViewHolder {
	
	public ImageView cover;
	public TextView name;
	public TextView author;

}
