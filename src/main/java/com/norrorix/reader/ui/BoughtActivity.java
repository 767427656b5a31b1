/*
 * Lists the signed-in user's purchased books, fetched in pages of 10 through BoughtLoadTask, and
 * lets a tap either download a book or open it. parseBooks turns each JSON page into BookInfo2
 * rows and marks each one 0 (not downloaded), 1 (downloading) or 2 (done) from its local BookDao
 * record. On the first load it installs the adapter; on later loads it refreshes it. Scrolling to
 * the footer and stopping requests the next page, using the current count as the offset. A tap
 * starts a DownloadTask shared through GlobalMap.cache by URL, or launches the epub or txt reader;
 * onRestart reloads the list unless reading began.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.reader.adapter.BoughtBookAdapter;
import com.norrorix.reader.bookmark.BookDao;
import com.norrorix.reader.download.DownloadTask;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.model.BookInfo3;
import com.norrorix.reader.prefs.AccountStore;
import com.norrorix.reader.ui.epub.EpubReadActivity;
import com.norrorix.reader.ui.txt.TxtReadActivity;
import com.norrorix.reader.util.GlobalMap;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoughtActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	ListView listView; // 书籍列表
	LinearLayout loadView; // 加载中提示
	LinearLayout loadFailView; // 加载失败提示

	private Button reloadButton; // 重新加载

	private LinearLayout footerView; // 列表尾部自定义的视图

	/**
	 * The adapter is built over this same list, so appending rows and calling notifyDataSetChanged
	 * shows each new page.
	 */
	private ArrayList books = new ArrayList(); // 已购列表中的书籍信息

	private int lastVisibleIndex; // 最后一条可见项目的索引
	/**
	 * Only one load-more request runs at a time: a new one starts only when this is null or
	 * FINISHED.
	 */
	private BoughtLoadTask moreTask; // 最近一次“加载更多”的请求
	private BoughtBookAdapter adapter; // 书籍列表适配器

	private AccountStore userManager;
	private BookDao bookDao; // 数据库操作辅助类

	/**
	 * Set when a read starts; while it is true, onRestart skips reloading the list.
	 */
	private boolean readingBook = false; // 进入了阅读界面

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Runs on create and on every restart reload, so the list always starts empty before the
		// first page arrives.
		books.clear();

		listView = (ListView) findViewById(R.id.bought_listview);
		loadView = (LinearLayout) findViewById(R.id.load_view);
		loadFailView = (LinearLayout) findViewById(R.id.load_fail_view);
		reloadButton = (Button) findViewById(R.id.reload_btn);

		listView.removeFooterView(footerView); // 重新进入时先移除上次加的底部视图，只留一个
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.general_load_more_view, null);
		listView.addFooterView(footerView);
	}

	/**
	 * 请求用户已购书籍
	 * 
	 * @param userId
	 */
	private void requestBoughtBooks(int userId) {
		// 发送请求，0 表示首次加载
		new BoughtLoadTask(this, 0).execute(
				"http://203.0.113.10:8080/bookstore/bookAction_getBoughtByUserId",
				"0", String.valueOf(userId));
		// The task gets the endpoint, offset "0" and the user id as string parameters, and load
		// type 0 makes parseBooks install a fresh adapter; the loading view is shown right after
		// the task is queued.
		loadView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		reloadButton.setOnClickListener(this);
	}

	/**
	 * loadType 1 calls notifyDataSetChanged on the adapter, so it relies on a type 0 call having
	 * created the adapter first.
	 */
	final void parseBooks(JSONArray array, int loadType) throws JSONException {
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject newBook = array.getJSONObject(i);
			BookInfo2 book = new BookInfo2();
			book.bookId = newBook.getInt("bookId");
			book.bookCoverUrl = newBook.getString("bookCoverUrl");
			book.bookName = newBook.getString("bookName");
			book.bookAuthor = newBook.getString("bookAuthor");
			book.bookPublisher = newBook.getString("bookPublisher");
			book.bookIntroduction = newBook.getString("bookIntroduction");
			book.bookFileType = newBook.getInt("bookFileType");
			book.bookSize = newBook.getInt("bookSize");
			book.bookCoverUrl = newBook.getString("bookCoverUrl");
			book.bookUrl = newBook.getString("bookUrl"); // 该书籍的网址
			int bookId = book.bookId;

			BookInfo3 bookInfo = bookDao.getBookByBookId(bookId);
			int state = 0;
			// The state comes from the local file name, taking the text between the last "_" and
			// the last "."; for example "x_all.txt" gives "all", which means a complete book, then
			// isDownloaded 0 gives 1 and any other value gives 2. Any other suffix leaves the
			// state at 0.
			if (bookInfo != null) {// 已经下载到本地
				String filePath = bookInfo.bookAbsPath;
				String type = filePath.substring(
						filePath.lastIndexOf("_") + 1,
						filePath.lastIndexOf("."));
				if (type.equals("all")) {// 说明是完整书籍
					if (bookInfo.isDownloaded == 0) {
						state = 1;// 正在下载
					} else {
						state = 2;// 下载完成
					}
				}
			}
			book.state = state;// 书籍所处的状态
			books.add(book);
		}

		// 0 为首次加载，1 为加载更多
		if (loadType == 0) {
			adapter = new BoughtBookAdapter(this, books);
			listView.setAdapter(adapter); // 设置列表Adapter
			listView.setOnItemClickListener(this);
		} else if (loadType == 1) {
			adapter.notifyDataSetChanged();
		}

		// 显示、隐藏底部视图以及绑定滚动监听器
		if (length < 10) {
			listView.removeFooterView(footerView);
		} else if (loadType == 0) {
			listView.setOnScrollListener(this);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reload_btn:
			loadFailView.setVisibility(View.GONE);
			// The list is emptied so the reload starts again from offset 0 and no book appears
			// twice.
			books.clear(); // 重新从第一页加载，不重复已有的书

			requestBoughtBooks(userManager.getAccount().categoryId);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		setContentView(R.layout.bought_book_menu);

		userManager = new AccountStore(this);
		bookDao = new BookDao(this);

		// 如果还未登录，先登录
		if (userManager.getAccount() == null) {
			// Without an account, only the login screen opens; the views and listeners stay unset,
			// and onRestart does the load once an account exists.
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// 初始化布局
			initViews();

			// 绑定监听器
			bindListeners();

			// 请求用户已购书籍
			requestBoughtBooks(userManager.getAccount().categoryId);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The footer row sits at position books.size(), so that position and any beyond it are not
		// books.
		if (position >= books.size()) { // 底部“加载更多”不是书籍
			return;
		}

		RelativeLayout layout = (RelativeLayout) v;
		// The state is read from the text of the row's fourth child and parsed as 0, 1 or 2, not
		// taken from the BookInfo2 entry.
		TextView progressText = (TextView) layout.getChildAt(3);
		BookInfo2 book = (BookInfo2) books.get(position);

		int state = Integer.parseInt(progressText.getText().toString());
		if (state == 1) {
			Toast.makeText(BoughtActivity.this, "已经在下载任务中",
					Toast.LENGTH_SHORT).show();
		} else if (state == 0) {// 未下载
			// For a book not yet downloaded, an earlier local record is removed first: its
			// txtCache folder, its DB row and its file. For example, bookAbsPath
			// "/sdcard/NorroRix/content/x_part.txt" gives "/sdcard/NorroRix/txtCache//x_part",
			// because the substring keeps the leading "/".
			BookInfo3 bookInfo = bookDao.getBookByBookId(book.bookId); // 判断缓存中是否有该书籍信息
			// 如果存在
			if (bookInfo != null) {
				String localPath = "/sdcard/NorroRix/txtCache/"
						+ bookInfo.bookAbsPath
								.substring(bookInfo.bookAbsPath.lastIndexOf("/"),
										bookInfo.bookAbsPath.lastIndexOf(".")); // cache文件夹的位置
				File cacheFile = new File(localPath);
				if (cacheFile.exists()) {
					String[] command = { "rm", "-r", localPath }; // 删除文件夹的命令
					// The command runs through CommandRunner on its own thread, so the code below
					// continues without waiting for it.
					new Thread(new CommandRunner(this, command)).start();
				}

				bookDao.deleteBook(bookInfo.id); // 从数据库中删除该记录
				new File(bookInfo.bookAbsPath).delete(); // 删除以前下载的文件
			}

			File file = new File("/sdcard/NorroRix/");
			if (!file.exists()) { // 不存在根文件夹
				file.mkdirs(); // 创建该文件夹
			}

			file = new File("/sdcard/NorroRix/content/");
			if (!file.exists()) { // 不存在content文件夹
				file.mkdirs(); // 创建该文件夹
			}

			// 设置本地路径
			String serverURL = book.bookUrl;
			// The local name is the URL's last segment; for example ".../b12_all.txt" becomes
			// "/sdcard/NorroRix/content/b12_all.txt".
			String filePath = "/sdcard/NorroRix/content/"
					+ serverURL.substring(serverURL.lastIndexOf("/") + 1,
							serverURL.length());

			// GlobalMap.cache keeps one DownloadTask per URL, so a repeat tap reuses it and starts
			// it only when it is not running.
			DownloadTask task = (DownloadTask) GlobalMap.cache.get(serverURL);
			if (task == null) {
				task = new DownloadTask(serverURL, filePath, book.bookName, this);
				GlobalMap.cache.put(serverURL, task);
			}

			if (!task.isRunning()) {
				task.startDownload(book);
				task.startThreads();
			}

			((BookInfo2) books.get(position)).state = 1;
			// The row is marked as downloading, so the adapter redraws it and the next tap shows
			// the "already downloading" toast.
			adapter.notifyDataSetChanged();

			Toast.makeText(BoughtActivity.this, "已添加到下载任务中",Toast.LENGTH_SHORT).show();
		} else if (state == 2) {// 点击进行阅读
			// Set before the file check, so it is true even when the book then proves to be
			// missing.
			readingBook = true;
			BookInfo3 bookInfo = bookDao.getBookByBookId(book.bookId);
			if (bookInfo != null && new File(bookInfo.bookAbsPath).exists()) {
				bookDao.updateLastReadTime(bookInfo.id); // 更新该本书的最后阅读时间

				// Book types 2 and 4 open the epub reader and types 1 and 3 open the txt reader.
				// Any other type, or a missing record or file, shows the not-exist prompt and
				// returns before the "start reading" toast.
				Intent intent = new Intent();
				intent.putExtra("bookInfo", bookInfo);

				// 类型 2、4 为 epub，1、3 为 txt
				if (bookInfo.bookType == 2
						|| bookInfo.bookType == 4) {
					intent.setClass(this, EpubReadActivity.class);
					startActivity(intent);
				} else if (bookInfo.bookType == 1
						|| bookInfo.bookType == 3) {
					intent.setClass(this, TxtReadActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.main_string_book_not_exist_prompt,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(this, R.string.main_string_book_not_exist_prompt,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(BoughtActivity.this, "开始阅读", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		// The reload runs before super.onRestart, and only when an account exists and no read was
		// started.
		if (userManager.getAccount() != null && !readingBook) {
			initViews();
			bindListeners();
			requestBoughtBooks(userManager.getAccount().categoryId);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

		// 如果全部数据已经加载完，则移除尾部
		int totalBooksNum = books.size();
		// A count that is not a multiple of 10 means a short page has arrived and no data is left;
		// for example, 23 books removes the footer.
		if (totalBooksNum % 10 != 0) {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到列表底部并停止滚动时
		if ((lastVisibleIndex == books.size()) && (scrollState == SCROLL_STATE_IDLE)) {
			// lastVisibleIndex equals books.size() when the footer is the last visible row. The
			// next request passes books.size() as the offset, for example 20 after two full pages.
			int totalBooksNum = books.size();
			// 如果全部数据还未加载完，且上一页已返回，则继续请求数据加载
			if (totalBooksNum % 10 == 0 && (moreTask == null || moreTask.getStatus() == AsyncTask.Status.FINISHED)) {
				moreTask = new BoughtLoadTask(this, 1);
				moreTask.execute(
						"http://203.0.113.10:8080/bookstore/bookAction_getBoughtByUserId",
						String.valueOf(books.size()),
						String.valueOf(userManager.getAccount().categoryId));
			}
		}
	}
}
