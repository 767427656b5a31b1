/*
 * Two-page special-books screen built on a ViewPager with a sliding cursor under two tabs.
 * onCreate sizes the cursor before initPages runs, because the page change listener reads those
 * values when it is constructed. initPages inflates both pages from one layout and fills parallel
 * per-page lists, where index i always means page i. The package-visible fields are shared state
 * that the listeners and SpecialBookLoadTask read and change. Page 0 starts loading in onCreate,
 * and page 1 loads on its first selection.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SpecialActivity extends Activity{
	ViewPager viewPager;
	private ArrayList<FrameLayout> pageViews;
	// 主页导航条上的文字
	ArrayList<TextView> tabTexts;
	// 一页中的重新加载按钮
	private ArrayList<Button> reloadButtons;
	// 加载动画
	ArrayList<LinearLayout> loadViews;
	// 加载失败页面
	ArrayList<LinearLayout> loadFailViews;
	// ListView
	ArrayList<ListView> listViews; 

	/**
	 * One book list per page; each list is handed to the matching page's adapter.
	 */
	ArrayList<ArrayList> dataLists;
	// ListView绑定的Adapter
	ArrayList<BookCommendAdapter> listAdapters;
	// 加载更多按钮
	ArrayList<LinearLayout> footerViews;
	// tab下面的游标
	ImageView cursor;
	private TextView tab1;
	private TextView tab2;
	// 游标宽度
	int cursorWidth;
	// 游标偏移量
	int cursorOffset = 0;
	// 当前页
	int currentPage = 0;

	/**
	 * pageLoaded flags, per page, whether loading has started. Page 0 loads in onCreate without
	 * setting its flag, and only page 1's flag is checked on page change.
	 */
	int[] pageLoaded = new int[2];
	int[] lastVisibleItems = new int[2];
	// 加载更多的请求是否还在进行
	boolean[] loadingMore = new boolean[2];
	
	/**
	 * Collects each page's reload button, loading view, failure view, list, data, adapter and
	 * footer into lists indexed by page.
	 */
	private void initPages(){
		viewPager = (ViewPager)findViewById(R.id.vPager);
		pageViews = new ArrayList<FrameLayout>();
		LayoutInflater inflater = getLayoutInflater();
		
		pageViews.add((FrameLayout)inflater.inflate(R.layout.book_city_rank_lay, null));
		pageViews.add((FrameLayout)inflater.inflate(R.layout.book_city_rank_lay, null));
		
		
		// SpecialPageChangeListener reads cursorOffset and cursorWidth in its constructor, so
		// those must be set first.
		viewPager.setAdapter(new SpecialPagerAdapter(SpecialActivity.this, pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new SpecialPageChangeListener(this));
		
		
		tabTexts = new ArrayList<TextView>();
		TextView text1 = (TextView)findViewById(R.id.text1);
		tabTexts.add(text1);
		TextView text2 = (TextView)findViewById(R.id.text2);
		tabTexts.add(text2);
		// Page 0 starts highlighted, matching the initial item.
		tabTexts.get(0).setTextColor(getResources().getColor(R.color.item_text_color));
		
		reloadButtons = new ArrayList<Button>();
		loadViews = new ArrayList<LinearLayout>();
		loadFailViews = new ArrayList<LinearLayout>();
		listViews = new ArrayList<ListView>();
		dataLists = new ArrayList<ArrayList>();
		listAdapters = new ArrayList<BookCommendAdapter>();
		footerViews = new ArrayList<LinearLayout>(); 
		
		int count = pageViews.size();
		for(int i = 0; i < count; i++){
			FrameLayout view = pageViews.get(i);
			reloadButtons.add((Button)view.findViewById(R.id.reload_btn));
			loadViews.add((LinearLayout)view.findViewById(R.id.load_view));
			loadFailViews.add((LinearLayout)view.findViewById(R.id.load_fail_view));
			listViews.add((ListView)view.findViewById(R.id.book_listView));
			// Each page gets its own listener carrying its page index.
			listViews.get(i).setOnItemClickListener(new SpecialPageListener(SpecialActivity.this,i));
			ArrayList books = new ArrayList();
			
			dataLists.add(books);
			BookCommendAdapter adapter = new BookCommendAdapter(this, dataLists.get(i));
			listAdapters.add(adapter);
			footerViews.add((LinearLayout)LayoutInflater.from(this).inflate(R.layout.general_load_more_view, null));
			
			listViews.get(i).addFooterView(footerViews.get(i));
		}
		
		for(int i = 0; i < count; i++){
			reloadButtons.get(i).setOnClickListener(new SpecialPageListener(SpecialActivity.this, i));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.setContentView(R.layout.book_city_special);
		
		cursor = (ImageView)findViewById(R.id.cursor);
		// 游标宽度 = 图片的宽度
		cursorWidth = BitmapFactory
				.decodeResource(getResources(), R.drawable.general_selected_line).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 游标偏移量
		cursorOffset = (metrics.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);

		tab1 = (TextView)findViewById(R.id.text1);
		tab2 = (TextView)findViewById(R.id.text2);
		tab1.setOnClickListener(new TabClickListener(SpecialActivity.this,0));
		tab2.setOnClickListener(new TabClickListener(SpecialActivity.this,1));

		// Runs after the cursor values are computed and before page 0's first load is started.
		initPages();

		// 加载List
		new SpecialBookLoadTask(this,0,0).execute(
				"http://203.0.113.10:8080/jmbook/bookAction_getSpecialByType", "0");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
