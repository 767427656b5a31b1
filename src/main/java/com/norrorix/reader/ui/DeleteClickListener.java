/*
 * Handles the delete choice in a book's action dialog. It closes that dialog, then opens a
 * confirmation. The positive button deletes the captured book through ConfirmDeleteListener, and
 * the negative button uses the empty CancelClickListener.
 */
package com.norrorix.reader.ui;

import android.app.AlertDialog;
import android.view.View;

import com.norrorix.reader.model.BookInfo3;

/**
 * 书架删除操作弹框选择监听器
 */
final class DeleteClickListener implements View.OnClickListener {
	// 对话框实例
	private final AlertDialog dialog;
	// 所要删除的图书实例
	private final BookInfo3 book;
	// 允许调用方类的实例
	private MainActivity activity;

	DeleteClickListener(MainActivity activity, AlertDialog dialog,
			BookInfo3 book) {
		this.activity = activity;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		// 对话框消失
		dialog.dismiss();
		// 弹出删除确认对话框（询问是否立即删除）
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Both buttons come from a fresh builder on each click, so every confirmation is tied to
		// this listener's book.
		builder.setMessage(R.string.main_string_operate_book_delete_prompt);
		builder.setPositiveButton(R.string.main_string_operate_book_delete_now,
				new ConfirmDeleteListener(activity, book));
		builder.setNegativeButton(R.string.main_string_book_cancel,
				new CancelClickListener(activity));
		builder.create().show();
	}
}
