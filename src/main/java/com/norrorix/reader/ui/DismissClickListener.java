/*
 * Dialog button handler with an empty onClick; pressing the button only gets the dialog's default
 * closing behaviour.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private SettingActivity activity;

	DismissClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
