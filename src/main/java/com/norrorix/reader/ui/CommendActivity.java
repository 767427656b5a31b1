/*
 * Drives the bookstore recommendation channel: a looping poster gallery with page dots on top and
 * a paged book list below. onCreate sends one request through CommendBooksTask with tag 0;
 * showCommendBooks and appendBooks are not called within this class and are package-private so
 * helper classes given this activity can hand back parsed JSON. The list pages in blocks of ten: a
 * full first block registers the scroll listener, which requests the next block, using the current
 * book count as offset, when the user stops on the footer row. The loadingMore and autoScrolling
 * flags are package-private state shared with those helpers.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrorix.reader.R;
import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.adapter.ImageCarouselAdapter;
import com.norrorix.reader.model.BookInfo2;
import com.norrorix.reader.util.BookInfoTabs;
import com.norrorix.reader.view.JMGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城推荐频道界面
 */
public class CommendActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
		
	private RelativeLayout specialView;	//特别推荐父视图
	LinearLayout contentLayout;			//滑动内容
	private LinearLayout positionView;	//位置模拟父视图
	private ListView commendListView;	//内容列表视图
	
	//加载(控件)
	LinearLayout loadView;				//加载父视图	
	LinearLayout loadFailView;			//加载失败父视图
	private Button reloadBtn;			//重新加载按钮
	private LinearLayout loadMoreView;	//加载更多父视图
	JMGallery specialGallery;			//特别推荐Gallery
	/**
	 * One dot per poster, built in showCommendBooks; null until posters have arrived.
	 */
	private ImageView[] pageIndicators = null;	//位置模拟标示数组
	
	/**
	 * Last visible adapter position as computed in onScroll; compared with books.size(), which is
	 * the footer's position while the footer is present.
	 */
	private int lastVisibleItem = 0;		//最后一个可见项
	private int currentPage = 0;	//当前位置

	//数组资源
	private int[] bookIds;						//图书ID
	private String[] bookNames;					//图书名称
	private String[] posterPaths;				//海报路径
	private ArrayList<BookInfo2> books = new ArrayList<BookInfo2>();		//图书集合
	/**
	 * Start selection for the gallery; positions are reduced modulo the poster count wherever they
	 * are used, so this may exceed that count.
	 */
	int galleryPosition = 0;					//Gallery索引
	
	//自定义适配器
	private BookCommendAdapter bookListAdapter;	//图书推荐内容适配器
	//内部通讯
	boolean autoScrolling = true;
	/**
	 * Set when a load-more request starts so that a second idle scroll does not send a duplicate
	 * request.
	 */
	boolean loadingMore = false;	//加载更多的请求是否还在进行
	Handler handler  = new CommendHandler(this);
	
	/**
	 * 加载推荐界面
	 */
	private void loadCommendBooks(){
		CommendBooksTask commendTask = new CommendBooksTask(this,0);
		commendTask.execute("http://203.0.113.10:8080/jmbook/bookAction_getCommendBooks","0");
	}
	
	/**
	 * 显示海报
	 * @param topBooks
	 * @throws JSONException
	 */
	final void showCommendBooks(JSONArray topBooks) throws JSONException{
		int requestCount = topBooks.length();
		// An empty poster array hides the whole special section and starts neither the gallery nor
		// the scroller thread.
		if(requestCount!=0){
			bookIds = new int[requestCount];		//实例数组(存放图书ID)
			bookNames = new String[requestCount];	//实例数组(存放图书名称)
			posterPaths = new String[requestCount];	//实例数组(存放海报路径)
			for(int i=0;i<requestCount;i++){
				JSONObject top = topBooks.getJSONObject(i);
				bookIds[i] = top.getInt("bookId");
				bookNames[i] = top.getString("bookName");
				posterPaths[i] = top.getString("commendPosterPath");
			}
			pageIndicators = new ImageView[requestCount];
			for(int i=0;i<requestCount;i++){
				pageIndicators[i] = new ImageView(this);
				// currentPage is 0 at this point, so the first dot starts highlighted.
				if(i==currentPage){
					pageIndicators[i].setImageResource(R.drawable.general_shared_page02);
				}else{
					pageIndicators[i].setImageResource(R.drawable.general_shared_page01);
				}
				pageIndicators[i].setPadding(3, 0, 3, 0);
				pageIndicators[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				positionView.addView(pageIndicators[i]);
			}
			ImageCarouselAdapter galleryAdapter = new ImageCarouselAdapter(this,posterPaths);
			specialGallery.setAdapter(galleryAdapter);
			specialGallery.setOnItemClickListener(this);
			specialGallery.setOnItemSelectedListener(this);
			
			//设置Gallery开始位置
			specialGallery.setSelection(galleryPosition);
			
			//启动线程(自动滚屏)
			new Thread(new CommendAutoScroller(this)).start();
		}else{
			specialView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载图书列表
	 * @param newBooks
	 * @param loadTag 0为首次加载, 1为加载更多
	 * @throws JSONException
	 */
	final void appendBooks(JSONArray newBooks,int loadTag) throws JSONException{
		int requestCount = newBooks.length();
		for(int i=0;i<requestCount;i++){
			JSONObject json = newBooks.getJSONObject(i);
			BookInfo2 bookInfo = new BookInfo2();
			// Each get call throws JSONException on a missing key, which propagates to the caller;
			// books added before that point stay in the list.
			bookInfo.bookId = json.getInt("bookId");
			bookInfo.bookCoverUrl = json.getString("bookCoverUrl");
			bookInfo.bookName = json.getString("bookName");
			bookInfo.bookAuthor = json.getString("bookAuthor");
			bookInfo.bookRemark = json.getString("bookRemark");
			bookInfo.bookPrice = json.getDouble("bookPrice");
			bookInfo.bargainPrice = json.getDouble("margainPrice");
			books.add(bookInfo);
		}
		// Tag 0 creates the adapter over the shared books list; tag 1 only refreshes the existing
		// adapter, so a load-more must follow a first load.
		if(loadTag == 0){
			bookListAdapter = new BookCommendAdapter(this,books);
			commendListView.setAdapter(bookListAdapter);
		}else if(loadTag == 1){
			bookListAdapter.notifyDataSetChanged();
		}
		// Fewer than ten results means there is no further page, so the footer is removed; for
		// example 10 books and then 4 gives 14 rows with no footer.
		if(requestCount<10){
			commendListView.removeFooterView(loadMoreView);
		}else{
			if(loadTag == 0){
				commendListView.setOnScrollListener(this);
			}
		}
	}
	
	/**
	 * 重新加载
	 */
	@Override
	public void onClick(View view) {
		loadFailView.setVisibility(View.GONE);
		loadView.setVisibility(View.VISIBLE);
		loadCommendBooks();
	}
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.book_city_commend);
		contentLayout = (LinearLayout)findViewById(R.id.commend_content);	//实例显示内容视图
		specialView = (RelativeLayout)findViewById(R.id.special_view);		//实例特别推荐父视图
		specialGallery = (JMGallery)findViewById(R.id.special_commend_view);		//实例特别推荐Gallery
		positionView = (LinearLayout)findViewById(R.id.position_view);	//实例位置模拟父视图
		commendListView = (ListView)findViewById(R.id.commend_listView);		//实例内容列表视图
		
		//初始化加载组件
		loadView = (LinearLayout)findViewById(R.id.load_view);
		loadFailView = (LinearLayout)findViewById(R.id.load_fail_view);
		reloadBtn = (Button)findViewById(R.id.reload_btn);
		loadMoreView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.general_load_more_view, null);
		commendListView.addFooterView(loadMoreView);
		
		reloadBtn.setOnClickListener(this);
		commendListView.setOnItemClickListener(this);
		
		loadCommendBooks();
	}
	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		if(autoScrolling){
			autoScrolling = false;
		}
		super.onDestroy();
	}
	/**
	 * ItemClick
	 */
	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
		// The footer is a list child too, so its taps arrive here with position equal to
		// books.size().
		if(view == loadMoreView){
			return;	//“加载更多”那一行不是书
		}
		// Stays 1 only if the clicked view's parent is neither a Gallery nor a ListView.
		int bookId = 1;
		String bookName = null;
		if(view.getParent() instanceof Gallery){
			// Gallery positions run past the poster count so it can loop, so they wrap: with 5
			// posters, position 12 maps to index 2.
			bookId = bookIds[position%posterPaths.length];
			bookName = bookNames[position%posterPaths.length];
		}else if(view.getParent() instanceof ListView){
			// No header view is added to the list, so the list position equals the index in books.
			bookId = books.get(position).bookId;
			bookName = books.get(position).bookName;
		}
		BookInfoTabs.openBookInfoTab(bookId, bookName, this);
	}
	/**
	 * Gallery选中项改变
	 */
	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
		// Same wrap as in onItemClick; every dot is reset and only the one at the wrapped index is
		// lit.
		int loopPosition = position%posterPaths.length;
		int length = bookIds.length;
		for(int i=0;i<length;i++){
			if(i==loopPosition){
				pageIndicators[i].setImageResource(R.drawable.general_shared_page02);
			}else{
				pageIndicators[i].setImageResource(R.drawable.general_shared_page01);
			}
		}
	}
	/**
	 * onNothingSelected
	 */
	@Override
	public void onNothingSelected(AdapterView arg0) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * ListView滚动监听
	 */
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first visible 5 with 8 rows visible gives last visible position 12.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// A count that is not a multiple of ten means the last block was short, so no more pages
		// exist and the footer goes.
		if(books.size()%10 != 0){
			commendListView.removeFooterView(loadMoreView);
		}
	}
	/**
	 * ListView滚动状态改变监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With the footer present it sits at position books.size(), so this fires when scrolling
		// stops with the footer in view: with 20 books, the footer is at 20.
		if((lastVisibleItem == books.size()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)){
			if(books.size()%10 == 0 && !loadingMore){
				loadingMore = true;
				CommendBooksTask task = new CommendBooksTask(this,1);
				// The offset is the current count as a string, so 20 asks for the block after the
				// first twenty books.
				task.execute("http://203.0.113.10:8080/jmbook/bookAction_getCommonCommendBooks",books.size()+"");
			}
		}
	}
}
