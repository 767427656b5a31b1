/*
 * Keeps download tasks in the t_download table, one row per download thread, identified by the
 * pair of thread_id and book_url. insertDownloadTasks writes the tasks in bulk. Each thread then
 * updates its own progress, speed and pause state. The tasks are read back as DownloadInfo lists
 * and finally removed together for their URL. Each method opens the shared helper and closes its
 * cursor, then the helper, before returning.
 */
package com.norrorix.reader.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.reader.database.DatabaseHelper;
import com.norrorix.reader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadDao {

	private DatabaseHelper database;

	public DownloadDao(Context context) {
		this.database = new DatabaseHelper(context);
	}

	/**
	 * 得到所有的下载任务
	 */
	public List getAllDownloadTasks() {
		List list = new ArrayList();
		Cursor cursor = database
				.getReadableDatabase()
				.rawQuery(
						"select thread_id, start_pos, end_pos,compelete_size,download_speed,book_id,book_name,book_url,is_pause from t_download",
						null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Constructor arguments follow the select list: thread_id, start_pos, end_pos,
			// compelete_size, download_speed, book_id, book_name, book_url, is_pause. Changing the
			// column list means changing these indexes too.
			DownloadInfo info = new DownloadInfo(cursor.getInt(0),
					cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8));
			list.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 更新进度
	 *
	 * @param threadId
	 *            线程id
	 * @param completeSize
	 *            完成进度
	 */
	public void updateProgress(int threadId, int completeSize,long speed, String url) {
		// Both thread_id and book_url must match, so only that one thread's row of that download
		// is changed.
		database.getReadableDatabase().execSQL(
				"update t_download set compelete_size=?,download_speed=? where thread_id=? and book_url=?",
				new Object[] { completeSize,speed, threadId, url });
		database.close();
	}

	/**
	 * 更新暂停
	 *
	 * @param threadId
	 *            线程id
	 * @param url
	 *            下载地址
	 * @param isPause
	 *            是否暂停
	 */
	public void updatePause(int threadId, String url, int isPause) {
		// Pausing or resuming always writes a speed of 0 along with the flag.
		database.getReadableDatabase().execSQL(
				"update t_download set is_pause=?,download_speed=? where thread_id=? and book_url=?",
				new Object[] {isPause,0L,threadId, url});
		database.close();
	}

	/**
	 * 保存下载实体
	 * 
	 * @param infoList
	 *            下载任务
	 */
	public void insertDownloadTasks(List infoList) {
		SQLiteDatabase db = database.getWritableDatabase();
		// Each task becomes its own row. Nothing here checks for an existing row with the same
		// thread_id and book_url; isUrlAbsent answers that for a URL.
		for (Iterator iterator = infoList.iterator(); iterator.hasNext();) {
			DownloadInfo info = (DownloadInfo) iterator.next();
			db.execSQL(
					"insert into t_download(thread_id,start_pos, end_pos, compelete_size, download_speed, book_id, book_name, book_url, is_pause) values (?,?,?,?,?,?,?,?,?)",
					new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(),
							info.getCompleteSize(), info.getDownloadSpeed(), info.getBookId(),
							info.getBookName(), info.getUrl(), info.getPause() });
		}
		database.close();
	}

	/**
	 * 判断任务是否存在
	 *
	 * @param url
	 *            下载路径
	 */
	public boolean isUrlAbsent(String url) {
		Cursor cursor = database.getReadableDatabase().rawQuery(
				"select count(*)  from t_download where book_url=?", new String[] { url });
		cursor.moveToFirst();
		// count(*) always yields one row, so column 0 is present; true means no task row uses this
		// URL.
		int count = cursor.getInt(0);
		cursor.close();
		database.close();
		return count == 0;
	}

	/**
	 * 返回下载中的书籍的数量
	 *
	 * @return 下载中的书籍数量
	 */
	public int countDownloadingBooks() {
		// group by collapses the per-thread rows, so the count is the number of distinct URLs; two
		// URLs with three threads each give 2.
		Cursor cursor = database.getReadableDatabase().rawQuery("select book_url from t_download group by book_url", null);
		int count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * 依据下载url取得下载任务
	 *
	 * @param downloadUrl
	 *            下载路径
	 * @return 下载任务列表
	 */
	public List getTasksByUrl(String downloadUrl) {
		List list = new ArrayList();
		Cursor cursor = database.getReadableDatabase()
				.rawQuery(
						"select thread_id, start_pos, end_pos,compelete_size,download_speed,book_id,book_name,book_url,is_pause from t_download where book_url=?",
						new String[] { downloadUrl });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DownloadInfo info = new DownloadInfo(cursor.getInt(0),
					cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8));
			list.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 依据下载地址删除任务
	 *
	 * @param url
	 *            下载路径
	 */
	public void deleteTasksByUrl(String url) {
		// Removes every thread row for the URL at once.
		database.getReadableDatabase().delete("t_download", "book_url=?", new String[]{url});
		database.close();
	}

}
