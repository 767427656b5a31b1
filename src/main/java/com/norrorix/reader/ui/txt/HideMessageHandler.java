/*
 * Handles messages posted to the reading activity. A message whose arg1 is 0x123 hides the loading
 * progress bar and resets the page view; other values do nothing.
 */
package com.norrorix.reader.ui.txt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 隐藏消息处理器
 * 
 */
final class HideMessageHandler extends Handler {
	
	/**Activity对象*/
	private TxtReadActivity activity;
	/**
	 * 构造器
	 */
	HideMessageHandler(TxtReadActivity txtActivity) {
		
		this.activity = txtActivity;
		
	}

	@Override
	public final void handleMessage(Message message) {
		// Dispatch reads arg1, not the message's what field.
		switch (message.arg1) {
			/*隐藏加载进度条*/
			case 0x123: {
				this.activity.loadProgressBar.setVisibility(View.INVISIBLE);
				activity.resetPageView();
				break;
			}
			default: {
				break;
			}
		}
		super.handleMessage(message);
	}
}
