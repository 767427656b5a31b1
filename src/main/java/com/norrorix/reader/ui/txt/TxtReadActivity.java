/*
 * Reading screen for a plain-text book split into chapter files. onCreate inflates the layout,
 * wires the menu buttons to onClick and starts ContentLoadTask, which fills chapterList off the
 * main thread. initPageRender, reached through resetPageView and again from onResume after the
 * settings screen, builds the two page bitmaps and the TextPager. It uses the saved settings and
 * the stored read position. A page turn always draws the current page to frontCanvas, moves the
 * pager, draws to backCanvas and hands both bitmaps to PageView. chapterIndex, the pager offsets
 * and menuShown are shared with the package's listener classes.
 */
package com.norrorix.reader.ui.txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.adapter.BookmarkAdapter;
import com.norrorix.reader.adapter.ChapterListAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.BookmarkDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.model.Bookmark;
import com.norrorix.reader.model.KeyValue;
import com.norrorix.reader.model.ReadSettings;
import com.norrorix.reader.prefs.BrightnessStore;
import com.norrorix.reader.prefs.ReadSettingsStore;
import com.norrorix.reader.ui.R;
import com.norrorix.reader.util.TextSplitter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Also the touch listener for the two menu bars and the menu background; its onTouch returns true,
 * so touches there stop at those views.
 */
public class TxtReadActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    // 预设字体
    private static final Typeface[] typefaces = { 
        Typeface.DEFAULT, 
        Typeface.MONOSPACE,
        Typeface.SANS_SERIF, 
        Typeface.SERIF 
        };
    
	//预设背景图片
	private static final int[] bgResIds = {
                    R.drawable.book_read_bg_01,
                    R.drawable.book_read_bg_02,
                    R.drawable.book_read_bg_03,
                    R.drawable.book_read_bg_04,
                    R.drawable.book_read_bg_05
            };
	
	/**
	 * Set in onCreate; onDestroy adds the time elapsed since then to the book's stored total
	 * reading time.
	 */
	private long startTimeMillis;
	/**
	 * Rebuilt by setupChapterList each time the contents dialog opens; onClick then marks
	 * chapterIndex as selected on it.
	 */
	private ChapterListAdapter chapterAdapter;
	
	// 亮度工具
	private BrightnessStore brightnessStore;
	private RelativeLayout rootLayout;
	private TextView bookNameView, frontChapterView, jumpView, nextChapterView, screenLightView, adjustLightView, readSetView;
	/**
	 * Package-visible so ReadPageTouchListener can drive it; resetPageView replaces it with a new
	 * instance kept as child 0 of rootLayout.
	 */
	PageView pageView;
	private RelativeLayout titleView, operateView;
	private ImageView bookInfoImageView, bookmarkImageView;
	private TextView fingerTouchView,menuBgView;
	// 加载进度
	ProgressBar loadProgressBar;
	
	//屏幕宽度
	private int screenWidth;
	//屏幕高度
	private int screenHeight;
	
	//page渲染器
	TextPager pageRenderer;
	
	/**
	 * Filled in onCreate; initPageRender multiplies textSize and lineSpacing by its density to get
	 * pixels.
	 */
	private DisplayMetrics displayMetrics;
	
	// 用于保持屏幕不黑屏
	private PowerManager.WakeLock wakeLock;
	// 的菜单是否被拉
	boolean menuShown;
	// 屏幕灯光是否可开启
	private boolean screenLightOn;

	//是否从阅读设置页返回
	private boolean returnedFromSettings;
	
	/**
	 * Screen-sized pages: the front pair holds the page shown before a turn and the back pair the
	 * page after it; each canvas draws into the bitmap of the same name.
	 */
	Bitmap frontBitmap;
	Bitmap backBitmap;
	
	Canvas frontCanvas;
	Canvas backCanvas;
	
	/**
	 * Raw list of this book's bookmarks, queried again from bookmarkDao each time the contents
	 * dialog opens.
	 */
	private ArrayList bookmarkList;
	//当前章节的书签
	private Bookmark currentBookmark;
	//当前阅读的书籍
	private BookInfo3 bookInfo;
	//章节列表
	ArrayList chapterList;
	//当前章节索引
	int chapterIndex;	
	private String cachedText;
	
	//当前阅读位置(进度)
	int jumpProgress;
	int lastJumpIndex;
	
	private BookmarkDao bookmarkDao;
	private BookDao readRecordDao;
	
	/**
	 * Returns part/whole as a percentage with two decimals, e.g. part 1 and whole 8 give a ratio
	 * of 0.125, which becomes 12.5 and is printed as 12.50%.
	 */
	static String formatPercent(float part, float whole) {
        double ratio = part * 1.0 / whole;
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(((float) ratio) * 100.0F) + "%";
    }

	/**
	 * Created in the constructor; ContentLoadTask posts its message here once the chapter list is
	 * built.
	 */
	Handler messageHandler;
	//读取文本内容的线程
	private Runnable loadRunnable;
	
	/**
	 * messageHandler and loadRunnable are created here, before onCreate, so onCreate can start the
	 * loading thread at once.
	 */
	public TxtReadActivity(){
		bookmarkList = null;
		chapterIndex = 0;
		pageRenderer = null;
		cachedText = null;
		lastJumpIndex = 0;
		wakeLock = null;
		screenLightOn = false;
		returnedFromSettings = false;
		displayMetrics = null;
		chapterList = null;
		currentBookmark = null;
		bookInfo = null;
		jumpProgress = 0;
		bookmarkDao = null;
		readRecordDao = null;
		menuShown = false;
		messageHandler = new HideMessageHandler(this);
		loadRunnable = new ContentLoadTask(this);
	}
	
	// 设置章节列表
	private void setupChapterList(final AlertDialog chapterDialog, ListView chapterListView) {
		// Each chapter's KeyValue key becomes its title in the list; the adapter starts with
		// chapterIndex highlighted, and item clicks go to ChapterSelectListener along with the
		// dialog.
		int size = chapterList.size();
		String[] titles = new String[size];
		for(int i = 0;i < size;++i) {
			titles[i] = ((KeyValue)chapterList.get(i)).key;
		}

		chapterAdapter = new ChapterListAdapter(getLayoutInflater(), 
			titles, chapterIndex);

		chapterListView.setAdapter(chapterAdapter);
		
		chapterListView.setOnItemClickListener(new ChapterSelectListener(this, chapterDialog));
	}
	
	//切换章节
	private void switchChapter(int direction) {
		// direction 0 means previous and 1 means next; at the first or last chapter only a toast
		// is shown and nothing moves.
		boolean stopSwitch = true;
		if (direction == 0 && chapterIndex == 0) {
			Toast.makeText(this, R.string.book_read_front_chapter_prompt, Toast.LENGTH_SHORT)
				.show();
		} else if (direction == 1 && chapterIndex == chapterList.size() - 1) {
			Toast.makeText(this, R.string.book_read_last_chapter_prompt, Toast.LENGTH_SHORT)
				.show();
		} else {
			stopSwitch = false;
		}

		if (!stopSwitch) {
			// The snapshot is taken before the chapter loads, because loading resets the pager,
			// and flipPage animates away from this front page.
			pageRenderer.drawPage(frontCanvas);
			switch (direction) {
			case 0:
				loadPreviousChapter();
				break;
			case 1:
				loadNextChapter();
				break;
			}

			flipPage(direction);
		}
	}

	// 初始化Page渲染器
	private void initPageRender() {
		//新建前景Bitmap
		frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		//新建背景Bitmap
		backBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		// Both bitmaps are screen-sized ARGB_8888 and are created anew on every call, including
		// the one from onResume after the settings screen.
		frontCanvas = new Canvas(frontBitmap);
		backCanvas = new Canvas(backBitmap);
		
		// A fresh pager each call, so offsets come back only from bookInfo.bookReadPosition below.
		pageRenderer = new TextPager(this, screenWidth, screenHeight);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		int fontIndex = 0;
		int fontStyle = 0;
		int textSize = 0;
		int textColor = 0;
		int lineSpacing = 0;
		int bgIndex = 0;

		ReadSettingsStore settingsStore = new ReadSettingsStore(this);
		
		// 获取当前阅读设置
		ReadSettings settings = settingsStore.getReadSettings();
		// Without stored settings the defaults are: the first typeface, plain style, size 20,
		// black text, spacing 5 and the first background.
		if (settings == null) {
			fontIndex = 0;
			fontStyle = 0;
			textSize = 20;
			textColor = Color.BLACK;
			lineSpacing = 5;
			bgIndex = 0;
		} else {
			fontIndex = settings.fontIndex;
			fontStyle = settings.styleIndex;
			textSize = settings.textSize;
			textColor = settings.textColor;
			lineSpacing = settings.lineSpacing;
			bgIndex = settings.bgIndex;
		}	
	
		//设置阅读背景
		Bitmap bgBitmap = BitmapFactory.decodeResource(this.getResources(),
				bgResIds[bgIndex]);
		// The background resource is stretched to the screen separately on each axis, e.g. a
		// 480x800 image on a 720x1280 screen scales by 1.5 across and 1.6 down.
		Matrix matrix = new Matrix();  
	    int width = bgBitmap.getWidth();  
	    int height = bgBitmap.getHeight();  
	     	    
	    matrix.postScale(((float) screenWidth) / width,  
	        (float) screenHeight / height);  

	    Bitmap scaledBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, width,  
	        height, matrix, true);
	    
		pageRenderer.setBackground(scaledBitmap);

		//设置字体
		paint.setTypeface(typefaces[fontIndex]);

		// Style 1 is fake bold and 3 a -0.5 skew; 2 has no break, so it falls into 3 and gets
		// both. Any other value leaves the paint plain.
		switch (fontStyle) {
		case 1:
			paint.setFakeBoldText(true);
			break;
		case 2:
			paint.setFakeBoldText(true);
		case 3:
			paint.setTextSkewX(-0.5f);
			break;
		default:
			break;
		}
		
		//设置字体
		paint.setTextAlign(Paint.Align.LEFT);
		// Text size, line height and spacing all scale by density; at density 1.5, size 20 becomes
		// 30 px and spacing 5 becomes 7 after int truncation.
		paint.setTextSize(textSize * displayMetrics.density);
		paint.setColor(textColor);

		//设置行信息
		pageRenderer.setTextHeight((int) (textSize * displayMetrics.density));
		pageRenderer.setLineSpacing((int) (lineSpacing * displayMetrics.density));
		pageRenderer.setPaint(paint);
		
		pageRenderer.updateLinesPerPage((int) (textSize * displayMetrics.density));
		
		//打开文件
		if(bookInfo.bookReadPosition == null) {
			chapterIndex = 0;
			pageRenderer.pageOffset = 0;
			pageRenderer.readOffset = 0;
		} else {
			// onPause writes the position as chapterIndex, chapter title, pageOffset and
			// pageStartOffset joined by commas. The index is read from the front and the offsets
			// from the end, so a title holding commas still parses. E.g. "3,Part 1, Ch
			// 2,1200,1180" splits into five fields and yields chapter 3, pageOffset 1200 and
			// readOffset 1180.
			String[] savedPosition = bookInfo.bookReadPosition.split(",");
			int fieldCount = savedPosition.length;
			this.chapterIndex = Integer.parseInt(savedPosition[0]);
			pageRenderer.pageOffset = Integer
					.parseInt(savedPosition[fieldCount - 2]);
			pageRenderer.readOffset = Integer
					.parseInt(savedPosition[fieldCount - 1]);
		}		
		
		try {
			// An IOException is only printed, and the page is still drawn from whatever the pager
			// holds.
			String filePath = ((KeyValue) chapterList.get(chapterIndex)).value;
			pageRenderer.openFile(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		pageRenderer.drawPage(frontCanvas);
		// Both sides start with the same bitmap; the touch listener is attached only after the
		// renderer exists, so page touches never see a null pager.
		pageView.setBitmaps(frontBitmap, frontBitmap); 
        pageView.setOnTouchListener(new ReadPageTouchListener(this));
	}
	
	// 装载前一章
	private void loadPreviousChapter() {
		// Precondition: chapterIndex above 0. switchChapter and ReadPageTouchListener check the
		// first chapter before calling, since get would otherwise receive -1.
		pageRenderer.reset();
		
		chapterIndex--;
		String filePath = ((KeyValue) chapterList.get(chapterIndex)).value;
		
		try {
			pageRenderer.openFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 装载后一章
	private void loadNextChapter() {
		// Precondition: chapterIndex below the last index; switchChapter and ReadPageTouchListener
		// check the last chapter first.
		pageRenderer.reset();
		
		chapterIndex++;
		String filePath = ((KeyValue) chapterList.get(chapterIndex)).value;
		
		try {
			pageRenderer.openFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 设置屏幕亮度
	public final void setScreenBrightness(float brightness) {
		// Besides applying it to this window, the value goes to brightnessStore, from which the
		// brightness dialog starts next time.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = brightness;

		brightnessStore.saveBrightness(brightness);

		window.setAttributes(params);
	}
	
	// 进行页面翻动
	final void flipPage(int direction) {
		// A next turn starts the scroll 10 px from the right edge, anything else 10 px from the
		// left, e.g. x 710 on a 720-px screen. Only backCanvas is drawn here, so callers must
		// already have drawn the old page into frontCanvas.
		int startX = direction == 1 ? screenWidth - 10 : 10;
			
		pageView.startScroll(startX, 10.0f);
		pageRenderer.drawPage(backCanvas);
		pageView.setBitmaps(frontBitmap,backBitmap);
		pageView.setDirection(direction == 1 ? screenWidth - 10 : 10);
	}
	
	// 跳转到指定章节
	final void jumpToChapter(int direction, int jumpIndex) {		
		// Same order as switchChapter: snapshot, reset, open the chosen chapter, animate.
		// jumpIndex must be a valid index into chapterList.
		pageRenderer.drawPage(frontCanvas);
		pageRenderer.reset();
		
		// 设置章节索引
		chapterIndex = jumpIndex;
		String filePath = ((KeyValue) chapterList.get(chapterIndex)).value;
		
		try {
			pageRenderer.openFile(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		flipPage(direction);
	}
	
	// 跳转到指定页
	final void jumpToPosition(int direction, int chapterIndex, long pageOffset,long readOffset) {		
		// The offsets are set after reset and before openFile, so the chapter opens at the
		// requested position; the long offsets are narrowed to int.
		pageRenderer.drawPage(frontCanvas);
		pageRenderer.reset();
		pageRenderer.pageOffset = (int)pageOffset;
		pageRenderer.readOffset = (int)readOffset;
		
		this.chapterIndex = chapterIndex;
		String filePath = ((KeyValue) chapterList.get(chapterIndex)).value;
		
		try {
			pageRenderer.openFile(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		flipPage(direction);
	}
	
	// 是否到达前一章节
	final boolean warnIfFirstChapter(){
		// Only warns; a true result tells ReadPageTouchListener to stop the turn.
		boolean isFirstChapter = false;
		if(chapterIndex == 0){
			Toast.makeText(this, R.string.book_read_front_chapter_prompt, Toast.LENGTH_SHORT).show();
			isFirstChapter = true;
		}
		
		return isFirstChapter;
	}
	
	// 阅读文本到某章节的最后
	final void turnToChapterEnd() {
		// Opens the previous chapter and builds its last page backward from the end.
		loadPreviousChapter();
		pageRenderer.pageOffset = pageRenderer.getFileLength();
		pageRenderer.loadPreviousPage();
	}
	
	// 是否到达最后一章节
	final boolean warnIfLastChapter(){
		// True only at the last index of chapterList, after the toast has been shown.
		boolean isLastChapter = false;
		if(chapterIndex == chapterList.size() - 1){
			Toast.makeText(this, R.string.book_read_last_chapter_prompt, Toast.LENGTH_SHORT).show();
			isLastChapter = true;
		}
		
		return isLastChapter;
	}
	
	//打开下一章
	final void openNextChapter(){
		loadNextChapter();
	}

	//加载章节列表
	final void loadChapterList() {				
		// Runs on the loading thread. The cache folder name is the book path from its last slash
		// up to its last dot, slash included, e.g. /books/a.txt gives /a. A path without a dot or
		// slash makes lastIndexOf return -1, and substring then throws.
		String simpleFileName = bookInfo.bookAbsPath.substring(bookInfo.bookAbsPath.lastIndexOf("/"), bookInfo.bookAbsPath.lastIndexOf("."));
		String cacheFileDir = "/sdcard/NorroRix/txtCache/" + simpleFileName;

		//创建文件缓存目录
		File cacheDir = new File("/sdcard/NorroRix/txtCache/");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}	
		
		//创建文件缓存章节目录
		File chapterCacheDir = new File(cacheFileDir);
		if (!chapterCacheDir.exists()) {
			chapterCacheDir.mkdirs();
		}
				
		//拆分章节
		chapterList = TextSplitter.splitChapters(bookInfo.bookAbsPath, cacheFileDir);
	}
	
	// 重置PageView
	final void resetPageView() {
		// The old view sits at index 0, below the menu views; removing it there before adding the
		// new one at 0 keeps the menus on top.
		if(pageView != null){
			rootLayout.removeViewAt(0);
			pageView = null;
		}
		
		// 初始化视图 
		pageView = new PageView(this);
		rootLayout.addView(pageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
				FrameLayout.LayoutParams.FILL_PARENT));//添加到主控件的最底层		

		// 初始化渲染器
		initPageRender();
	}
	
	final void updateBookmarkIcon() {
		// Looks up a bookmark by book, chapter and pageOffset. The result decides the icon and
		// whether the bookmark button adds or deletes.
		currentBookmark = bookmarkDao.findByChapterAndPosition(bookInfo.id, chapterIndex,pageRenderer.pageOffset);
		if (currentBookmark != null) {
			bookmarkImageView
					.setImageResource(R.drawable.icon_button_bookmark2);
		} else {
			bookmarkImageView
					.setImageResource(R.drawable.icon_button_bookmark);
		}
	}
	
	final void hideMenu(){
		// The bars become INVISIBLE but the menu background becomes GONE, taking it out of layout
		// and touch handling.
		titleView.setVisibility(View.INVISIBLE);
		operateView.setVisibility(View.INVISIBLE);
		menuShown = false;
		
		menuBgView.setVisibility(View.GONE);
	}
	
	final void showMenu(){
		titleView.setVisibility(View.VISIBLE);
		operateView.setVisibility(View.VISIBLE);
		menuShown = true;
		
		menuBgView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		 // Every case falls through to hideMenu at the end, so any menu action also closes the
		 // menu.
		 switch(view.getId()) {
         case R.id.bookinfo_imageView: {
             AlertDialog chapterDialog = new AlertDialog.Builder(this).create();
             chapterDialog.show();
             // 载入视图
             Window window = chapterDialog.getWindow();
             window.setContentView(R.layout.book_read_txt__chapter_view);
             
             // 查找视图
             TextView chapterTitleView = (TextView) window.findViewById(R.id.chapter_title_textView);
             TextView bookmarkTitleView = (TextView) window.findViewById(R.id.bookmark_textView);
             ListView chapterListView = (ListView) window.findViewById(R.id.chapter_listView);
             ListView bookmarkListView = (ListView) window.findViewById(R.id.bookmark_listView);
             
             // 注册点击监听
             chapterTitleView.setOnClickListener(new ChapterTabListener(this, chapterTitleView, bookmarkTitleView, chapterListView, bookmarkListView));
             bookmarkTitleView.setOnClickListener(new TabSwitchListener(this, bookmarkTitleView, chapterTitleView, chapterListView, bookmarkListView));
             
             // 设置章节列表
             setupChapterList(chapterDialog, chapterListView);
             
             // The list is refilled from a fresh query each time; the bookmark list gets an
             // adapter and click listener only when at least one bookmark exists.
             if(bookmarkList != null)
            	 bookmarkList.clear();         
             // 获取书签列表
             bookmarkList = bookmarkDao.findByBook(bookInfo.id);
             if(bookmarkList.size()!=0){
            	 bookmarkListView.setAdapter(new BookmarkAdapter(this, bookmarkList));
                 bookmarkListView.setOnItemClickListener(new ChapterListClickListener(this, chapterDialog, bookmarkList));
             }
             
             // 设置阅读到的章节为选中
             chapterAdapter.setSelectedPosition(chapterIndex);
             chapterAdapter.notifyDataSetChanged();
             break;
         }
             
         case R.id.bookmark_imageView: {
             // With no bookmark on this page, a new one is stored. Its text is the chapter title,
             // a newline and the first trimmed entry of the pager's pages. It also records
             // chapterIndex, pageOffset, pageStartOffset and the current time. With a bookmark
             // already here, that one is deleted by id instead.
             if(currentBookmark == null) {
            	Bookmark bookmark = new Bookmark(
        			0, 
        			bookInfo.id, 
        			((KeyValue) chapterList.get(chapterIndex)).key + "\n"+((String) pageRenderer.pages.get(0)).trim(), 
        			chapterIndex,
        			pageRenderer.pageOffset, 
        			pageRenderer.pageStartOffset, 
        			new Date().getTime());
                 
                 if(bookmarkDao.insert(bookmark) > 0) {
                	 bookmarkImageView.setImageResource(R.drawable.icon_button_bookmark2);
                     // Re-read after insert so currentBookmark carries the stored id
                     // that a later tap deletes by.
                     currentBookmark = bookmarkDao.findByChapterAndPosition(bookInfo.id, chapterIndex, pageRenderer.pageOffset);
                 }
             } else {
                 if(bookmarkDao.deleteById(currentBookmark.id)) {
                	 bookmarkImageView.setImageResource(R.drawable.icon_button_bookmark);
                     currentBookmark = null;
                 }
             }
             break;
         }
             
         case R.id.front_chapter_textView: {
        	 switchChapter(0);
             break;
         }
             
         case R.id.next_chapter_textView: {
        	 switchChapter(1);
             break;
         }
             
         case R.id.jump_textView: {
             // 初始化Dialog
             AlertDialog jumpDialog = new AlertDialog.Builder(this).create();
             jumpDialog.show();
             Window window = jumpDialog.getWindow();
             window.setContentView(R.layout.book_read_txt_jumpt_view);
             
             // 注册点击监听
             TextView progressTextView = (TextView) window.findViewById(R.id.progress_textView);
             SeekBar jumpSeekBar = (SeekBar) window.findViewById(R.id.jump_seekBar);
             // The bar position is pageOffset as a fraction of the file length times the bar
             // maximum, e.g. offset 2500 of 10000 with max 100 gives 25.
             jumpSeekBar.setProgress((int)(((float)(1.0 * pageRenderer.pageOffset / pageRenderer.getFileLength())) * jumpSeekBar.getMax()));
             progressTextView.setText(pageRenderer.percentText);
             jumpProgress = jumpSeekBar.getProgress();
             
             jumpSeekBar.setOnSeekBarChangeListener(new ProgressTextListener(this, jumpSeekBar, progressTextView));
             
             Button okButton = (Button) window.findViewById(R.id.jump_btn);
             okButton.setOnClickListener(new ProgressApplyListener(this, jumpDialog, progressTextView, jumpSeekBar));
             
             break;
         }
             
         case R.id.screen_light_textView: {
             // The wake lock is held only while screenLightOn is true; onPause releases it and
             // onResume takes it again, so the toggle survives a pause.
             if(screenLightOn) {
                 wakeLock.release();
                 screenLightView.setText(R.string.book_read_string_screen_light);
                 
                 Drawable topIcon = getResources().getDrawable(R.drawable.general_ebook_icon_light);
                 Drawable rightLine = getResources().getDrawable(R.drawable.general_line_vertical);
                 Drawable bottomLine = getResources().getDrawable(R.drawable.general_line_horizental);
                 
                 screenLightView.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, rightLine , bottomLine);
             } else {
                 wakeLock.acquire();
                 screenLightView.setText(R.string.book_read_string_screen_cancel_light);;
                 
                 Drawable topIcon = getResources().getDrawable(R.drawable.general_ebook_icon_cancel_light);
                 Drawable rightLine = getResources().getDrawable(R.drawable.general_line_vertical);
                 Drawable bottomLine = getResources().getDrawable(R.drawable.general_line_horizental);
                 
                 screenLightView.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, rightLine , bottomLine);
             }
             
             screenLightOn = !screenLightOn;
             break;
         }
             
         case R.id.adjust_light_textView: {
             // 初始化对话框
             AlertDialog lightDialog = new AlertDialog.Builder(this).create();
             lightDialog.show();
             Window window = lightDialog.getWindow();
             window.setContentView(R.layout.book_read_txt__adjust_light_view);
             
             SeekBar seekBar = (SeekBar) window.findViewById(R.id.light_seekBar);
             
             WindowManager.LayoutParams params = getWindow().getAttributes();
             float curBrightness = brightnessStore.getBrightness();
             // A stored value of -1 falls back to the window's own brightness.
             if(curBrightness == -1) {
            	 curBrightness = params.screenBrightness;
             }
             
             // Brightness 0..1 maps to 255*b-55, clamped to 0..200, e.g. 0.5 gives 72.5, truncated
             // to 72. The window default of -1 gives -310, which clamps to 0.
             int seekBarProgress = (int) (255.0F * curBrightness - 55.0F);
             if(seekBarProgress < 0) {
                 seekBarProgress = 0;
             }
             if(seekBarProgress > 200) {
                 seekBarProgress = 200;
             }
             
             seekBar.setProgress(seekBarProgress);
             // Applying the starting value also writes it back to brightnessStore through
             // setScreenBrightness.
             setScreenBrightness(curBrightness);
             
        	 seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
             
             Button okButton = (Button) window.findViewById(R.id.ok_btn);
             okButton.setOnClickListener(new DialogCancelListener(this, lightDialog));
             
             break;
         }
             
         case R.id.read_set_textView: {
             Intent intent = new Intent();
             intent.setClass(this, ReadSetActivity.class);
             startActivity(intent);
             // Makes onResume reload the book and rebuild the renderer when this activity comes
             // back.
             returnedFromSettings = true;
             break;
         }
		};
		 
		hideMenu();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 严重Bug异常捕捉
		MobclickAgent.onError(this);
		
		// 获取参数
		Intent intent = getIntent();
		// The book comes from the launching intent; its id, path, name and saved position feed
		// every later query and the chapter split.
		bookInfo = (BookInfo3) intent.getSerializableExtra("bookInfo");
		
		//创建
		bookmarkDao = new BookmarkDao(this);
        readRecordDao = new BookDao(this);
        brightnessStore = new BrightnessStore(this);
        startTimeMillis = System.currentTimeMillis();
 
		// 保持屏幕不黑屏
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Screen-bright wake lock, acquired only through the light toggle in onClick.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TxtReadActivity");

        //主控件
		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.book_read_txt_view, null);
		 
		//顶部菜单条
		titleView = (RelativeLayout) rootLayout.findViewById(R.id.title_view);		
		// This activity's onTouch returns true, so touches on the bars do not pass to the page or
		// finger views beneath.
		titleView.setOnTouchListener(this);
		
		//底部操作菜单条
		operateView = (RelativeLayout) rootLayout.findViewById(R.id.operate_view);
		operateView.setOnTouchListener(this);
		
		//进度条
		loadProgressBar = (ProgressBar) rootLayout.findViewById(R.id.load_content_progressBar);
		
		// 上方书名栏
		bookNameView = (TextView) rootLayout.findViewById(R.id.book_name_textView);
		bookNameView.setText(bookInfo.bookName);
		
		// 工具栏
		bookInfoImageView = (ImageView) rootLayout.findViewById(R.id.bookinfo_imageView);
		bookInfoImageView.setOnClickListener(this);
		bookmarkImageView = (ImageView) rootLayout.findViewById(R.id.bookmark_imageView);
		bookmarkImageView.setOnClickListener(this);
		frontChapterView = (TextView) rootLayout.findViewById(R.id.front_chapter_textView);
		frontChapterView.setOnClickListener(this);
		jumpView = (TextView) rootLayout.findViewById(R.id.jump_textView);
		jumpView.setOnClickListener(this);
		nextChapterView = (TextView) rootLayout.findViewById(R.id.next_chapter_textView);
		nextChapterView.setOnClickListener(this);
		screenLightView = (TextView) rootLayout.findViewById(R.id.screen_light_textView);
		screenLightView.setOnClickListener(this);
		adjustLightView = (TextView) rootLayout.findViewById(R.id.adjust_light_textView);
		adjustLightView.setOnClickListener(this);
		readSetView = (TextView) rootLayout.findViewById(R.id.read_set_textView);
		readSetView.setOnClickListener(this);
		
		//屏幕点击控件
        fingerTouchView = (TextView) rootLayout.findViewById(R.id.finger_touch_view);
        // Presses on this view open or close the menu once chapters and the renderer are ready.
        fingerTouchView.setOnTouchListener(new FingerTouchListener(this));

        //菜单背景控件
        menuBgView = (TextView) rootLayout.findViewById(R.id.menu_bg_view);
		menuBgView.setOnTouchListener(this);
		// Hidden at start; showMenu and hideMenu switch it together with the bars.
		menuBgView.setVisibility(View.GONE);
		
		//设置界面
		setContentView(rootLayout);
		
		//获取屏幕宽高		
		Display display = getWindowManager().getDefaultDisplay();
		// Width and height size both page bitmaps, the pager and the background scale, and set the
		// flipPage start edges.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	
		//获取显示度量信息
		displayMetrics = new DisplayMetrics();
		// Metrics are filled before the loading thread starts.
		getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		
		//开始读取文本内容
		new Thread(loadRunnable).start();
	}
	
	@Override
	protected void onDestroy() {
		// The session time is added to bookInfo.bookAllTime, the total read at start or reloaded
		// in onResume, and then stored.
		long pastTime = System.currentTimeMillis() - startTimeMillis;
        pastTime += bookInfo.bookAllTime;
        readRecordDao.updateAllTime(bookInfo.id, pastTime);
        
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean res = true;
		// Until the chapters are loaded and the renderer is built, only Back is handled here.
		if(pageRenderer == null && keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Back hides a shown menu or else finishes. Menu toggles the menu. Volume up and down hide
		// it and move to the previous or next chapter, returning true so the key is consumed.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(menuShown){
				if(menuShown)
					hideMenu();
				return res;
			}else{
				finish();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (menuShown) {
				hideMenu();				
				break;
			}
			
			updateBookmarkIcon();
            showMenu();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			hideMenu();
			switchChapter(0);
			return res;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			hideMenu();
			switchChapter(1);
			return res;
		}
		
		res = super.onKeyDown(keyCode, event);
			
		return res;
	}
	
	@Override
	protected void onPause() {
		// 记录现在阅读到的章节,页数和偏移
		if(chapterList != null && chapterList.size() != 0){
			// Saved only once chapters exist. initPageRender reads back the index and the last two
			// fields, so pageStartOffset is restored as readOffset.
			readRecordDao.updateReadPosition(bookInfo.id, 
					chapterIndex + "," + ((KeyValue) chapterList.get(chapterIndex)).key + ","
					+ pageRenderer.pageOffset + "," + pageRenderer.pageStartOffset);
		}
		
		// Released only while the toggle holds the lock, pairing with the acquire in onResume.
		if(screenLightOn && wakeLock != null)
			wakeLock.release();
		
		super.onPause();
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		if(returnedFromSettings){
			// Reloading the book picks up the position onPause just stored. initPageRender then
			// rebuilds the pager with the new settings at that position.
			bookInfo = readRecordDao.getBookByRowId(bookInfo.id);
			
			initPageRender();
		}
		// Takes the lock again when the toggle held it before the pause.
		if(screenLightOn && wakeLock != null)
			wakeLock.acquire();
		super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Consumes every touch on the menu bars and background.
		return true;
	}
}
