/*
 * Runnable that onCreate starts on a new thread: it builds the activity's chapter list, then posts
 * a message with arg1 291 to messageHandler.
 */
package com.norrorix.reader.ui.txt;

import android.os.Message;

//打开TXT文件
final class ContentLoadTask implements Runnable {
	private TxtReadActivity activity;
	
	ContentLoadTask(TxtReadActivity txtReadActivity) { 
		super();
		
		activity = txtReadActivity; 
	}

	//打开文本文件的线程
	@Override
	public final void run() {
		//加载章节列表
		activity.loadChapterList();
		
		Message message = activity.messageHandler.obtainMessage();
		message.arg1 = 291;
		activity.messageHandler.sendMessage(message);
	}
}
