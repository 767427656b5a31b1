package com.norrorix.reader.ui;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener 
{
	private MainActivity activity = null;
	
	NoopDialogClickListener(MainActivity a) 
	{
		activity = a; 
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{}
}
