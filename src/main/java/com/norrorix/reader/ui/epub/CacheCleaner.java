/*
 * Deletes the whole shared epub cache directory by running rm -r in a separate process. A failure
 * to start that process is only logged.
 */
package com.norrorix.reader.ui.epub;

import java.io.IOException;

final class CacheCleaner implements Runnable
{
	private EpubReadActivity activity;
	
	CacheCleaner(EpubReadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try 
		{
			Runtime.getRuntime().exec("rm -r /sdcard/NorroRix/epubCache/");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
