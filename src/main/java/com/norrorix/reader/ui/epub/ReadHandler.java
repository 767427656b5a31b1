/*
 * Runs the reader's UI updates, chosen by msg.arg1. 291 from EpubLoader hides the progress bar and
 * opens the saved chapter, or shows a toast and finishes when no chapters were found. 4369 from
 * ClockTicker shows the time and posts the ticker again after one second while running is true.
 */
package com.norrorix.reader.ui.epub;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class ReadHandler extends Handler
{
	private EpubReadActivity activity;
	
	ReadHandler(EpubReadActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		switch(msg.arg1)
		{
		case 291:
			activity.loadProgress.setVisibility(View.INVISIBLE);
			if(activity.chapters.size() == 0)
			{
				Toast.makeText(activity, "文件可能加密，不能解析此文件", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}
			// Parses the same first-field index as onCreate, and with no saved position reading
			// starts at chapter 0.
			int curIndex = 0;
			if(activity.bookInfo.bookReadPosition != null)
			{
				String[] lastPosition = activity.bookInfo.bookReadPosition.split(",");
				curIndex = Integer.parseInt(lastPosition[0]);
			}
			activity.loadChapter(curIndex);
			break;
		case 4369:
			activity.timeView.setText(msg.obj.toString());
			if(activity.running)
			{
				activity.handler.postDelayed(activity.timeTicker, 1000L);
			}
			break;
		default:
			break;
		}
	}
}
