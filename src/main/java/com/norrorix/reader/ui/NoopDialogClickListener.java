/*
 * A dialog button listener that does nothing when pressed, leaving the dialog to close on its own.
 */
package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener 
{
	private MainActivity activity = null;
	
	NoopDialogClickListener(MainActivity activity) 
	{
		this.activity = activity; 
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{}
}
