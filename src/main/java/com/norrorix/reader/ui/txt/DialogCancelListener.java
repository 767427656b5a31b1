/*
 * Click handler that cancels its dialog; TxtReadActivity attaches it to the OK button of the
 * brightness dialog.
 */
package com.norrorix.reader.ui.txt;

import android.app.AlertDialog;
import android.view.View;

//关闭对话框
final class DialogCancelListener implements View.OnClickListener {
	private TxtReadActivity activity;
	private final AlertDialog dialog;
	 
	DialogCancelListener(TxtReadActivity txtReadActivity, AlertDialog dialog) { 
		super();
				
		activity = txtReadActivity; 
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
