/*
 * Deletes a local book after confirmation: its cache is cleared through the activity, its record
 * is removed, its entry is dropped from the shown list, and the list view is rebound.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;
import android.widget.ListView;

import com.norrorix.reader.adapter.LocalFileScanEditAdapter;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;

final class LocalBookDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	private LocalActivity activity;
	private final BookInfo3 book;

	LocalBookDeleteConfirmListener(LocalActivity localActivity, BookInfo3 book) {
		activity = localActivity;
		this.book = book;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.clearCache(book);
		activity.bookDao.deleteBook(book.id);
		int count = activity.books.size();
		// Matches the list entry's bookId to the record id. The break is needed: count is fixed
		// before the loop, so going on after a removal would read past the shrunken list.
		for (int k = 0; k < count; k++) {
			BookInfo bookInfo = (BookInfo) activity.books.get(k);
			if (bookInfo.bookId == book.id) {
				activity.books.remove(bookInfo);
				break;
			}
		}

		// A new adapter over the same list is set on the view instead of notifying the old
		// adapter.
		activity.adapter = new LocalFileScanEditAdapter(activity.getLayoutInflater(), activity.books);
		((ListView) activity.findViewById(R.id.file_listView)).setAdapter(activity.adapter);
	}
}
