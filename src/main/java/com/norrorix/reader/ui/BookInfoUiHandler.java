/*
 * Applies UI updates for the book detail screen and switches on msg.arg1, not msg.what. Two codes
 * update the read and try-read buttons, depending on whether the book is free (bookPrice 0) and on
 * the activity's purchaseState. One code shows a network toast and re-enables purchasing, and two
 * codes call purchaseBook or redownloadBook.
 */
package com.norrorix.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class BookInfoUiHandler extends Handler {
	private BookInfoActivity activity;// 活动实例

	BookInfoUiHandler(BookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.arg1) {
		// Puts the text from msg.obj on whichever button is active for the book's state. For a
		// free book or purchaseState 2 that is purchaseButton; for purchaseState 1 it is
		// operateButton. Any other state changes nothing.
		case 4657:
			if (activity.bookInfo.bookPrice == 0) {
				activity.purchaseButton.setText(msg.obj.toString());
			} else {
				if (activity.purchaseState == 1) {
					activity.operateButton.setText(msg.obj.toString());
				} else if (activity.purchaseState == 2) {
					activity.purchaseButton.setText(msg.obj.toString());
				}
			}
			break;
		// Gives the active button back its clickable label. In purchaseState 2 the operate button
		// is also hidden, which leaves purchaseButton as the only action.
		case 4658:
			if (activity.bookInfo.bookPrice == 0) {
				activity.purchaseButton.setText("阅读");
				activity.purchaseButton.setClickable(true);
				activity.purchaseButton.setEnabled(true);
			} else {
				if (activity.purchaseState == 1) {
					activity.operateButton.setText("试读");
					activity.operateButton.setClickable(true);
					activity.operateButton.setEnabled(true);
				} else if (activity.purchaseState == 2) {
					activity.purchaseButton.setText("阅读");
					activity.purchaseButton.setClickable(true);
					activity.purchaseButton.setEnabled(true);
					activity.operateButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Re-enables purchaseButton so the user can try again after the toast.
		case 4659:
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
			activity.purchaseButton.setClickable(true);
			activity.purchaseButton.setEnabled(true);
			break;
		// These two codes run purchaseBook and redownloadBook inside handleMessage, on this
		// handler's thread.
		case 4660:
			activity.purchaseBook();
			break;
		case 4661:
			activity.redownloadBook();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
