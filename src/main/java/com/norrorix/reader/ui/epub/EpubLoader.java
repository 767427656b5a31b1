/*
 * Loads the epub off the UI thread. It parses the book with epublib, flattens the table of
 * contents into activity.chapters, and unzips the file into a per-book cache folder. It then sends
 * arg1 291 so the handler opens the saved chapter. Any IOException is logged and loading carries
 * on, so a book that failed to parse reaches the handler with an empty chapters list.
 */
package com.norrorix.reader.ui.epub;

import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import nl.siegmann.epublib.epub.EpubReader;

import com.norrorix.reader.util.ZipUtil;

final class EpubLoader implements Runnable
{
	private EpubReadActivity activity;
	
	EpubLoader(EpubReadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		// Set before anything can fail, so the handler's size check always finds a list.
		activity.chapters = new ArrayList();
		try 
		{
			// epublib's stream form loops forever on a file that is not a zip: java.util.zip throws ZipException for it first
			new java.util.zip.ZipFile(activity.bookInfo.bookAbsPath).close();
			try (FileInputStream epubFile = new FileInputStream(new File(activity.bookInfo.bookAbsPath)))
			{
				activity.epubBook = new EpubReader().readEpub(epubFile);
			}
			activity.collectChapters(activity.epubBook.getTableOfContents().getTocReferences(), 0);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// The cache folder is named from the file name without extension, and the slice keeps the
		// leading slash: /x/My.epub gives epubCache//My/.
		activity.cacheDir = "/sdcard/NorroRix/epubCache/" + activity.bookInfo.bookAbsPath.substring(activity.bookInfo.bookAbsPath.lastIndexOf("/"), activity.bookInfo.bookAbsPath.lastIndexOf(".")) + File.separator;
		File cacheRoot = new File("/sdcard/NorroRix/epubCache/");
		if(!cacheRoot.exists())
		{
			cacheRoot.mkdirs();
		}
		File cacheDir = new File(activity.cacheDir);
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		
		try 
		{
			// loadChapter points the WebView at these unzipped files through file URLs under
			// cacheDir.
			ZipUtil.unzip(activity.bookInfo.bookAbsPath, activity.cacheDir);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		Message loadMsg = new Message();
		loadMsg.arg1 = 291;
		activity.handler.sendMessage(loadMsg);
	}
}
