/*
 * Handles a tap in the chapter list dialog. It closes the dialog, jumps to the tapped chapter and
 * records that chapter as chapterIndex.
 */
package com.norrorix.reader.ui.txt;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 章节选择监听器
 */
final class ChapterSelectListener implements AdapterView.OnItemClickListener {
	
	/**Activity对象*/
	private TxtReadActivity activity;

	/**对话框对象*/
	private final AlertDialog dialog;

	/**
	 * 构造器
	 * 
	 * @param dialog 对话框对象
	 */
	ChapterSelectListener(TxtReadActivity txtActivity, AlertDialog dialog) {

		this.activity = txtActivity;
		
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		//关闭对话框
		this.dialog.cancel();
		//跳转章节
		if (position > this.activity.chapterIndex) {
			// The tapped position is used directly as the chapter index. The direction flag is 1
			// for a later chapter and 0 for an earlier one.
			this.activity.jumpToChapter(1, position);
		} else if (position < this.activity.chapterIndex) {
			this.activity.jumpToChapter(0, position);
		} else {
			// Tapping the current chapter only closes the dialog and leaves chapterIndex
			// unchanged.
			return;
		}
		// chapterIndex is assigned after the jump, so jumpToChapter still sees the old index while
		// it runs.
		this.activity.chapterIndex = position;
	}
}
