/*
 * Updates ScanActivity on its main thread. Message 1 writes the file, txt and epub counts in
 * parentheses. Message 2 ends the scan: it shows the total in a toast, passes bookList to
 * ScanResultActivity under "fileList" and finishes. Message 2 has an effect only while scanning is
 * still set.
 */
package com.norrorix.reader.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

final class ScanResultHandler extends android.os.Handler {

	private ScanActivity activity;

	ScanResultHandler(ScanActivity scanActivity) {
		activity = scanActivity;
	}

	public final void handleMessage(Message message) {

		super.handleMessage(message);

		switch (message.what) {

		case 1:
			activity.fileNumText.setText("(" + activity.fileCount + ")");
			activity.txtNumText.setText("(" + activity.txtCount + ")");
			activity.epubNumText.setText("(" + activity.epubCount + ")");
			break;

		case 2:
			if (activity.scanning) {
				Toast.makeText(activity, "总共文件：" + activity.bookList.size(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity, ScanResultActivity.class);
				intent.putExtra("fileList", activity.bookList);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		}
	}
}
