/*
 * Turns the brightness seek bar's progress into a screen brightness value and passes it to the
 * reading activity on every change, including changes made in code.
 */
package com.norrorix.reader.ui.txt;

import android.widget.SeekBar;

/**
 * 亮度拖动监听器；
 */
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	/**Activity对象*/
	private TxtReadActivity activity;

	/**
	 * 构造器
	 */
	BrightnessSeekListener(TxtReadActivity txtActivity) {
		this.activity = txtActivity;
	}

	/**
	 * Progress 0 gives 55 × 0.003921569 ≈ 0.216, and progress 200 gives 255 × 0.003921569 ≈ 1.0.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//设置屏幕亮度
		this.activity.setScreenBrightness((progress + 55) * 0.003921569F);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
