/*
 * Keeps the progress dialog's percentage label in step with the seek bar while it is dragged, and
 * moves a released bar off its maximum value.
 */
package com.norrorix.reader.ui.txt;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 进度拖动监听器：
 * <ul>
 * <li>拖动时更新进度文本
 * <li>停止时限制进度最大值
 * </ul>
 */
final class ProgressTextListener implements SeekBar.OnSeekBarChangeListener {
	
	/**Activity对象*/
	private TxtReadActivity activity;

	/**进度条*/
	private final SeekBar seekBar;
	
	/**进度文本*/
	private final TextView textView;

	/**
	 * 构造器
	 * 
	 * @param seekBar 进度条
	 * @param textView 进度文本视图
	 */
	ProgressTextListener(TxtReadActivity txtActivity ,SeekBar seekBar, TextView textView) {
		
		this.activity = txtActivity;
		
		this.seekBar = seekBar;
		this.textView = textView;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// The stored seek bar's maximum is used, not that of the bar passed in. formatPercent
		// receives progress and maximum as floats.
		final String percent = TxtReadActivity.formatPercent((float) progress, (float) this.seekBar.getMax());
		this.textView.setText(percent);
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// Releasing at the maximum steps back by one, so 1000 of 1000 becomes 999. The offset
		// ProgressApplyListener derives from the progress then stays below the file length.
		if (seekBar.getProgress() == seekBar.getMax()) {
			seekBar.setProgress(seekBar.getMax()-1);
		}
	}
}
