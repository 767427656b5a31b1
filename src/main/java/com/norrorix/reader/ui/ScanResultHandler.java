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
			activity.fileNumText.setText((new StringBuilder("(")).append(activity.fileCount).append(")").toString());
			activity.txtNumText.setText((new StringBuilder("(")).append(activity.txtCount).append(")").toString());
			activity.epubNumText.setText((new StringBuilder("(")).append(activity.epubCount).append(")").toString());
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
