package com.norrorix.reader.ui.txt;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norrorix.reader.model.Bookmark;

import java.util.ArrayList;

/**
 * 章节选择监听器
 */
final class ChapterListClickListener implements AdapterView.OnItemClickListener {
	
	/**Activity对象*/
	private TxtReadActivity activity;
	
	/**对话框对象*/
	private final AlertDialog dialog;
	
	/**
	 * Holds Bookmark items indexed by list position; any other element type fails the cast on
	 * click.
	 */
	private final ArrayList bookmarks;

	/**
	 * 构造器
	 * 
	 * @param dialog 对话框对象
	 */
	ChapterListClickListener(TxtReadActivity txtActivity, final AlertDialog dialog,final ArrayList bookmarks) { 
		
		this.activity = txtActivity;
		
		this.dialog = dialog;
		
		this.bookmarks = bookmarks;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		//关闭对话框
		this.dialog.cancel();
		//跳转章节
		
		Bookmark bookmark = (Bookmark) bookmarks.get( position);
		// Direction comes from comparing chapterIndex with the entry's chapterIndex: 1 is forward,
		// 0 is backward.
		if (this.activity.chapterIndex<bookmark.chapterIndex) {
			this.activity.jumpToPosition(1,bookmark.chapterIndex,bookmark.beginPosition,bookmark.endPosition);
		} else if (this.activity.chapterIndex>bookmark.chapterIndex) {
			this.activity.jumpToPosition(0,bookmark.chapterIndex,bookmark.beginPosition,bookmark.endPosition);
		} else if(this.activity.chapterIndex==bookmark.chapterIndex){
			// 当前阅读位置小于该项的起始位置，向后翻页
			if (this.activity.pageRenderer.pageOffset < bookmark.beginPosition) {
				
				// Within the same chapter, pageOffset is compared with beginPosition and
				// endPosition instead. An offset between the two, inclusive, causes no jump.
				this.activity.jumpToPosition(1,bookmark.chapterIndex,bookmark.beginPosition,bookmark.endPosition);
			
				// 当前阅读位置大于该项的另一位置，向前翻页
			} else if (this.activity.pageRenderer.pageOffset > bookmark.endPosition) {
				
				this.activity.jumpToPosition(0,bookmark.chapterIndex,bookmark.beginPosition,bookmark.endPosition);
			}
		}
	}
}
