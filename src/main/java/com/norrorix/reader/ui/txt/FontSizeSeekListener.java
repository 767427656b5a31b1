/*
 * One listener serves both the font size and the line spacing seek bars, telling them apart by
 * view id. Each change is stored on the settings activity and applied to the preview text at once.
 */
package com.norrorix.reader.ui.txt;

import android.widget.SeekBar;

import com.norrorix.reader.ui.R;

/**
 * 字号/行距滑动监听器
 */
final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	/**Activity对象*/
	private ReadSetActivity activity;
	
	/**
	 * 构造器
	 */
	FontSizeSeekListener(ReadSetActivity readSetActivity) {
		
		this.activity = readSetActivity;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// A seek bar with any other id is ignored.
		switch (seekBar.getId()) {
			case R.id.size_seekBar: {
				//设置字号
				this.activity.textSize = progress;
				// Progress becomes the size in setTextSize's default unit, scaled pixels.
				this.activity.previewText.setTextSize(this.activity.textSize);
				break;
			}
			case R.id.row_space_seekBar: {
				//设置行距
				this.activity.lineSpacing = progress;
				// Progress is the extra spacing in pixels, and multiplier 1 keeps the font's own
				// spacing; progress 8 adds 8 px and the label shows "8px".
				this.activity.previewText.setLineSpacing(this.activity.lineSpacing, 1);
				this.activity.rowSpaceTextView.setText(this.activity.lineSpacing + "px");
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		
	}
}
