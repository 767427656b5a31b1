/*
 * Dialog click handler bound to a DownloadActivity whose onClick does nothing, so a button using
 * it just lets the dialog close.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class CancelDeleteListener implements android.content.DialogInterface.OnClickListener {

	private DownloadActivity activity;

	CancelDeleteListener(DownloadActivity downloadActivity) {
		activity = downloadActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
