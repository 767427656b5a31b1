package com.norrorix.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.model.BookInfo3;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * A book on the shelf as the readers get it: the t_book row inserted and read back, in the intent
 * extra "bookInfo" the shelf sends.
 */
public final class ReaderBooks {

	public static final File ROOT = new File("/sdcard/NorroRix");

	/** Deletes what earlier runs left under /sdcard/NorroRix. */
	public static void clearRoot() {
		delete(ROOT);
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Inserts the book into t_book and returns the row the shelf reads back. */
	public static BookInfo3 shelve(File file, int bookType, long readTime) {
		BookDao dao = new BookDao(RuntimeEnvironment.getApplication());
		long rowId = dao.insertBook(new BookInfo3(0, 0, "测试书", "作者", "出版社", "简介", bookType,
				file.length(), file.getParent(), null, null, file.getPath(), 1L, 0L, readTime, 1));
		return dao.getBookByRowId((int) rowId);
	}

	/** The intent the shelf starts a reader with, for the row as t_book now holds it. */
	public static Intent open(Class<?> reader, int rowId) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, reader);
		intent.putExtra("bookInfo", new BookDao(context).getBookByRowId(rowId));
		return intent;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
