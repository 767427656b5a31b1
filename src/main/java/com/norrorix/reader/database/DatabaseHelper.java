/*
 * Opens the app database at version 1 and, on the first open, creates three tables: t_download for
 * per-thread download progress, t_book for book records and t_bk for bookmarks.
 */
package com.norrorix.reader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "norrorix.db" file at schema version 1. BookmarkDao and DownloadTask each create their
 * own instance.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, "norrorix.db", null, 1);
	}

	/**
	 * Runs only when the database file does not yet exist, so the tables are created once.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {
		String downloadTableSql = "create table t_download(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer, download_speed integer,book_id integer, book_name char, book_url char, is_pause integer)";

		database.execSQL(downloadTableSql);

		database.execSQL("CREATE TABLE t_book(_id INTEGER PRIMARY KEY,book_id INTEGER,book_name TEXT, book_author TEXT, book_publisher TEXT," +
			"book_describe TEXT,book_type INTEGER,book_size INTEGER,book_folder TEXT,book_url_cover TEXT," +
			"book_read_position TEXT,book_abs_path TEXT,book_add_time INTEGER,book_pre_read_time INTEGER," +
			"book_all_time INTEGER,is_downloaded INTEGER)");

		// BookmarkDao filters this table by tb_id, bk_chapter_index and bk_read_begin_position.
		database.execSQL("CREATE TABLE t_bk(_id INTEGER PRIMARY KEY,tb_id INTEGER,bk_name TEXT," +
			"bk_chapter_index INTEGER,bk_read_begin_position INTEGER,bk_read_end_position INTEGER,bk_add_time INTEGER)");
	}


	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
