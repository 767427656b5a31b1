/*
 * Runs when the progress dialog's confirm button is clicked. It closes the dialog and, if the
 * chosen percentage differs from the current one, scales the seek bar progress to a byte offset
 * and moves the pager there. flipPage is then called with a direction taken from the previous
 * jump.
 */
package com.norrorix.reader.ui.txt;

import android.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 进度应用监听器：
 * <ul>
 * <li>关闭对话框
 * <li>比较元素值
 * <li>跳转并设置视图
 * </ul>
 */
final class ProgressApplyListener implements View.OnClickListener {
	
	/**Activity对象*/
	private TxtReadActivity activity;
	
	/**对话框对象*/
	private final AlertDialog dialog;

	/**进度文本*/
	private final TextView textView;
	
	/**进度条*/ 
	private final SeekBar seekBar;
	
	/**
	 * 构造器
	 * 
	 * @param dialog 对话框对象
	 * @param textView 进度文本
	 * @param seekBar 进度条
	 */
	ProgressApplyListener(TxtReadActivity txtActivity, final AlertDialog dialog, final TextView textView, final SeekBar seekBar) {
		
		this.activity = txtActivity;
		this.dialog = dialog;
		this.textView = textView;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(final View view) {
		//关闭对话框
		this.dialog.cancel();
		//比较元素值
		final float percent = (float) (this.activity.pageRenderer.pageOffset * 1d / this.activity.pageRenderer.getFileLength());
		final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		// The check compares text, not offsets: if the dialog's label equals the current offset
		// formatted with two decimals and a percent sign, no jump happens.
		if (!(decimalFormat.format(percent * 100f) + "%").equals(this.textView.getText().toString())) {
			//跳转视图：将当前页绘制于前页画布，清空页面数据，设置页面位置，翻页至后页
			this.activity.lastJumpIndex = this.seekBar.getProgress();
			// The current page is drawn onto frontCanvas before reset clears the pages and
			// offsets.
			this.activity.pageRenderer.drawPage(this.activity.frontCanvas);
			this.activity.pageRenderer.reset();
			// The arithmetic is integer: progress 250 of max 1000 in a 10000-byte file gives 250 *
			// 10000 / 1000 = 2500. readOffset is set to the same value so the next build starts
			// there.
			this.activity.pageRenderer.pageOffset = (int) Math.ceil(this.seekBar.getProgress() * this.activity.pageRenderer.getFileLength() / this.seekBar.getMax());
			this.activity.pageRenderer.readOffset = this.activity.pageRenderer.pageOffset;
			// Direction is 1 when the new progress exceeds the last jump's progress and 0
			// otherwise. It does not depend on the reading position.
			this.activity.flipPage(this.activity.lastJumpIndex > this.activity.jumpProgress ? 1 : 0);
			this.activity.jumpProgress = this.activity.lastJumpIndex;
		}
	}
}
