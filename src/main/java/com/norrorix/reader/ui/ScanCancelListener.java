/*
 * Cancel button handler: it sets ScanActivity's shared scanning flag to false and then finishes
 * the activity.
 */
package com.norrorix.reader.ui;

import android.view.View;

final class ScanCancelListener implements View.OnClickListener {
	private ScanActivity activity;

	ScanCancelListener(ScanActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v){
		activity.scanning = false;
		activity.finish();
	}
}
