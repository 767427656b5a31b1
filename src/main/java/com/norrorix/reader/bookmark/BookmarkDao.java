/*
 * Stores, looks up and deletes bookmark rows in the t_bk table. Each method opens the database
 * through the shared helper, runs one insert, query or delete, and closes the helper before it
 * returns, so no connection stays open between calls. The three lookups build each Bookmark from
 * the columns _id, tb_id, bk_name, bk_chapter_index, bk_read_begin_position, bk_read_end_position
 * and bk_add_time, passed to the constructor in that order.
 */
package com.norrorix.reader.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorix.reader.database.DatabaseHelper;
import com.norrorix.reader.model.Bookmark;

import java.util.ArrayList;

/**
 * 书签的 CRUD
 */
public final class BookmarkDao {

    /**
     * Made once per DAO and reused by every method; each call reopens the database through it and
     * closes it again.
     */
    private DatabaseHelper helper;

    public BookmarkDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public final long insert(Bookmark item) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tb_id", item.bookId);
        values.put("bk_name", item.name);
        values.put("bk_chapter_index", item.chapterIndex);
        values.put("bk_read_begin_position", item.beginPosition);
        values.put("bk_read_end_position", item.endPosition);
        values.put("bk_add_time", item.addTime);
        // Returns the new row id, which is also the _id because that column is an INTEGER PRIMARY
        // KEY, or -1 when SQLite rejects the insert.
        long id = database.insert("t_bk", "_id", values);
        this.helper.close();
        return id;
    }

    /**
     * Returns the first row for this book and chapter, or null when there is none; if several
     * bookmarks share the chapter, the rest are ignored.
     */
    public final Bookmark findByChapter(int bookId, int chapterIndex) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from t_bk where tb_id=" + bookId + " and bk_chapter_index=" + chapterIndex, null);
        cursor.moveToFirst();
        Bookmark bookmark = null;
        // An empty cursor counts as after-last, so with no match the bookmark stays null.
        if (!cursor.isAfterLast()) {
            bookmark = new Bookmark(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("tb_id")), cursor.getString(cursor.getColumnIndex("bk_name"))
                    , cursor.getInt(cursor.getColumnIndex("bk_chapter_index")), cursor.getLong(cursor.getColumnIndex("bk_read_begin_position")),
                    cursor.getLong(cursor.getColumnIndex("bk_read_end_position"))
                    , cursor.getLong(cursor.getColumnIndex("bk_add_time")));
        }
        cursor.close();
        this.helper.close();
        return bookmark;

    }

    /**
     * Matches the begin position exactly and ignores the end position, so a readPosition of 1200
     * finds only a bookmark that starts at 1200, not one whose range merely contains it.
     */
    public final Bookmark findByChapterAndPosition(int bookId, int chapterIndex, long readPosition) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from t_bk where tb_id=" + bookId + " and bk_chapter_index=" + chapterIndex + " and bk_read_begin_position=" + readPosition, null);
        cursor.moveToFirst();
        Bookmark bookmark = null;
        if (!cursor.isAfterLast()) {
            bookmark = new Bookmark(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("tb_id")), cursor.getString(cursor.getColumnIndex("bk_name"))
                    , cursor.getInt(cursor.getColumnIndex("bk_chapter_index")), cursor.getLong(cursor.getColumnIndex("bk_read_begin_position")),
                    cursor.getLong(cursor.getColumnIndex("bk_read_end_position"))
                    , cursor.getLong(cursor.getColumnIndex("bk_add_time")));
        }
        cursor.close();
        this.helper.close();
        return bookmark;

    }


    /**
     * Returns every bookmark of the book in the order SQLite yields them, since the query has no
     * ORDER BY; with no rows the list is empty, never null.
     */
    public final ArrayList  findByBook(int bookId){
        ArrayList list =new ArrayList();
        SQLiteDatabase database = this.helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from t_bk where tb_id=" + bookId, null);
        // With zero rows the loop is skipped and the empty list is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Bookmark bookmark = new Bookmark(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("tb_id")), cursor.getString(cursor.getColumnIndex("bk_name"))
                        , cursor.getInt(cursor.getColumnIndex("bk_chapter_index")), cursor.getLong(cursor.getColumnIndex("bk_read_begin_position"))
                        , cursor.getLong(cursor.getColumnIndex("bk_read_end_position"))
                        , cursor.getLong(cursor.getColumnIndex("bk_add_time")));
                list.add(bookmark);
                cursor.moveToNext();
            }
        }
        cursor.close();
        this.helper.close();
        return  list;
    }


    /**
     * The id is passed as a bound argument; the result is true when at least one row was removed.
     */
    public final boolean deleteById(int id) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        int result = database.delete("t_bk", "_id=?", new String[]{String.valueOf(id)});
        this.helper.close();
        return result > 0;
    }
}
