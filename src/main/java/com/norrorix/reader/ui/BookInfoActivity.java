/*
 * Shows one book's details from the server and lets the user download a free book, buy a paid one,
 * fetch a trial copy or open a copy already on the device. onCreate binds the views and starts
 * BookInfoLoadTask. fillBookInfo and showBookLike turn server JSON into bookInfo, localBook,
 * contentUrl, purchaseState and the button labels. onClick reads those fields to choose between
 * login, opening a local file, loadContent or a background purchase check. Downloads run through a
 * DownloadTask shared by URL in GlobalMap.cache, and startContentDownload sets active and starts
 * the progress monitor thread. The activity must be hosted inside an ActivityGroup, whose views it
 * changes directly.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.image.ImageLoader;
import com.norrorix.pay.DialogHelper;
import com.norrorix.pay.PayClient;
import com.norrorix.pay.PayServiceChecker;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.prefs.AccountStore;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.norrorix.reader.util.FileSizeUtil;
import com.norrorix.reader.util.GlobalMap;
import com.norrorix.reader.util.PageStack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book's detail page; it is also the click listener for its three buttons and for the
 * similar-book tiles that showBookLike adds.
 */
public class BookInfoActivity extends Activity implements View.OnClickListener{
	private ImageLoader mImageLoader;
	
	AccountStore userManager;
	DownloadDao chapterStore;
	BookDao bookStore;
	/**
	 * Holds only bookId, taken from the intent, until fillBookInfo copies the server fields into
	 * it.
	 */
	BookInfo2 bookInfo;
	
	LinearLayout bookContentView;
	private TextView bookIdView;
	private TextView authorView;
	private TextView sizeView;
	private TextView publisherView;
	private LinearLayout introductionView;
	TextView introductionText;
	
	Button purchaseButton;
	Button operateButton;
	private ImageView coverImage;
	ImageView showImage;
	/**
	 * Local record of this book, or null when none is stored; null selects the "下载" and "免费试读"
	 * labels in updateButtons.
	 */
	private BookInfo3 localBook = null;
	
	LinearLayout loadView;
	LinearLayout loadFailView;
	private LinearLayout bookLikeView;
	private Button reloadButton;
	
	boolean introductionExpanded = false;
	
	//下载进度监视是否继续
	boolean active = false;
	
	boolean ToE = true;
	
	/**
	 * At most one pay progress dialog; dismissProgress closes it and clears the field.
	 */
	private ProgressDialog progressDialog = null;
	
	private DisplayMetrics dm = null;
	/**
	 * Replaced in onCreate by the display width; showBookLike uses it to space the tiles.
	 */
	private int sWidth = 320;
	
	/**
	 * Built once per activity, so each startContentDownload call runs the same Runnable instance
	 * on a new thread.
	 */
	private Runnable progressMonitor = new DownloadProgressMonitor(this);

	Handler handler = new BookInfoUiHandler(this);
	private Handler payHandler = new PayResultHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.book_info_view);
		mImageLoader = new ImageLoader(BookInfoActivity.this, 1);
		userManager = new AccountStore(this);
		chapterStore = new DownloadDao(this);
		bookStore = new BookDao(this);
		bookInfo = new BookInfo2();
		
		// The width feeds tile spacing, and dm supplies the density used to turn dp sizes into
		// pixels.
		sWidth = getWindowManager().getDefaultDisplay().getWidth();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Intent intent = getIntent();
		// Falls back to book 1 when the caller passed no bookId.
		bookInfo.bookId = intent.getIntExtra("bookId", 1);
		
		// Casts the parent to ActivityGroup, so launching this activity without such a parent
		// throws ClassCastException; it hides the parent's search prompt while this page shows.
		RelativeLayout rl = (RelativeLayout) ((ActivityGroup) getParent())
		.findViewById(R.id.search_prompt_view);
		rl.setVisibility(LinearLayout.INVISIBLE);
		
		bookContentView = (LinearLayout) findViewById(R.id.book_content);
		
		bookIdView = (TextView) findViewById(R.id.book_id_textView);
		authorView = (TextView) findViewById(R.id.book_author_textView);
		sizeView = (TextView) findViewById(R.id.book_size_textView);
		publisherView = (TextView) findViewById(R.id.book_publisher_textView);
		introductionView = (LinearLayout) findViewById(R.id.introduction_view);
		introductionView.setOnClickListener(new BookInfoToggleListener(this));
		introductionText = (TextView) findViewById(R.id.book_introduction_textView);
		coverImage = (ImageView) findViewById(R.id.book_cover_imageView);
		showImage = (ImageView) findViewById(R.id.show_imageView);
		
		purchaseButton = (Button) findViewById(R.id.purchase_btn);
		operateButton = (Button) findViewById(R.id.operate_btn);
		
		loadView = (LinearLayout) findViewById(R.id.load_view);
		loadFailView = (LinearLayout) findViewById(R.id.load_fail_view);
		bookLikeView = (LinearLayout) findViewById(R.id.book_like_view);
		
		reloadButton = (Button) findViewById(R.id.reload_btn);
		
		purchaseButton.setOnClickListener(this);
		operateButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		
		// Runs last because the load results are written into the views bound above.
		loadBookInfo();
	}
	
	private void loadBookInfo(){
		// The task gets the endpoint and the book id as its two string arguments.
		new BookInfoLoadTask(this).execute(
				new String[] {
						"http://203.0.113.1:8080/reader/bookAction_getBookInfo",
						String.valueOf(bookInfo.bookId) });
	}
	
	/**
	 * Type 1 targets the trial file, type 2 the full file, and any other value keeps the current
	 * contentUrl. For example ".../abc_all.txt" becomes ".../abc_try.txt" for type 1 and is saved
	 * as "/sdcard/NorroRix/content/abc_try.txt".
	 */
	private void loadContent(int type){
		if (type == 1) {
			contentUrl = bookInfo.bookUrl.replace("_all", "_try");
		} else if ( type==2 ) {
			contentUrl = bookInfo.bookUrl;
		}
		// Makes sure the target folder exists before DownloadTask writes the file into it.
		File folder1 = new File("/sdcard/NorroRix/");
		if(!folder1.exists()){
			folder1.mkdirs();
		}
		File folder2 = new File("/sdcard/NorroRix/content/");
		if(!folder2.exists()){
			folder2.mkdirs();
		}
		// Saves under the last path segment of the URL, e.g. ".../abc_all.txt" is saved as
		// "/sdcard/NorroRix/content/abc_all.txt".
		String directory = "/sdcard/NorroRix/content/" + contentUrl.substring(contentUrl.lastIndexOf("/") + 1, contentUrl.length());
		// The task is cached by URL, so reopening this page finds the task already created for the
		// same file instead of making a second one.
		DownloadTask task = (DownloadTask) GlobalMap.cache.get(contentUrl);
		if (task == null) {
			task = new DownloadTask(contentUrl, directory, bookInfo.bookName,
					BookInfoActivity.this);
			GlobalMap.cache.put(contentUrl, task);
		}
		// A task that is still running is left alone, so repeated taps do not restart it or start
		// a second monitor thread.
		if (!task.isRunning()) {
			task.startDownload(bookInfo);
			task.startThreads();
			startContentDownload();
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		// Runs before super.onResume so the labels reflect a login done on LoginActivity while
		// this page was paused.
		updateButtons();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onClick(View view) {
		if (view instanceof Button) {
			Button button = (Button) view;
			switch (button.getId()) {
			case R.id.purchase_btn:
				// Free book: the user must be logged in; a downloaded copy is opened, otherwise
				// the full file is fetched and the button is disabled so a second tap cannot queue
				// it again.
				if(bookInfo.bookPrice==0){
					if (userManager.getAccount() == null) {
						startActivity(new Intent(BookInfoActivity.this,
								LoginActivity.class));
					} else {
						if (bookStore.isDownloaded(bookInfo.bookId)){
							localBook = bookStore.getDownloadedBook(bookInfo.bookId);
							openLocalBook(localBook);
						} else {
							loadContent(2);
							addDownloadCount();
							purchaseButton.setClickable(false);
							purchaseButton.setEnabled(false);
						}
					}
				} else {
					if (userManager.getAccount() == null) {
						startActivity(new Intent(BookInfoActivity.this,
								LoginActivity.class));
					} else {
						// "阅读" is set only when the full file is stored locally, so tapping it
						// opens that file instead of paying again.
						if("阅读".equals(purchaseButton.getText().toString())){
							localBook = bookStore.getDownloadedBook(bookInfo.bookId);
							openLocalBook(localBook);
						} else {
							purchaseButton.setClickable(false);
							purchaseButton.setEnabled(false);
							// The bought check runs off the UI thread, and the button stays
							// disabled while it runs.
							new Thread(new BookBoughtCheckTask(this))
							.start();
						}
					}
				}
				break;
			case R.id.operate_btn:
				// "试读" means the stored copy is the trial file, so it is opened rather than
				// downloaded again.
				if("试读".equals(operateButton.getText().toString())){
					localBook = bookStore.getDownloadedBook(bookInfo.bookId);
					openLocalBook(localBook);
				} else {
					// Marks the pending download as the trial copy (1); redownloadBook uses 2 for
					// the full copy.
					purchaseState = 1;
					loadContent(1);
					operateButton.setClickable(false);
					operateButton.setEnabled(false);
				}
				break;
			case R.id.reload_btn:
				// Swaps the error view for the spinner, then repeats the same request.
				loadFailView.setVisibility(View.GONE);
				loadView.setVisibility(View.VISIBLE);
				loadBookInfo();
				break;
			}
		} else if (view instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) view;
			// Relies on the tile layout placing the id TextView at child 0 and the name at child
			// 2.
			TextView bookIdText = (TextView) layout.getChildAt(0);
			TextView bookNameText = (TextView) layout.getChildAt(2);
			int bookId = Integer.parseInt(bookIdText.getText().toString());
			String bookName = bookNameText.getText().toString();

			ActivityGroup bookActivityGroup = (ActivityGroup) getParent();
			// The timestamp makes each pushed page's LocalActivityManager id unique, and PageStack
			// records that tag with the back label and title.
			String id = "BookInfoActivity" + System.currentTimeMillis();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tag", id);
			map.put("nativeBtnName", bookActivityGroup.getResources()
					.getString(R.string.book_city_string_back));
			map.put("nativeTitle", bookName);
			PageStack.push(map);

			Button backBtn = (Button) bookActivityGroup
					.findViewById(R.id.back_btn);
			backBtn.setText(R.string.book_city_string_back);

			TextView nativeTitle = (TextView) bookActivityGroup
					.findViewById(R.id.native_title);
			nativeTitle.setText(bookName);

			LinearLayout bookBody = (LinearLayout) bookActivityGroup
					.findViewById(R.id.container);
			// Replaces the container's first child with the new page's decor view; each view gets
			// a slide animation.
			View viewToRemove = bookBody.getChildAt(0);
			viewToRemove.setAnimation(AnimationUtils.loadAnimation(
					getParent(), R.anim.push_left_out));

			Intent intent = new Intent(bookActivityGroup,
					BookInfoActivity.class);
			intent.putExtra("bookId", bookId);

			Window window = bookActivityGroup.getLocalActivityManager()
					.startActivity(
							id,
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View pageView = window.getDecorView();
			pageView.setAnimation(AnimationUtils.loadAnimation(
					bookActivityGroup, R.anim.push_left_in));
			bookBody.addView(pageView);
			bookBody.removeView(viewToRemove);
		}
	}

	/**
	 * A null record, a missing file or an unknown bookType each end in the same toast; types 2 and
	 * 4 open in EpubReadActivity, 1 and 3 in TxtReadActivity.
	 */
	private void openLocalBook(BookInfo3 localBook) {
		if (localBook != null) {
			File bookFile = new File(localBook.bookAbsPath);
			if (!bookFile.exists()) {
				Toast.makeText(this,
						R.string.main_string_book_not_exist_prompt,
						Toast.LENGTH_SHORT).show();
			} else {
				// Runs before the type check, so a book of unknown type still gets its last-read
				// time updated.
				bookStore.updateLastReadTime(localBook.id);
				Intent i = new Intent();
				i.putExtra("bookInfo", localBook);
				if (localBook.bookType == 2
						|| localBook.bookType == 4) {
					i.setClass(this, EpubReadActivity.class);
				} else if (localBook.bookType == 1
						|| localBook.bookType == 3) {
					i.setClass(this, TxtReadActivity.class);
				} else {
					Toast.makeText(this,
							R.string.main_string_book_not_exist_prompt,
							Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(i);
			}
		} else {
			Toast.makeText(this, R.string.main_string_book_not_exist_prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void addDownloadCount() {
		// Reports the download on a background thread so the UI thread does not block.
		new Thread(new AddDownloadCountRunnable(this)).start();
	}
	
	/**
	 * Every call starts another monitor thread; loadContent calls it only when it starts a task.
	 */
	private void startContentDownload(){
		active = true;
		new Thread(progressMonitor).start();
	}
	
	/**
	 * Does nothing while logged out, so the labels set by fillBookInfo stay.
	 */
	private void updateButtons(){
		if (userManager.getAccount()!=null){
			if (bookInfo.bookPrice==0) {
				if (localBook==null){
					purchaseButton.setText("下载");
				} else {
					purchaseButton.setText("阅读");
				}
			} else {
				// A nonzero bargain price replaces the list price on the button.
				if (bookInfo.bargainPrice!=0){
					purchaseButton.setText("￥"+bookInfo.bargainPrice);
				} else {
					purchaseButton.setText("￥"+bookInfo.bookPrice);
				}
				if (localBook==null){
					operateButton.setText("免费试读");
				} else {
					// Takes the text between the last "_" and the last ".", e.g. ".../abc_try.txt"
					// gives "try"; any flag other than "try" or "all" leaves the trial button as
					// it is.
					String bookFlag = localBook.bookAbsPath.substring(localBook.bookAbsPath.lastIndexOf("_")+1, localBook.bookAbsPath.lastIndexOf("."));
					if ("try".equals(bookFlag)) {
						operateButton.setText("试读");
					} else if ("all".equals(bookFlag)) {
						operateButton.setVisibility(View.INVISIBLE);
						purchaseButton.setText("阅读");
					}
				}
			}
		}
	}

	/**
	 * 0 for no download yet, 1 for the trial copy, 2 for the full copy, as set by onClick,
	 * fillBookInfo and redownloadBook.
	 */
	int purchaseState = 0;
	/**
	 * Null until fillBookInfo or loadContent sets it; it is the key for GlobalMap.cache and the
	 * saved download tasks.
	 */
	String contentUrl = null;
	
	/**
	 * Runs only when the pay service reports ready. A progress dialog is shown only when pay()
	 * returns true, and any earlier dialog is dismissed first so progressDialog holds at most one. Any
	 * exception becomes a toast.
	 */
	final void purchaseBook() {
		PayServiceChecker netConfig = new PayServiceChecker(this);
		if (netConfig.isServiceReady())
			try {
				// Charges bargainPrice when it is nonzero, otherwise bookPrice; e.g. bookPrice
				// 12.0 with bargainPrice 0 charges 12.0.
				boolean payContent = new PayClient().pay(
									userManager.getAccount().categoryId,
									bookInfo.bookId,
									bookInfo.bookName,
									bookInfo.bookIntroduction,
									bookInfo.bargainPrice==0?bookInfo.bookPrice:bookInfo.bargainPrice,
									payHandler, this);
				if (payContent)
				   {
					dismissProgress();
					progressDialog = DialogHelper.showProgress(this,
							getResources().getString(R.string.alipay_paying));
				}

			} catch (Exception exception) {
				Toast.makeText(this, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * Adds one tile per array entry to bookLikeView; a missing key throws JSONException and stops
	 * the loop, keeping any tiles already added.
	 */
	final void showBookLike(JSONArray bookLike) throws JSONException {
		int likeCount = bookLike.length();
		for (int i = 0; i < likeCount; i++) {
			JSONObject like = bookLike.getJSONObject(i);

			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
					R.layout.main_self_define_book_city__view, null);
			TextView bookId = (TextView) ll.findViewById(R.id.id_textView);
			ImageView bookCover = (ImageView) ll
					.findViewById(R.id.bookcover_imageView);
			TextView bookName = (TextView) ll
					.findViewById(R.id.name_textView);
			bookName.setSingleLine(false);
			bookName.setMaxLines(2);
	
			bookId.setText(String.valueOf(like.getInt("bookId")));
			mImageLoader.loadImage(like
					.getString("bookCoverUrl"), bookCover);
			bookName.setText(like
					.getString("bookName"));
			
			// A tile tap reaches the LinearLayout branch of onClick, which opens that book on a
			// new page.
			ll.setOnClickListener(this);
			
			// Tiles are 60 by 130 dp. If three fit, each side gets a sixth of the leftover width:
			// at 480 px wide and density 1.5 a tile is 90 px, (480-270)/6 = 35, and 3 × (90+70)
			// fills all 480 px; otherwise margins stay at 10 dp.
			int tileWidth = (int) (60*dm.density);
			int tileHeight = (int) (130*dm.density);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tileWidth, tileHeight);
			int sideMargin = (int) (10*dm.density);
			if ((tileWidth*3)<sWidth){
				sideMargin = (sWidth-(tileWidth*3))/6;
			}
			lp.setMargins(sideMargin, 0, sideMargin, 0);
			ll.setLayoutParams(lp);

			bookLikeView.addView(ll);
		}
	}

	/**
	 * Each get call throws JSONException when its key is missing, so a partial response stops
	 * before the views are filled.
	 */
	final void fillBookInfo(JSONObject book) throws JSONException {
		bookInfo.bookId = book.getInt("bookId");
		bookInfo.bookName = book.getString("bookName");
		bookInfo.bookCoverUrl = book.getString("bookCoverUrl");
		bookInfo.bookAuthor = book.getString("bookAuthor");
		bookInfo.bookFileType = book.getInt("bookFileType");
		bookInfo.bookSize = book.getInt("bookSize");
		bookInfo.bookUrl = book.getString("bookUrl");
		bookInfo.bookPublisher = book.getString("bookPublisher");
		bookInfo.bookPrice = book.getDouble("bookPrice");
		bookInfo.bargainPrice = book.getDouble("bargainPrice");
		bookInfo.bookIntroduction = book
				.getString("bookIntroduction");
		
		bookIdView.setText(String.valueOf(bookInfo.bookId));
		mImageLoader.loadImage(
				bookInfo.bookCoverUrl, coverImage);
		authorView.setText("作者：" + (bookInfo.bookAuthor==null?"未知":bookInfo.bookAuthor));
		sizeView.setText("大小："+FileSizeUtil.formatSize(bookInfo.bookSize));
		publisherView.setText("出版社：" + (bookInfo.bookPublisher==null?"未知":bookInfo.bookPublisher));
		
		// Re-read here so updateButtons and later clicks see the stored copy.
		localBook = bookStore.getDownloadedBook(bookInfo.bookId);
		if (bookInfo.bookPrice == 0) {
			operateButton.setVisibility(View.INVISIBLE);
			purchaseButton.setText(R.string.book_info_free);
			if (bookStore
					.isDownloaded(bookInfo.bookId)) {
				purchaseButton.setText("阅读");
			} else {
				updateButtons();
			}
			// A free book always targets the full file.
			contentUrl = bookInfo.bookUrl;
		} else {
			if (bookInfo.bargainPrice == 0) {
				purchaseButton.setText("￥"
						+ bookInfo.bookPrice);
			} else {
				purchaseButton.setText("￥"
						+ bookInfo.bargainPrice);
			}
			operateButton.setText(R.string.book_info_free_try_read);
			if (localBook==null) {
				// Paid book with no local copy: with no saved task for the full URL it targets the
				// trial file, otherwise it resumes the full download.
				if (chapterStore.getTasksByUrl(bookInfo.bookUrl).size()==0) {
					contentUrl = bookInfo.bookUrl.replace("_all", "_try");
				} else {
					contentUrl = bookInfo.bookUrl;
				}
			} else {
				String bookFlag = localBook.bookAbsPath.substring(localBook.bookAbsPath.lastIndexOf("_")+1, localBook.bookAbsPath.lastIndexOf("."));
				// Any local copy, trial or full, points contentUrl at the full file.
				contentUrl = bookInfo.bookUrl;
				if ("try".equals(bookFlag)) {
					operateButton.setText("试读");
				} else if ("all".equals(bookFlag)) {
					operateButton.setVisibility(View.INVISIBLE);
					purchaseButton.setText("阅读");
				}
			}
		}
		
		introductionText
				.setText(bookInfo.bookIntroduction==null?"暂无简介":bookInfo.bookIntroduction);
		
		// Saved tasks for contentUrl mean an earlier download is in progress; e.g.
		// ".../abc_try.txt" sets purchaseState 1 and disables the trial button. This branch starts
		// only the monitor, not the DownloadTask.
		if (chapterStore.getTasksByUrl(contentUrl).size()>0) {
			String bookFlag = contentUrl.substring(contentUrl.lastIndexOf("_")+1, contentUrl.lastIndexOf("."));
			if ("try".equals(bookFlag)) {
				purchaseState = 1;
			} else if ("all".equals(bookFlag)) {
				purchaseState = 2;
				operateButton.setVisibility(View.INVISIBLE);
			}
			if (bookInfo.bookPrice == 0) {
				purchaseButton.setClickable(false);
				purchaseButton.setEnabled(false);
			} else {
				if (purchaseState==1) {
					operateButton.setClickable(false);
					operateButton.setEnabled(false);
				} else if (purchaseState==2) {
					purchaseButton.setClickable(false);
					purchaseButton.setEnabled(false);
					operateButton.setVisibility(View.INVISIBLE);
				}
			}
			startContentDownload();
		}
	}
	
	/**
	 * Records the download, then removes a stored trial copy before fetching the full file.
	 */
	final void redownloadBook(){
		addDownloadCount();
		
		int bookId = bookInfo.bookId;
		BookInfo3 localBook = bookStore.getBookByBookId(bookId);
		int state = 0;
		if (localBook!=null){
			String bookFlag = localBook.bookAbsPath.substring(localBook.bookAbsPath.lastIndexOf("_")+1, localBook.bookAbsPath.lastIndexOf("."));
			if ("all".equals(bookFlag)){
				// A stored full copy gives state 1 when isDownloaded is 0 and 2 otherwise; no
				// record, or a trial record, leaves state 0.
				state = localBook.isDownloaded==0?1:2;
			}
		}
		
		if (state == 0) {
			// When state is 0, deletes the record and its file first, so the full file does not
			// sit next to a stale record.
			BookInfo3 book = bookStore
					.getBookByBookId(bookInfo.bookId);
			if (book != null) {
				bookStore
						.deleteBook(book.id);
				new File(book.bookAbsPath).delete();
			}
		}
		
		// From here the page tracks the full copy, so the trial button is hidden.
		purchaseState = 2;
		operateButton.setVisibility(View.INVISIBLE);
		loadContent(2);
	}
	
	final void dismissProgress() {
		// An exception from dismiss is printed and the field stays set, so a later call tries
		// again.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
