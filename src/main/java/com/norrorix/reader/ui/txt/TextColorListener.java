/*
 * Receives colors from a color picker and stores each on the settings activity. The color is shown
 * both as the preview text color and as the background of colorTextView.
 */
package com.norrorix.reader.ui.txt;

import com.norrorix.reader.view.ColorChangeListener;

/**
 * 文字颜色选择监听器
 */
final class TextColorListener implements ColorChangeListener {
	
	/**Activity对象*/
	private ReadSetActivity activity;
	
	TextColorListener(ReadSetActivity readSetActivity) {
		
		this.activity = readSetActivity;
	}

	@Override
	public final void onColorChanged(final int color) {
		//设置文本颜色
		this.activity.textColor = color;
		this.activity.previewText.setTextColor(this.activity.textColor);
		this.activity.colorTextView.setBackgroundColor(this.activity.textColor);
	}
}
