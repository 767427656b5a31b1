/*
 * Wraps the t_book table of the app's SQLite database behind one DatabaseHelper and maps its rows
 * to BookInfo and BookInfo3 objects. Each public method opens the database through the helper and
 * runs one query or update. It then closes its cursor and then the helper, so no cursor or
 * connection is held between calls. Rows are addressed by two different keys, and callers must
 * pass the right one: _id is the table's own row id, and book_id is a separate column. Most
 * listing and counting queries split rows with book_type 1 or 2 from rows with book_type 3 or 4.
 */
package com.norrorix.reader.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.reader.database.DatabaseHelper;
import com.norrorix.reader.model.BookInfo;
import com.norrorix.reader.model.BookInfo3;

import java.util.ArrayList;
import java.util.Date;

public final class BookDao {

	/**
	 * The only state the methods share; each one reopens it and closes it again before returning.
	 */
	private DatabaseHelper database;

	public BookDao(Context context) {
		this.database = new DatabaseHelper(context);
	}

	/**
	 * 本地书籍中是否存在该书
	 *
	 * @param bookName
	 *            书籍名
	 */
	public int countBookByName(String bookName) {
		// The select * is only used for counting, and the result collapses to 1 or 0 rather than
		// the number of matches. String.valueOf turns a null name into the text "null".
		String sql = "select * from t_book where book_name=? and (book_type=1 or book_type=2)";
		Cursor cursor = database.getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(bookName) });
		boolean returnFlag = cursor.getCount() > 0;
		cursor.close();
		database.close();
		return returnFlag ? 1 : 0;
	}

	/**
	 * 抓取到反映在书架中
	 *
	 * @param book
	 *            添加的书
	 */
	public long insertBook(BookInfo3 book) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("book_id", book.bookId);
		values.put("book_name", book.bookName);
		values.put("book_author", book.bookAuthor);
		values.put("book_publisher", book.bookPublisher);
		values.put("book_describe", book.bookDescribe);
		values.put("book_type", book.bookType);
		values.put("book_size", book.bookSize);
		values.put("book_folder", book.bookFolder);
		values.put("book_url_cover", book.bookUrlCover);
		values.put("book_read_position", book.bookReadPosition);
		values.put("book_abs_path", book.bookAbsPath);
		values.put("book_add_time", book.bookAddTime);
		values.put("book_pre_read_time", book.bookPreReadTime);
		values.put("book_all_time", book.bookAllTime);
		values.put("is_downloaded", book.isDownloaded);
		// insert returns the new row id, or -1 if the insert failed; "_id" is the column SQLite
		// fills with NULL if values were ever empty.
		long id = db.insert("t_book", "_id", values);
		database.close();
		return id;
	}

	/**
	 * 取得书架中的所有的本地书籍
	 * 
	 * @return 本地书籍列表
	 */
	public ArrayList getLocalBooks() {
		ArrayList bookList = new ArrayList();
		String sql = "select _id,book_name,book_type,book_size from t_book where book_type=1 or book_type=2";
		Cursor cursor = database.getWritableDatabase().rawQuery(sql, null);
		// With no rows the loop is skipped and an empty list is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BookInfo book = new BookInfo();
				// bookId receives the row's _id here, not the book_id column.
				book.bookId = cursor.getInt(cursor.getColumnIndex("_id"));
				book.title = cursor.getString(cursor.getColumnIndex("book_name"));
				book.fileType = cursor.getInt(cursor.getColumnIndex("book_type"));
				book.size = cursor.getLong(cursor.getColumnIndex("book_size"));
				bookList.add(book);
				cursor.moveToNext();
			}
		}
		cursor.close();
		database.close();
		return bookList;
	}

	/**
	 * 依据书籍名取书籍列表
	 *
	 * @param bookName
	 *            书籍名
	 * @param sortType
	 *            排序
	 * @return 书籍列表
	 */
	public ArrayList searchBooks(String bookName, int sortType) {
		// 创建SQL语句
		StringBuilder builder = new StringBuilder();
		builder.append("select _id,book_name,book_type,book_size,book_read_position,book_url_cover from t_book where book_name like ? and is_downloaded=1 and (book_type=3 or book_type=4) ");
		// A sortType other than 0, 1 or 2 appends no ORDER BY clause, so rows come back in
		// whatever order SQLite yields them.
		switch (sortType) {
		case 0:// 按最近时间排序
			builder.append("order by book_pre_read_time desc");
			break;
		case 1:// 按加入时间排序
			builder.append("order by book_add_time asc");
			break;
		case 2:// 按书籍名字排序
			builder.append("order by book_name asc");
			break;
		}
		ArrayList localBookList = new ArrayList();
		// The name is wrapped for a substring match, so "abc" is bound as "%abc%".
		Cursor cursor = database.getReadableDatabase().rawQuery(builder.toString(), new String[] { "%" + bookName + "%" });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs; the other list methods rely on the same pattern.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookInfo3 book = new BookInfo3();
			// Unlike getLocalBooks, this puts the row's _id into id and leaves bookId unset.
			book.id = cursor.getInt(cursor.getColumnIndex("_id"));
			book.bookName = cursor.getString(cursor.getColumnIndex("book_name"));
			book.bookType = cursor.getInt(cursor.getColumnIndex("book_type"));
			book.bookSize = cursor.getLong(cursor.getColumnIndex("book_size"));
			book.bookReadPosition = cursor.getString(cursor.getColumnIndex("book_read_position"));
			book.bookUrlCover = cursor.getString(cursor.getColumnIndex("book_url_cover"));
			localBookList.add(book);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return localBookList;
	}

	/**
	 * 更新书籍的阅读时间
	 *
	 * @param bookId
	 *            书籍主键
	 * @param allTime
	 *            阅读时间
	 */
	public void updateAllTime(int bookId, long allTime) {
		// Replaces the stored total for the row with this _id; nothing is added to the old value.
		database.getReadableDatabase().execSQL("update t_book set book_all_time=" + allTime
				+ " where _id=" + bookId);
		database.close();
	}

	/**
	 * 更新阅读的位置
	 *
	 * @param bookId
	 *            书籍主键
	 * @param readPosition
	 *            阅读位置
	 */
	public void updateReadPosition(int bookId, String readPosition) {
		// String.valueOf stores a null position as the text "null".
		database.getReadableDatabase().execSQL(
				"update t_book set book_read_position=? where _id=" + bookId,
				new Object[] { String.valueOf(readPosition) });
		database.close();
	}

	/**
	 * 删除书籍
	 *
	 * @param bookId
	 *            书籍主键
	 * @return 删除是否成功
	 */
	public boolean deleteBook(int bookId) {
		// delete returns the number of rows removed, so true means a row with this _id existed.
		boolean returnFlag = database.getWritableDatabase().delete("t_book", "_id=" + bookId, null) > 0;
		database.close();
		return returnFlag;
	}

	/**
	 * 取得指定文件路径的书
	 *
	 * @param bookAbsPath
	 *            文件路径
	 * @return 书籍
	 */
	public BookInfo3 getBookByPath(String bookAbsPath) {
		BookInfo3 book = null;
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select * from t_book where book_abs_path=?", new String[] { String.valueOf(bookAbsPath) });
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			// Columns are read by position from select *, so this mapping depends on t_book's
			// column order matching the parameter order of BookInfo3's constructor. Only the first
			// matching row is used, and null is returned when no row matches.
			book = new BookInfo3(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getInt(6), cursor.getLong(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getLong(12), cursor.getLong(13), cursor.getLong(14),
					cursor.getInt(15));
		}
		cursor.close();
		database.close();
		return book;
	}

	/**
	 * 最近读过的书籍
	 *
	 * @return 书籍列表
	 */
	public ArrayList getRecentBooks() {
		ArrayList bookList = new ArrayList();
		// limit 0,5 returns at most five rows, most recently read first. Rows whose
		// book_pre_read_time still equals book_add_time are left out.
		Cursor cursor = database
				.getReadableDatabase()
				.rawQuery(
						"select _id,book_name,book_url_cover from t_book where is_downloaded=1 and book_add_time!=book_pre_read_time and (book_type=3 or book_type=4) order by book_pre_read_time desc limit 0,5",
						null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookInfo3 book = new BookInfo3();
			book.id = cursor.getInt(cursor.getColumnIndex("_id"));
			book.bookName = cursor.getString(cursor.getColumnIndex("book_name"));
			book.bookUrlCover = cursor.getString(cursor.getColumnIndex("book_url_cover"));
			bookList.add(book);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return bookList;
	}

	/**
	 * 更改已下载标志位
	 *
	 * @param bookId
	 *            书籍唯一主键
	 */
	public boolean markDownloaded(int bookId) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_downloaded", 1);
		// Matches on book_id rather than _id, so every row sharing that book_id is marked; returns
		// true if at least one row changed.
		int returnCount = db.update("t_book", cv, "book_id=" + bookId, null);
		database.close();
		return returnCount > 0;
	}

	/**
	 * 取得所有保存的书的封面地址
	 */
	public ArrayList getAllCovers() {
		ArrayList imagePathList = new ArrayList();
		// Reads every row whatever its book_type, so the list also holds any null cover values.
		Cursor cursor = database.getReadableDatabase().rawQuery("select book_url_cover from t_book", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			imagePathList.add(cursor.getString(cursor
					.getColumnIndex("book_url_cover")));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return imagePathList;
	}

	/**
	 * 是否已下载
	 *
	 * @param bookId
	 *            书籍后台主键
	 */
	public boolean isDownloaded(int bookId) {
		// Looks up by book_id, not _id, and checks only whether a downloaded row exists.
		Cursor cursor = database.getWritableDatabase().rawQuery(
				"select * from t_book where book_id=" + bookId + " and is_downloaded=1", null);
		boolean returnFlag = cursor.getCount() > 0;
		cursor.close();
		database.close();
		return returnFlag;
	}

	/**
	 * 依据rowId取得书籍
	 *
	 * @param rowId
	 *            rowId
	 * @return 书籍
	 */
	public BookInfo3 getBookByRowId(int rowId) {
		BookInfo3 book = null;
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select * from t_book where _id=" + rowId, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			// Same positional mapping as getBookByPath, keyed by _id; returns null when no row has
			// this id.
			book = new BookInfo3(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getInt(6), cursor.getLong(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getLong(12), cursor.getLong(13), cursor.getLong(14),
					cursor.getInt(15));
		}
		cursor.close();
		database.close();
		return book;
	}

	/**
	 * 取得书籍所有的存储名
	 *
	 * @return 所有的存储名
	 */
	public ArrayList getAllFileNames() {
		ArrayList fileNameList = new ArrayList();
		Cursor cursor = database.getReadableDatabase().rawQuery("select book_abs_path from t_book", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String bookAbsPath = cursor.getString(cursor.getColumnIndex("book_abs_path"));
			// Keeps the text after the last slash, so "/sdcard/books/a.txt" gives "a.txt". With no
			// slash, lastIndexOf gives -1 and the whole path is kept. Every row must have a
			// non-null book_abs_path.
			fileNameList.add(bookAbsPath.substring(bookAbsPath.lastIndexOf("/") + 1, bookAbsPath.length()));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return fileNameList;
	}

	/**
	 * 取得已读过的书籍的数量
	 *
	 * @return 数量
	 */
	public int countReadBooks() {
		// A book counts as read once a non-zero total time is stored; a NULL book_all_time also
		// fails the != 0 test.
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select * from t_book where book_all_time != 0 and (book_type=3 or book_type=4)", null);
		int count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * 取得已下载的书
	 *
	 * @param bookId
	 *            书籍后台主键
	 * @return 书籍
	 */
	public BookInfo3 getDownloadedBook(int bookId) {
		BookInfo3 book = null;
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select * from t_book where is_downloaded=1 and book_id=" + bookId, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			// Same positional mapping as getBookByPath, but the row must have both this book_id
			// and is_downloaded=1.
			book = new BookInfo3(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getInt(6), cursor.getLong(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getLong(12), cursor.getLong(13), cursor.getLong(14),
					cursor.getInt(15));
		}
		cursor.close();
		database.close();
		return book;
	}

	/**
	 * 取得书架Shelf上的书籍的数量
	 *
	 * @return 数量
	 */
	public int countShelfBooks() {
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select * from t_book where book_type=3 or book_type=4", null);
		int returnCount = cursor.getCount();
		cursor.close();
		database.close();
		return returnCount;
	}

	/**
	 * 依据配信后台的ID取得书籍
	 *
	 * @param bookId
	 *            配信后台的ID
	 * @return 书籍
	 */
	public BookInfo3 getBookByBookId(int bookId) {
		BookInfo3 book = null;
		Cursor cursor = database.getReadableDatabase().rawQuery("select * from t_book where book_id=" + bookId, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			// Same positional mapping as getBookByPath, keyed by book_id; if several rows share
			// the id, only the first is returned.
			book = new BookInfo3(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getInt(6), cursor.getLong(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10), cursor.getString(11),
					cursor.getLong(12), cursor.getLong(13), cursor.getLong(14),
					cursor.getInt(15));
		}
		cursor.close();
		database.close();
		return book;
	}

	/**
	 * 取得阅读的总时间
	 *
	 * @return 阅读总时间
	 */
	public long getTotalReadTime() {
		long time = 0;
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select sum(book_all_time) as readtime from t_book where book_type=3 or book_type=4", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			time = cursor.getLong(cursor.getColumnIndex("readtime"));
		}
		cursor.close();
		database.close();
		return time;
	}

	/**
	 * 更新最后阅读时间
	 *
	 * @param bookId
	 *            书籍主键
	 */
	public void updateLastReadTime(int bookId) {
		// Stores the current time in milliseconds since the epoch; getRecentBooks orders by this
		// value.
		database.getReadableDatabase().execSQL("update t_book set book_pre_read_time=" + new Date().getTime() + " where _id=" + bookId);
		database.close();
	}

	/**
	 * 取最早的加入日期
	 * 
	 * @return 最早的加入日期
	 */
	public long getEarliestAddTime() {
		long time = 0;
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select min(book_add_time) as addtime from t_book where book_type=3 or book_type=4", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			time = cursor.getLong(cursor.getColumnIndex("addtime"));
		}
		cursor.close();
		database.close();
		return time;
	}

}
