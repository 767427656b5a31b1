/*
 * Builds the reader's clock text once per run and sends it to the activity's handler as a message
 * with arg1 4369. ReadHandler shows that text and posts this runnable again a second later while
 * the activity is running. The type field flips on each run, so the text alternates between HH:MM
 * and HH MM and the separator blinks.
 */
package com.norrorix.reader.ui.epub;

import android.os.Message;

import java.util.Date;

final class ClockTicker implements Runnable 
{
	private EpubReadActivity activity;
	private int type;
	
	ClockTicker(EpubReadActivity activity)
	{
		this.activity = activity;
		this.type = 0;
	}

	@Override
	public final void run() 
	{
		Message msg = new Message();
		msg.arg1 = 4369;
		Date now = new Date();
		// alternate ':' and ' ' as separator so the clock blinks
		if(this.type == 0)
		{
			StringBuilder timeBuilder = new StringBuilder();
			// Hours and minutes are zero-padded to two digits: 9 becomes 09, while 14 stays 14.
			String hourStr = (String.valueOf(now.getHours()).length() == 1) ? "0" + now.getHours() : String.valueOf(now.getHours());
			timeBuilder.append(hourStr).append(":");
			Integer minute = now.getMinutes();
			timeBuilder.append((String.valueOf(minute).length() == 1) ? "0" + minute.toString() : minute.toString());
			msg.obj = timeBuilder.toString();
			type = 1;
		}
		else if(this.type == 1)
		{
			StringBuilder timeBuilder = new StringBuilder();
			String hourStr = (String.valueOf(now.getHours()).length() == 1) ? "0" + now.getHours() : String.valueOf(now.getHours());
			timeBuilder.append(hourStr).append(" ");
			Integer minute = now.getMinutes();
			timeBuilder.append((String.valueOf(minute).length() == 1) ? "0" + minute.toString() : minute.toString());
			msg.obj = timeBuilder.toString();
			type = 0;
		}
		// The first run happens on a plain thread and later runs on the handler's own thread. In
		// both cases the view update happens in handleMessage.
		activity.handler.sendMessage(msg);
	}
}
