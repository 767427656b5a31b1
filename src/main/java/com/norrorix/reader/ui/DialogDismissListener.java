/*
 * Handles a click on a dialog button, holding the LocalActivity it was built with; a click changes
 * no state.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

	private LocalActivity activity;

	DialogDismissListener(LocalActivity localActivity) {
		activity = localActivity;
	}

	/**
	 * Ignores both the dialog and the button index i.
	 */
	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
