/*
 * Turns a dialog cancel into a back-key press on the held activity, so cancelling the dialog does
 * whatever the activity does on back.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ActivityCancelListener implements android.content.DialogInterface.OnCancelListener {

	private Activity activity;

	public ActivityCancelListener(Activity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
