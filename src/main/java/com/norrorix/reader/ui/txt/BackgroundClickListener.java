/*
 * Handles a click on one background choice in the read settings screen. It copies its fixed index
 * into the activity's bgIndex and shows the matching background on the preview text.
 */
package com.norrorix.reader.ui.txt;

import android.view.View;

/**
 * 背景点击监听器
 */
final class BackgroundClickListener implements View.OnClickListener {
	
	/**Activity对象*/
	private ReadSetActivity activity;

	/**背景索引*/
	private final int colorIndex;

	/**
	 * 构造器：构造背景索引。
	 * 
	 * @param colorIndex 背景索引
	 */
	BackgroundClickListener(ReadSetActivity readSetActivity, int colorIndex) {
		
		this.activity = readSetActivity;
		this.colorIndex = colorIndex;
	}

	@Override
	public final void onClick(final View view) {
		// The index must lie within bgDemoResIds, because the lookup below does not check it.
		this.activity.bgIndex = this.colorIndex;
		//设置目标背景
		this.activity.previewText.setBackgroundResource(ReadSetActivity.bgDemoResIds[this.activity.bgIndex]);
	}
}
