/*
 * Applies the font chosen in the spinner to the preview text. Its index is saved as fontIndex,
 * which the weight spinner's listener reuses.
 */
package com.norrorix.reader.ui.txt;

import android.view.View;
import android.widget.AdapterView;

/**
 * 字体选择监听器
 */
final class TypefaceSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	/**Activity对象*/
	private ReadSetActivity activity;

	/**
	 * 构造器
	 */
	TypefaceSpinnerListener(ReadSetActivity readSetActivity) {
		
		this.activity = readSetActivity;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position indexes fontTypefaces, so the spinner entries must follow that array's order.
		this.activity.fontIndex = position;
		this.activity.previewText.setTypeface(ReadSetActivity.fontTypefaces[this.activity.fontIndex]);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		
	}
}
