/*
 * Dialog button handler with an empty onClick, used for the install-later button; the dialog
 * closes by default.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener {
	private SettingActivity activity;

	LaterClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}

}
