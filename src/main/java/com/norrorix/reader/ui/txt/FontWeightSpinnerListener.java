/*
 * Applies the weight chosen in the spinner to the preview text, together with the font already
 * picked through fontIndex.
 */
package com.norrorix.reader.ui.txt;

import android.view.View;
import android.widget.AdapterView;

/**
 * 字重选择监听器
 * 
 */
final class FontWeightSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	/**Activity对象*/
	private ReadSetActivity activity;
	
	/**
	 * 构造器
	 */
	FontWeightSpinnerListener(ReadSetActivity readSetActivity) {
		
		this.activity = readSetActivity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position indexes fontStyleMap, so the spinner entries must follow that array's order.
		// fontIndex is set by the typeface spinner's listener.
		this.activity.styleIndex = position;
		this.activity.previewText.setTypeface(ReadSetActivity.fontTypefaces[this.activity.fontIndex],
				ReadSetActivity.fontStyleMap[this.activity.styleIndex]);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		
	}
}
