/*
 * Shows an epub one chapter at a time in a WebView and records reading time, position and
 * bookmarks through the DAOs. onCreate wires up the views and starts two threads. ClockTicker,
 * together with ReadHandler, keeps the clock running. EpubLoader fills epubBook, chapters and
 * cacheDir, then has ReadHandler load the saved chapter. The package-private fields are shared
 * with those helpers and the listeners, and every chapter change goes through chapterIndex and
 * loadChapter. onDestroy stops the clock, saves time and position, and deletes the unzipped cache.
 */
package com.norrorix.reader.ui.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.adapter.BookmarkAdapter;
import com.norrorix.reader.adapter.ChapterListAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.BookmarkDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.Chapter;
import com.norrorix.reader.model.Bookmark;
import com.norrorix.reader.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.TOCReference;

public class EpubReadActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	WebView webView;
	ProgressBar loadProgress;
	private RelativeLayout titleView, operateView;
	private TextView bookNameView, chapterTitleView;
	private ImageView bookInfoButton, bookmarkButton, textSmallButton, textBigButton;
	private TextView frontChapterView, nextChapterView;
	TextView timeView;
	private TextView fingerTouchView;
	BookInfo3 bookInfo;
	Book epubBook;
	/**
	 * Flat, depth-first table of contents built by collectChapters. It is null until EpubLoader
	 * runs and empty if the book could not be parsed.
	 */
	ArrayList chapters = null;
	private boolean menuVisible = false;
	/**
	 * ReadHandler checks this before posting the clock again, so setting it false ends the tick
	 * chain.
	 */
	boolean running = true;
	private long startTime;
	private ChapterListAdapter chapterAdapter;
	/**
	 * Folder the book is unzipped into, ending in a separator; it is null until EpubLoader sets
	 * it.
	 */
	String cacheDir = null;
	/**
	 * chapterIndex indexes chapters. fontSizePercent is the body font size, changed in steps of 10
	 * and applied again after every page load.
	 */
	int chapterIndex = 0, fontSizePercent = 100;	
	ArrayList bookmarks = null;
	/**
	 * Bookmark of the chapter on screen, or null. It decides whether the bookmark button adds or
	 * deletes.
	 */
	private Bookmark currentBookmark = null;
	private BookmarkDao bookmarkDao = null;
	private BookDao readRecordDao = null;
	Runnable timeTicker = new ClockTicker(this);
	/**
	 * The no-argument Handler constructor binds the handler to the looper of the thread creating
	 * the activity, so its messages update views there.
	 */
	Handler handler = new ReadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.book_read_epub_view);
		Intent intent = this.getIntent();
		bookInfo = (BookInfo3)intent.getSerializableExtra("bookInfo");
		// bookReadPosition holds index,title,offset as onDestroy writes it, and only the first
		// field is used: "3,Intro,0" gives chapterIndex 3.
		if(bookInfo.bookReadPosition == null)
		{
			chapterIndex = 0;
		}
		else
		{
			String[] lastPosition = bookInfo.bookReadPosition.split(",");
			chapterIndex = Integer.parseInt(lastPosition[0]);
		}
		
		bookmarkDao = new BookmarkDao(this);
		readRecordDao = new BookDao(this);
		
		// Start of this session, added to bookAllTime in onDestroy.
		startTime = System.currentTimeMillis();
		titleView = (RelativeLayout)findViewById(R.id.title_view);
		operateView = (RelativeLayout)findViewById(R.id.operate_view);	
		webView = (WebView)findViewById(R.id.read_view);
		webView.setOnTouchListener(new MenuToggleTouchListener(this));
		// JavaScript is needed for the font-size scripts sent through loadUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FontSizeWebViewClient(this));	
		loadProgress = (ProgressBar)findViewById(R.id.load_content_progressBar);
		chapterTitleView = (TextView)findViewById(R.id.chapterTitle);
		timeView = (TextView)findViewById(R.id.timeView);
		bookNameView = (TextView)findViewById(R.id.book_name_textView);
		bookNameView.setText(bookInfo.bookName);
		bookInfoButton = (ImageView)findViewById(R.id.bookinfo_imageView);
		bookInfoButton.setOnClickListener(this);
		bookmarkButton = (ImageView)findViewById(R.id.bookmark_imageView);
		bookmarkButton.setOnClickListener(this);
		textSmallButton = (ImageView)findViewById(R.id.textsmall_imageView);
		textSmallButton.setOnClickListener(this);
		textBigButton = (ImageView)findViewById(R.id.textbig_imageView);
		textBigButton.setOnClickListener(this);
		frontChapterView = (TextView)findViewById(R.id.front_chapter_textView);
		frontChapterView.setOnClickListener(this);
		nextChapterView = (TextView)findViewById(R.id.next_chapter_textView);
		nextChapterView.setOnClickListener(this);
		fingerTouchView = (TextView)findViewById(R.id.finger_touch_view);
		fingerTouchView.setOnClickListener(this);
		// Both threads start only after every view is found, because their messages touch
		// timeView, loadProgress and the chapter views.
		new Thread(timeTicker).start();
		new Thread(new EpubLoader(this)).start();
	}
	/**
	 * 显示章节列表内容
	 * @param dialog
	 * @param chapterListView
	 */
	private void showChapterList(final AlertDialog dialog, ListView chapterListView)
	{
		// Requires chapters to have been filled by EpubLoader.
		int size = chapters.size();
		String[] chaptersTitle = new String[size];
		for(int i = 0; i < size; i++)
		{
			chaptersTitle[i] = ((Chapter)(chapters.get(i))).getTitle();
		}
		
		// Titles keep the leading tabs added by collectChapters, which show nesting in the list.
		chapterAdapter = new ChapterListAdapter(getLayoutInflater(), chaptersTitle, chapterIndex);
		chapterListView.setAdapter(chapterAdapter);
		chapterListView.setOnItemClickListener(new ChapterClickListener(this, dialog));
	}
	@Override
	protected void onDestroy() 
	{
		running = false;	
		long endTime = System.currentTimeMillis();
		// Session length in ms plus the stored total: 60000 ms read on top of 120000 stores
		// 180000.
		long readTime = (endTime - startTime) + bookInfo.bookAllTime;
		readRecordDao.updateAllTime(bookInfo.id, readTime);
		// Position is saved only when chapters exist and the index is in range, so nothing is
		// saved when loading produced no chapters.
		if(chapters != null && chapterIndex < chapters.size())
		{
			// The index goes in the first field so that onCreate and ReadHandler can parse it
			// back.
			String readPosition = chapterIndex + "," + ((Chapter)(chapters.get(chapterIndex))).getTitle() + ",0";
			readRecordDao.updateReadPosition(bookInfo.id, readPosition);
		}
		new Thread(new CacheCleaner(this)).start();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean isExit = true;
		// Volume keys turn chapters only once the book is loaded.
		if(epubBook == null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
		{
			return super.onKeyDown(keyCode, event);
		}
		switch(keyCode)
		{
		// Back closes the menu if it is shown and finishes the activity only when it is hidden.
		case KeyEvent.KEYCODE_BACK:
			if(!menuVisible)
			{
				finish();
			}
			else
			{
				if(menuVisible)
				{
					hideMenu();
				}
				isExit = false;
			}
			break;
		// isExit stays true here, so the menu key also reaches the superclass after toggling.
		case KeyEvent.KEYCODE_MENU:
			if(menuVisible)
			{
				hideMenu();
			}
			else
			{
				showMenu();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			hideMenu();
			nextChapter();
			isExit = false;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			hideMenu();
			prevChapter();
			isExit = false;
			break;
		}
		// Keys handled here return true so the system does not act on them as well.
		if(isExit)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Walks the table of contents depth-first, adding each entry before its children and prefixing
	 * one tab per level, so a child of a top entry gets one tab. A null list ends the recursion.
	 */
	void collectChapters(List chapterList, int level)
	{
		if(chapterList != null)
		{
			Iterator cIter = chapterList.iterator();
			while(cIter.hasNext())
			{
				TOCReference tocReference = (TOCReference)(cIter.next());
				StringBuilder tabBuilder = new StringBuilder();
				for(int i = 0; i < level; i++)
				{
					tabBuilder.append("\t");
				}
				StringBuilder chapterTitle = tabBuilder.append(tocReference.getTitle());
				Chapter chapter = new Chapter();
				chapter.setTitle(chapterTitle.toString());
				chapter.setResource(tocReference.getResource());
				chapters.add(chapter);
				collectChapters(tocReference.getChildren(), level + 1);
			}
		}
	}
	
	private void prevChapter()
	{
		// At the first chapter only a toast is shown and the index stays 0.
		if(this.chapterIndex <= 0)
		{
			Toast.makeText(this, R.string.book_read_front_chapter_prompt, Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.chapterIndex--;
			loadChapter(this.chapterIndex);
		}
	}
	
	private void nextChapter()
	{
		// With 5 chapters, index 4 shows the toast instead of loading.
		if(this.chapterIndex >= (chapters.size() - 1))
		{
			Toast.makeText(this, R.string.book_read_last_chapter_prompt, Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.chapterIndex++;
			loadChapter(this.chapterIndex);
		}
	}
	
	private void showMenu()
	{
		titleView.setVisibility(View.VISIBLE);
		operateView.setVisibility(View.VISIBLE);
		menuVisible = true;
	}
	
	final void hideMenu()
	{
		titleView.setVisibility(View.INVISIBLE);
		operateView.setVisibility(View.INVISIBLE);
		menuVisible = false;
	}
	
	final void loadChapter(int curIndex)
	{
		String resUrl = epubBook.getOpfResource().getHref();
		String resDir = resUrl.substring(0, resUrl.lastIndexOf("/") + 1);
		String href = "file://" + cacheDir + resDir + ((Chapter)chapters.get(curIndex)).getResource().getHref();
		webView.loadUrl(href);
		chapterTitleView.setText(((Chapter)(chapters.get(curIndex))).getTitle());
		// The button icon shows whether this chapter of this book already has a saved bookmark.
		currentBookmark = bookmarkDao.findByChapter(bookInfo.id, curIndex);
		if(currentBookmark == null)
		{
			bookmarkButton.setImageResource(R.drawable.icon_button_bookmark);
		}
		else
		{
			bookmarkButton.setImageResource(R.drawable.icon_button_bookmark2);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Consumes every touch delivered to this listener.
		return true;
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.finger_touch_view:
			if(menuVisible)
			{
				hideMenu();
			}
			else
			{
				showMenu();
			}
			break;
		case R.id.front_chapter_textView:
			hideMenu();
			prevChapter();
			break;
		case R.id.next_chapter_textView:
			hideMenu();
			nextChapter();
			break;
		case R.id.textsmall_imageView:
			// A step is refused only below 50, so the size goes from 50 to 40 and stops there.
			if(fontSizePercent < 50)
			{
				Toast.makeText(this, R.string.book_read_min_font_prompt, Toast.LENGTH_SHORT).show();
			}
			else
			{
				fontSizePercent -= 10;
				// The script changes the page already shown, and FontSizeWebViewClient applies the
				// size again when the next chapter loads.
				webView.loadUrl("javascript:document.body.style.fontSize='" + fontSizePercent + "%'");
			}
			break;
		case R.id.textbig_imageView:
			// Growth is refused only above 300, so 300 can still become 310.
			if(fontSizePercent > 300)
			{
				Toast.makeText(this, R.string.book_read_max_font_prompt, Toast.LENGTH_SHORT).show();
			}
			else
			{
				fontSizePercent += 10;
				webView.loadUrl("javascript:document.body.style.fontSize='" + fontSizePercent + "%'");
			}
			break;
		case R.id.bookinfo_imageView:
			hideMenu();
			// The dialog is shown first so its window exists when the custom layout replaces its
			// content.
			final AlertDialog chapterDialog = new AlertDialog.Builder(this).create();
			chapterDialog.show();	
			final Window dialogWindow = chapterDialog.getWindow();	
			dialogWindow.setContentView(R.layout.book_read_txt__chapter_view);
			final TextView chapterTitleView = (TextView)dialogWindow.findViewById(R.id.chapter_title_textView);	    	 
			final TextView bookmarkTitleView = (TextView)dialogWindow.findViewById(R.id.bookmark_textView);	    	 
			final ListView chapterListView = (ListView)dialogWindow.findViewById(R.id.chapter_listView);	    	 
			final ListView bookmarkListView = (ListView)dialogWindow.findViewById(R.id.bookmark_listView);	 
			chapterTitleView.setOnClickListener(new ChapterTabListener(this, chapterTitleView, bookmarkTitleView, chapterListView, bookmarkListView));	    	 
			bookmarkTitleView.setOnClickListener(new BookmarkTabListener(this, bookmarkTitleView, chapterTitleView, chapterListView, bookmarkListView));
			showChapterList(chapterDialog, chapterListView);
			// Bookmarks are reloaded every time the dialog opens and kept in the field that
			// BookmarkClickListener indexes.
			bookmarks = bookmarkDao.findByBook(bookInfo.id);
			bookmarkListView.setAdapter(new BookmarkAdapter(this, bookmarks));
			bookmarkListView.setOnItemClickListener(new BookmarkClickListener(this, chapterDialog));
			// Highlights the chapter currently on screen in the freshly built list.
			chapterAdapter.setSelectedPosition(chapterIndex);
			chapterAdapter.notifyDataSetChanged();
			break;
		case R.id.bookmark_imageView:
			// Without a bookmark for this chapter the button inserts one, otherwise it deletes the
			// current one. The icon and currentBookmark change only when the DAO reports success.
			if(currentBookmark == null)
			{
				Bookmark newBookmark = new Bookmark(0, bookInfo.id, ((Chapter)chapters.get(chapterIndex)).getTitle(), chapterIndex, 0, 0, new java.util.Date().getTime());
				long rowId = bookmarkDao.insert(newBookmark);
				if(rowId > 0L)
				{
					bookmarkButton.setImageResource(R.drawable.icon_button_bookmark2);
					// Read back from the DAO so currentBookmark carries the stored id that a later
					// delete needs.
					currentBookmark = bookmarkDao.findByChapter(bookInfo.id, chapterIndex);
				}
			}
			else
			{
				boolean delResult = bookmarkDao.deleteById(currentBookmark.id);
				if(delResult)
				{
					bookmarkButton.setImageResource(R.drawable.icon_button_bookmark);
					currentBookmark = null;
				}
			}
			break;
		}
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
    	MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
