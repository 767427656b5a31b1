/*
 * Shows the local bookshelf: a list of stored books whose header holds a search box, a sort/cancel
 * button and a horizontal strip of recently read books, plus a drop-down menu toggled by the logo
 * or the menu key. Book data comes from BookDao, sorted by the type saved in BookOrderStore.
 * Tapping a row or tile opens the matching reader, and a long press offers read, details and
 * delete actions. Actions that leave the screen set needRefresh, and onResume reloads the shelf
 * only then, while also updating the downloading-count badges from DownloadDao. A JSON update
 * notice passed in the launching intent can raise an update dialog on creation.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.image.ImageLoader;
import com.norrorix.reader.adapter.MainMenuAdapter;
import com.norrorix.reader.adapter.OrderTypeAdapter;
import com.norrorix.reader.adapter.ReadBookAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.prefs.BookOrderStore;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, long clicks, list item taps, scrolling and search text
 * changes, so each callback branches on which view raised it.
 */
public class MainActivity extends Activity
implements TextWatcher, OnClickListener, OnLongClickListener, OnScrollListener, OnItemClickListener, OnItemLongClickListener{
	private ImageView logoImage;//logo图标
	private TextView downloadPromptText1;//图标右上角提示
	private TextView downloadPromptText2;//按键右上角提示
	private Button bookCityButton;//跳到书城按钮

	private LinearLayout mainMenu;//菜单布局
	private GridView menuGrid;//menu布局

	ListView contentList;

	private LinearLayout shelfHeader;

	EditText searchEdit;
	private Button operateButton;

	private LinearLayout recentBookView;
	private HorizontalScrollView recentScroll;

	private ImageLoader imageLoader;
	
	/**
	 * One-hot flags for the three sort options handed to OrderTypeAdapter; they are rebuilt from
	 * orderType each time the sort dialog opens.
	 */
	private int[] orderChecked = new int[3];
	/**
	 * Index of the current sort option, read from BookOrderStore in refreshBooks and passed to
	 * every searchBooks call.
	 */
	int orderType = 0;

	/**
	 * Icons for the menu grid, matched by position with menuNames, which onCreate loads from
	 * resources.
	 */
	private int[] menuIcons = { R.drawable.icon_local,
			R.drawable.icon_share, R.drawable.icon_center, R.drawable.icon_logon,R.drawable.icon_setting,
			R.drawable.icon_help,R.drawable.icon_info,R.drawable.icon_quit};
	private String[] menuNames = null;

	private boolean menuOpen = false;

	/**
	 * Set before any action that may change the stored books, such as opening a reader, the book
	 * city or the details screen; onResume consumes it and reloads once.
	 */
	boolean needRefresh = false;

	ReadBookAdapter bookAdapter = null;
	/**
	 * Books currently in the list; list positions map to it with an offset of one because the
	 * header occupies position 0.
	 */
	ArrayList shelfBooks;
	ArrayList recentBooks;

	BookOrderStore sortPrefs;
	private DownloadDao downloadDao;
	BookDao bookStore = null;

	/**
	 * Counts back presses while the menu is closed; together with lastBackTime it implements press
	 * twice within two seconds to exit.
	 */
	private int backPressCount = 0;
	private long lastBackTime = 0;
	
	private DisplayMetrics metrics = null;
	/**
	 * Fallback width in pixels, replaced in onCreate by the display width; it is used to spread
	 * the recent-book tiles.
	 */
	private int screenWidth = 320;
	
	private TextView gotoBookcityView;

	ProgressDialog progressDialog;
	
	Dialog downloadDialog;
	
	TextView progressText;
	ProgressBar downloadProgress;
	
	Handler handler = new MainMessageHandler(this);
	
	/**
	 * Treats the value as bytes and formats it with one decimal place: 1536 becomes 1.5K, while
	 * 3145728 gives 3072 K, which is not below 1024, so it is divided again to 3.0M. Values of a
	 * gigabyte or more still end in M.
	 */
	static String formatFileSize(double d) {
		d = d / 1024;
		DecimalFormat df = new DecimalFormat("#0.0");
		if (d < 1024) {
			return df.format(d) + "K";
		}
		d /= 1024;
		return df.format(d) + "M";
	}
	
	/**
	 * Marks only the current orderType in orderChecked, so orderType 1 gives {0,1,0}, then fills
	 * the dialog's list; the selection listener is given the dialog as well as this activity.
	 */
	private void setupOrderList(final AlertDialog dialog,ListView listView){
		int i=0;
		for (int len = this.orderChecked.length; i < len; i++) {
			if (this.orderType != i) {
				this.orderChecked[i] = 0;
			} else {
				this.orderChecked[i] = 1;
			}
		}
		OnItemClickListener onItemClickListener = new BookTypeSelectListener(this,dialog);
		OrderTypeAdapter orderTypeAdapter = new OrderTypeAdapter(
		getLayoutInflater(),this.orderChecked);
		listView.setAdapter(orderTypeAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Reloads the shelf from BookDao with an empty query, meaning all books in the saved sort
	 * order. When nothing is stored, the whole list is hidden, including its header with the
	 * search box and recent books. Otherwise a fresh adapter and all list listeners are attached,
	 * and the recent strip is rebuilt.
	 */
	private void refreshBooks() {
		orderType = sortPrefs.getSelectedType();
		shelfBooks = bookStore.searchBooks("", orderType);
		if(shelfBooks.size() == 0){//无本地阅读记录
			contentList.setVisibility(View.GONE);
		}else{
			contentList.setVisibility(View.VISIBLE);
			bookAdapter = new ReadBookAdapter(this,shelfBooks);
			contentList.setAdapter(bookAdapter);
			contentList.setOnItemClickListener(this);
			contentList.setOnItemLongClickListener(this);
			contentList.setOnScrollListener(this);
			
			loadRecentBooks();
		}
	}
	
	/**
	 * The dialog is shown first and only then has its window content replaced with the custom
	 * layout, so the custom buttons are the ones displayed; each button listener receives the
	 * dialog and the book.
	 */
	private void showBookOperateDialog(final BookInfo3 bookInfo) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.main_book_operate_dialog_view);
		
		Button readButton = (Button) window.findViewById(R.id.read_btn);
		readButton.setOnClickListener(new ShelfBookOpenClickListener(this,dialog,bookInfo));
		
		Button detailButton = (Button) window.findViewById(R.id.introduction_btn);
		detailButton.setOnClickListener(new ShelfBookInfoClickListener(this,dialog,bookInfo));
		
		Button deleteButton = (Button) window.findViewById(R.id.delete_btn);
		deleteButton.setOnClickListener(new DeleteClickListener(this,dialog,bookInfo));
	}
	
	/**
	 * Records when the prompt appeared, so the next back press can be measured against it.
	 */
	private void showExitPrompt(){
		this.lastBackTime = System.currentTimeMillis();
		Toast.makeText(this, R.string.main_string_exit_prompt, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Flips the menu between shown and hidden and swaps the logo image to match; hideMenu is the
	 * one-way counterpart.
	 */
	private void toggleMenu(){
		if(menuOpen == false){
			logoImage.setImageResource(R.drawable.icon_logo_down);
			mainMenu.setVisibility(View.VISIBLE);
		}else{
			logoImage.setImageResource(R.drawable.icon_logo);
			mainMenu.setVisibility(View.INVISIBLE);
		}
		menuOpen = !menuOpen;
	}

	/**
	 * Rebuilds the recent strip from scratch on each call: it removes the old tiles, then inflates
	 * one tile per recent book. Each tile stores the book's row id as text in its first child,
	 * which onClick and onLongClick parse back to look the book up.
	 */
	final void loadRecentBooks(){
		BookInfo3 recentBook;
		recentBooks = this.bookStore.getRecentBooks();
		this.recentBookView.removeAllViews();
		int margin = 0;
		int size = this.recentBooks.size();
		if(size == 0){
			this.recentScroll.setVisibility(View.GONE);
		}else {
			this.recentScroll.setVisibility(View.VISIBLE);
			int len = recentBooks.size();
			for (int i = 0; i < len; i++) {
				recentBook = (BookInfo3) recentBooks.get(i);
				
				LinearLayout bookView = (LinearLayout) getLayoutInflater().inflate(R.layout.main_self_define_book__view, null);
				
				TextView idTextView = (TextView)bookView.findViewById(R.id.id_textView);
				ImageView bookcoverImage = (ImageView)bookView.findViewById(R.id.bookcover_imageView);
				TextView bookNameView = (TextView)bookView.findViewById(R.id.name_textView);
				
				idTextView.setText(recentBook.id + "");
				
				imageLoader.loadImage(recentBook.bookUrlCover, bookcoverImage);
				bookNameView.setText(recentBook.bookName);
				
				bookView.setOnClickListener(this);
				bookView.setOnLongClickListener(this);
				
				// Tiles are 60 by 130 density-independent pixels; at density 1.5 that is 90 by 195
				// px.
				int bookWidth = (int) (60.0F * metrics.density);
				int bookHeight = (int) (130.0F * metrics.density);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bookWidth, bookHeight);
				
				// Default spacing of 10 dp, overridden below when three tiles fit across the
				// screen.
				margin = (int) (10.0F * metrics.density);

				// Spreads three tiles evenly: with a 480 px screen and 90 px tiles, margin = (480
				// - 270) / 6 = 35, and six margins plus three tiles fill the width exactly. Wider
				// tiles keep the 10 dp default.
				if (bookWidth * 3 < screenWidth) {
					margin = (screenWidth - bookWidth * 3) / 6;
				}
				
				params.setMargins(margin,0,margin,0);
				
				bookView.setLayoutParams(params);

				recentBookView.addView(bookView);
			}
		}
	}

	public void afterTextChanged(Editable paramEditable) {}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}
	
	/**
	 * Shows a progress dialog and runs the deletion on a separate thread, so the UI thread does
	 * not wait for it; the dialog is kept in progressDialog so it stays reachable outside this
	 * method.
	 */
	final void deleteBook(final BookInfo3 bookInfo){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在删除该书籍...");
		progressDialog.show();
		
		new Thread(new DeleteBookRunnable(this,bookInfo)).start();
	}
	
	/**
	 * Deletes files depth-first, recursing into subdirectories, and removes a directory only when
	 * listing it afterwards shows it empty; a child that fails to delete leaves its parents in
	 * place. Does nothing for a missing path or a plain file.
	 */
	final void deleteDirectory(final File file) {
		if (file.exists() && file.isDirectory()) {
			for (File child : file.listFiles()) {
				if (child.isFile()) {
					child.delete();
				} else {
					this.deleteDirectory(child);
				}
			}
			if (file.listFiles().length == 0) {
				file.delete();
			}
		}
	}
	
	/**
	 * Acts only when the menu is open, so it can be called on every tap, scroll and pause.
	 */
	final void hideMenu(){
		if(this.menuOpen){
			menuOpen = false;
			logoImage.setImageResource(R.drawable.icon_logo);
			mainMenu.setVisibility(View.INVISIBLE);
		}
	}
	
	//进入个人中心前：返回时刷新书架（下载、购买的书籍）
	final void prepareIndividualCenter(){
		this.needRefresh = true;
	}
	
	//打开书籍详情前：返回时刷新书架（阅读、删除）
	final void beforeOpenBookInfo(){
		this.needRefresh = true;
	}
	
	/**
	 * Rejects null books and books whose file is missing with the same toast. Otherwise it records
	 * the read time and picks the reader by bookType: 2 or 4 opens EpubReadActivity, and 1 or 3
	 * opens TxtReadActivity. Any other value shows the toast and starts nothing.
	 */
	final void openBook(final BookInfo3 bookInfo){
		if(bookInfo != null){
			File file = new File(bookInfo.bookAbsPath);
			if(file.exists() == false){
				Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
			}else{
				bookStore.updateLastReadTime(bookInfo.id);
				
				Intent intent = new Intent();
				intent.putExtra("bookInfo", bookInfo);
				
				if((bookInfo.bookType == 2) || (bookInfo.bookType == 4)){
					intent.setClass(this, EpubReadActivity.class);
				}else if((bookInfo.bookType == 1) || (bookInfo.bookType == 3)){
					intent.setClass(this, TxtReadActivity.class);
				}else{
					Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(intent);
				// Reading can change the stored history, so the shelf reloads on return.
				this.needRefresh = true;
			}
		}else{
			Toast.makeText(this, R.string.main_string_book_not_exist_prompt, Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View view) {
		 // Among the views that route clicks here, only the recent-book tiles are LinearLayouts;
		 // their first child holds the row id.
		 if (view instanceof LinearLayout) {
			hideMenu();
			TextView idTextView = (TextView)((LinearLayout) view).getChildAt(0);
			int rowId = Integer.parseInt(idTextView.getText().toString());
			this.openBook(bookStore.getBookByRowId(rowId));
		} else {
			switch (view.getId()) {
			case R.id.main_logo://logo图标
				toggleMenu();
				break;

			case R.id.main_book_city_btn://跳到书城按钮
				hideMenu();
				
				Intent intent = new Intent();
				intent.setClass(this, BookcityActivity.class);
				startActivity(intent);
				this.needRefresh = true;
				break;

			case R.id.operate_btn:
				hideMenu();
				// The button label doubles as state. While a search is active it reads cancel, and
				// pressing it clears the query and restores the full list; otherwise it opens the
				// sort dialog.
				if(getResources().getString(R.string.main_string_book_cancel).equals(operateButton.getText().toString())){
					// Setting the text also fires onTextChanged, which reloads the list by itself
					// before the lines below run.
					searchEdit.setText("");
					shelfBooks.clear();

					shelfBooks = bookStore.searchBooks("", orderType);
					bookAdapter = new ReadBookAdapter(MainActivity.this,shelfBooks);
					contentList.setAdapter(bookAdapter);
					operateButton.setText(R.string.main_string_book_order);
					// onTextChanged with empty text made the strip visible again, so it is hidden
					// here when there are no recent books.
					if(recentBooks.size() == 0){
						recentScroll.setVisibility(View.GONE);
					}
				}else{
					// Same order as in showBookOperateDialog: the dialog is shown before its
					// window content is replaced.
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					dialog.show();
					
					Window window = dialog.getWindow();
					window.setContentView(R.layout.main_book__order_view);
					
					ListView listView = (ListView)window.findViewById(R.id.order_type_listView);
					setupOrderList(dialog,listView);
				}
				
				break;
			default:
				break;
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.main);

		menuNames = getResources().getStringArray(R.array.menu_string_names);
		downloadDao = new DownloadDao(this);
		bookStore = new BookDao(this);
		imageLoader = new ImageLoader(this,1);
		sortPrefs = new BookOrderStore(this);
		
		// Width in pixels for spacing the tiles; metrics supplies the density for dp conversions.
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		metrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		logoImage = (ImageView) findViewById(R.id.main_logo);
		logoImage.setOnClickListener(this);
		
		downloadPromptText1 = (TextView) findViewById(R.id.download_prompt_textView1);
		downloadPromptText2 = (TextView) findViewById(R.id.download_prompt_textView2);
		
		bookCityButton = (Button) findViewById(R.id.main_book_city_btn);
		bookCityButton.setOnClickListener(this);

		mainMenu = (LinearLayout) findViewById(R.id.main_menu);

		menuGrid = (GridView) findViewById(R.id.menu_gridView);

		contentList = (ListView) findViewById(R.id.main_content);
		
		// The header is inflated on its own and added with addHeaderView, so it scrolls with the
		// list and takes position 0, which is why the item handlers subtract one.
		shelfHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.main_shelf_head, null);
		
		searchEdit = (EditText)shelfHeader.findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);
		
		operateButton = (Button)shelfHeader.findViewById(R.id.operate_btn);
		operateButton.setOnClickListener(this);
		
		recentScroll = (HorizontalScrollView)shelfHeader.findViewById(R.id.recently_view);
		recentBookView = (LinearLayout)shelfHeader.findViewById(R.id.recently_book_view);
		
		contentList.addHeaderView(shelfHeader);
		
		gotoBookcityView = (TextView) findViewById(R.id.goto_bookcity_view);
		String gotoBookcityStr = getResources().getString(R.string.main_string_no_book_prompt);
		SpannableString spanStr = new SpannableString(gotoBookcityStr);
		// Underlines from the sixth character to the end, leaving the first five plain; the string
		// must have at least five characters, or setSpan throws.
		spanStr.setSpan(new UnderlineSpan(), 5, gotoBookcityStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		gotoBookcityView.setText(spanStr);
		gotoBookcityView.setOnClickListener(new OpenBookcityListener(this));
		
		LayoutInflater layoutInflater = this.getLayoutInflater();
		MainMenuAdapter menuAdapter = new MainMenuAdapter(layoutInflater, menuIcons, menuNames);

		menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(new MainMenuItemListener(this));
		// Loads the shelf only after the list, header and recent-strip views all exist, because
		// refreshBooks touches all of them.
		refreshBooks();
		
		// Optional update notice: a code of 1 shows an update dialog, and 0 or any other code
		// shows nothing. getString throws when code, version_name, content or app_url is missing,
		// which ends in the catch with no dialog.
		String versionUpdateInfo = getIntent().getStringExtra("versionUpdateInfo");
		if (versionUpdateInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(versionUpdateInfo);
				String code = jsonObject.getString("code");
				if (!("0".equals(code))) {
					if ("1".equals(code)) {
						jsonObject.getString("version_name");
						String content = jsonObject.getString("content");
						String downloadUrl = jsonObject.getString("app_url");
						
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setIcon(R.drawable.icon_logo);
						
						builder.setTitle(R.string.main_string_version_check_prompt);
						
						// Each '#' in the content becomes a line break in the message.
						builder.setMessage(content.replaceAll("#", "\n"));
						
						builder.setPositiveButton(R.string.main_string_version_update_prompt,new InstallNowClickListener(this,downloadUrl));
						builder.setNegativeButton(R.string.main_string_version_wait_update_prompt,new NoopDialogClickListener(this));
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The download dialog and its progress views are built here but not shown; progressText
		// and downloadProgress stay reachable through their fields.
		downloadDialog = new Dialog(this);
		downloadDialog.setTitle(R.string.main_string_download_prompt_text);
		RelativeLayout newAppView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_download_new_app_view, null);
		progressText = (TextView) newAppView.findViewById(R.id.progress_textView);
		downloadProgress = (ProgressBar) newAppView.findViewById(R.id.download_progressBar);
		downloadDialog.setContentView(newAppView);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView adapterView, View view,
			int position, long l) {
		hideMenu();
		// position 0 is the shelf header
		if(position > 0){
			// Re-reads the book by row id instead of using the list copy, so openBook works on the
			// stored record.
			BookInfo3 localBookInfo = (BookInfo3)shelfBooks.get(position - 1);
			openBook(this.bookStore.getBookByRowId(localBookInfo.id));
		}
	}

	public boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long l) {
		hideMenu();
		
		// A LinearLayout view, such as the shelf header, is skipped; any other view is taken as a
		// book row at position - 1.
		if(!(view instanceof LinearLayout)){
			BookInfo3 bookInfo = (BookInfo3)shelfBooks.get(position - 1);
			this.showBookOperateDialog(bookStore.getBookByRowId(bookInfo.id));
		}
		
		
		// Always reports the long press as handled, so no ordinary item click follows it.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu open, back only closes it. Otherwise the first press shows the exit
		// prompt, and a second press within 2000 ms finishes the activity; a later second press is
		// treated as a new first press and prompts again.
		boolean isReturn = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(menuOpen){
				if(menuOpen){
					hideMenu();
				}
				isReturn = false;
			}else{
				backPressCount++;
				if (backPressCount == 1) {
					showExitPrompt();
				}else if (backPressCount == 2) {
					long nowTime = System.currentTimeMillis();
					if (nowTime - lastBackTime < 2000L) {
						finish();
					} else {
						backPressCount = 1;
						showExitPrompt();
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// The hardware menu key toggles the custom menu and is consumed.
			toggleMenu();
			break;
		default:
			isReturn = super.onKeyDown(keyCode, event);
			break;
		}

		return isReturn;
	}

	/**
	 * Only the recent-book tiles get this long-click listener; the row id in the first child
	 * selects the book.
	 */
	public boolean onLongClick(View view) {
		hideMenu();
		TextView idTextView = (TextView)((LinearLayout) view).getChildAt(0);
		int rowId = Integer.parseInt(idTextView.getText().toString());
		showBookOperateDialog(bookStore.getBookByRowId(rowId));
		return true;
	}

	protected void onPause() {
		this.hideMenu();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		// Reloads only when an earlier action flagged it, so not every resume runs a database
		// query.
		if (this.needRefresh) {
			refreshBooks();
			needRefresh = false;
		}
		
		// Both badges show the same count of downloads in progress and are hidden at zero.
		int num = downloadDao.countDownloadingBooks();
		downloadPromptText1.setText(num + "");
		downloadPromptText2.setText(num + "");
		
		if(num > 0){
			downloadPromptText1.setVisibility(View.VISIBLE);
			downloadPromptText2.setVisibility(View.VISIBLE);
		}else{
			downloadPromptText1.setVisibility(View.GONE);
			downloadPromptText2.setVisibility(View.GONE);
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onScroll(AbsListView paramAbsListView,
			int paramInt1, int paramInt2, int paramInt3) {
		hideMenu();
	}

	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs on every edit of the search box, including setText from the cancel button. Empty text
	 * restores the recent strip and the sort label, and any other text hides the strip and turns
	 * the button into cancel. The list is then queried again with the text in the current order,
	 * and a new adapter is set.
	 */
	public void onTextChanged(CharSequence text, int paramInt1,
			int paramInt2, int paramInt3) {
		if("".equals(text.toString())){
			recentScroll.setVisibility(View.VISIBLE);
			operateButton.setText(R.string.main_string_book_order);
		}else{
			recentScroll.setVisibility(View.GONE);
			operateButton.setText(R.string.main_string_book_cancel);
		}
		
		shelfBooks.clear();
		shelfBooks = this.bookStore.searchBooks(text.toString(), this.orderType);
		bookAdapter.notifyDataSetChanged();
		bookAdapter = new ReadBookAdapter(this,shelfBooks);
		contentList.setAdapter(bookAdapter);
	}
}
