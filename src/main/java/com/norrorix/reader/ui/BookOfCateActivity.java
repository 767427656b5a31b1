/*
 * Lists one category's books on two swipeable tabs. Parallel lists built in initPages hold each
 * page's reload button, loading and error views, list, adapter, book list and footer, all indexed
 * by page 0 or 1. The per-page arrays pageLoaded, lastVisibleItems and loadingMore use the same
 * index. onCreate positions the tab cursor, builds the pages and requests only page 0 for
 * categoryId.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.model.BookInfo2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookOfCateActivity extends Activity {

	/**
	 * The underline under the selected tab, moved with an image matrix.
	 */
	ImageView cursorView;
	ViewPager pager;
	private ArrayList pageViews;
	ArrayList<TextView> tabTitles;

	/**
	 * The lists are parallel, and the page index used by the listeners selects the same entry in
	 * each one.
	 */
	private ArrayList reloadButtons;
	ArrayList<LinearLayout> loadViews;
	ArrayList<LinearLayout> loadFailViews;
	ArrayList<ListView> listViews;
	ArrayList<BaseAdapter> adapters;
	ArrayList<ArrayList<BookInfo2>> bookLists;
	ArrayList<LinearLayout> footerViews;

	// 引导线宽度
	int cursorWidth;
	
	private TextView tab1;
	private TextView tab2;
	
	/**
	 * Per-tab state indexed like the page lists.
	 */
	int[] pageLoaded = new int[2];
	int[] lastVisibleItems = new int[2];
	// 加载更多的请求是否还在进行
	boolean[] loadingMore = new boolean[2];
	/**
	 * Falls back to 1 when the intent carries no categoryId.
	 */
	int categoryId = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.book_city_classify);
		
		Intent intent = getIntent();
		categoryId = intent.getIntExtra("categoryId", 1);

		cursorView = (ImageView) findViewById(R.id.cursor);
		
		// Decoded only to read its width.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.general_selected_line);
		cursorWidth = bitmap.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 光标移动的偏移量
		cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;
		// Centres the line under the first half of the screen, e.g. widthPixels 480 and
		// cursorWidth 100 give (240-100)/2 = 70.
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);
		
		tab1 = (TextView) findViewById(R.id.text1);
		tab2 = (TextView) findViewById(R.id.text2);
		
		// Each tab listener carries its page index.
		tab1.setOnClickListener(new CategoryTabClickListener(this,0));
		tab2.setOnClickListener(new CategoryTabClickListener(this,1));
		
		initPages();
		
		// Only page 0 is requested here; the request carries the endpoint, "0" and the category
		// id.
		new BookOfCateLoadTask(this,0,0).execute(
				new String[] {
						"http://203.0.113.1:8080/reader/bookAction_getCategoryByType",
						"0",
						String.valueOf(categoryId) });
	}

	/**
	 * Both pages come from the same layout, and each page's item clicks and reload button share a
	 * BookOfCateListener created with that page's index.
	 */
	private void initPages() {
		pager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.book_city_rank_lay,  null));
		pageViews.add(inflater.inflate(R.layout.book_city_rank_lay,  null));
		pager.setAdapter(new BookPagerAdapter(this, pageViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new BookOfCatePageChangeListener(this));

		tabTitles = new ArrayList();
		tabTitles.add((TextView) findViewById(R.id.text1));
		tabTitles.add((TextView) findViewById(R.id.text2));
		// Highlights the first tab to match the pager's starting page 0.
		tabTitles.get(0).setTextColor(getResources()
				.getColor(R.color.item_text_color));

		reloadButtons = new ArrayList();
		loadViews = new ArrayList();
		loadFailViews = new ArrayList();
		listViews = new ArrayList();
		bookLists = new ArrayList();
		adapters = new ArrayList();
		footerViews = new ArrayList();

		int size = pageViews.size();

		for (int i = 0; i < size; i++) {
			FrameLayout page = (FrameLayout) pageViews.get(i);
			reloadButtons
					.add((Button) page.findViewById(R.id.reload_btn));
			loadViews.add((LinearLayout) page
					.findViewById(R.id.load_view));
			loadFailViews.add((LinearLayout) page
					.findViewById(R.id.load_fail_view));
			listViews
					.add((ListView) page
							.findViewById(R.id.book_listView));

			listViews.get(i)
					.setOnItemClickListener(new BookOfCateListener(this, i));

			ArrayList books = new ArrayList();
			bookLists.add(books);
			// Each adapter wraps the list stored in bookLists, so filling that list fills the
			// page.
			BookCommendAdapter adapter = new BookCommendAdapter(
					this, bookLists.get(i));
			adapters.add(adapter);

			footerViews.add((LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.general_load_more_view, null));
			listViews.get(i).addFooterView(footerViews
					.get(i));
		}

		for (int i = 0; i < size; i++) {
			((Button) reloadButtons.get(i)).setOnClickListener(new BookOfCateListener(
					this, i));
		}
	}

	int cursorOffset = 0;
	/**
	 * Index of the page now shown, starting at the first tab.
	 */
	int pageIndex = 0;

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
