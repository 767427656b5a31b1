/*
 * Handles the wait button of the install prompt by doing nothing, and the dialog closes itself on
 * any button press.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class InstallWaitClickListener implements DialogInterface.OnClickListener 
{
	private MainActivity activity = null;

	InstallWaitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) 
	{}
}
