/*
 * Shows three ranking lists as swipeable ViewPager pages under three tab titles, with a cursor
 * image centred under the active tab. initViews builds, for each page, parallel lists of reload
 * button, loading view, failure view, list view, book list, adapter and footer, all indexed 0 to
 * 2. These indices match the tabs, the pager listener and the per-page arrays. Only page 0 is
 * requested when the activity is created, through RankLoadTask.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.adapter.BookCommendAdapter;
import com.norrorix.reader.adapter.RankBookAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RankActivity extends Activity {
	ViewPager pager;//页卡内容 
	private ArrayList pageViews;//Tab页面列表 
	ArrayList titleViews;
	ImageView cursor;//动画图片 
	private TextView tab1;//页卡头标 
	private TextView tab2;
	private TextView tab3;
	int cursorWidth;//动画图片宽度 
	
	private ArrayList reloadButtons;
	ArrayList loadViews;
	ArrayList loadFailViews;
	
	ArrayList listViews;
	ArrayList bookLists;
	ArrayList adapters;
	
	ArrayList footerViews;
	
	/**
	 * Per-page state with one slot per tab; the length 3 must match the number of pages built in
	 * initViews.
	 */
	int[] pageStatus = new int[3];
	
	int[] lastVisibleItems = new int[3];
	
	boolean[] loadingMore = new boolean[3];//各榜加载更多的请求是否还在进行
	
	/**
	 * Left margin that centres the cursor within one third of the screen width.
	 */
	int offset = 0;
	int currentIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.book_city_rank);
		
		cursor = (ImageView)findViewById(R.id.cursor);
		// The cursor width in pixels comes from decoding its drawable's bitmap.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.general_selected_line).getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;//获取分辨率宽度 
		// Example: a 480 px screen gives 160 px per tab, and with a 60 px cursor the offset is
		// (160 - 60) / 2 = 50.
		offset = ((screenW / 3) - cursorWidth) / 2;// 计算偏移量
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		tab1 = (TextView)findViewById(R.id.text1);
		tab2 = (TextView)findViewById(R.id.text2);
		tab3 = (TextView)findViewById(R.id.text3);
		
		tab1.setOnClickListener(new RankTabClickListener(this,0));
		tab2.setOnClickListener(new RankTabClickListener(this,1));
		tab3.setOnClickListener(new RankTabClickListener(this,2));
		 
		// Builds the pages and the per-page lists before the first load is started.
		initViews();
		
		// The first load targets page 0 only; no other page is requested here.
		RankLoadTask rankLoadTask = new RankLoadTask(this,0,0);
		String rankUrl = "http://203.0.113.10:8080/jmbook/bookAction_getRankBooks";
		rankLoadTask.execute(new String[]{rankUrl,"0"});
	}
	
	private void initViews() {
		// 加载分页滑动
		pager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList();

		LayoutInflater inflater = getLayoutInflater();
		// Three copies of the same layout, one per tab; their order fixes page indices 0 to 2.
		pageViews.add(inflater.inflate(R.layout.book_city_rank_lay, null));
		pageViews.add(inflater.inflate(R.layout.book_city_rank_lay, null));
		pageViews.add(inflater.inflate(R.layout.book_city_rank_lay, null));

		pager.setAdapter(new RankPagerAdapter(this, pageViews));

		pager.setCurrentItem(0);// 默认显示第一页
		pager.setOnPageChangeListener(new RankPageChangeListener(this));
		
		titleViews = new ArrayList();
		titleViews.add((TextView) findViewById(R.id.text1));
		titleViews.add((TextView) findViewById(R.id.text2));
		titleViews.add((TextView) findViewById(R.id.text3));
		
		((TextView)titleViews.get(0)).setTextColor(getResources().getColor(R.color.item_text_color));
		
		reloadButtons = new ArrayList();
		loadViews = new ArrayList();
		loadFailViews = new ArrayList();
		listViews = new ArrayList();
		bookLists = new ArrayList();
		adapters = new ArrayList();
		footerViews = new ArrayList();

		int pageNum = pageViews.size();
		for (int i = 0; i < pageNum; i++) {
			FrameLayout page = (FrameLayout) pageViews.get(i);
			
			reloadButtons.add((Button) page.findViewById(R.id.reload_btn));
			loadViews.add((LinearLayout) page.findViewById(R.id.load_view));
			loadFailViews.add((LinearLayout) page.findViewById(R.id.load_fail_view));
			listViews.add((ListView) page.findViewById(R.id.book_listView));
			
			((ListView)listViews.get(i)).setOnItemClickListener(new RankPageListener(this,i));
			
			ArrayList list = new ArrayList();
			bookLists.add(list);
			BaseAdapter adapter;
			// Pages 0 and 1 use RankBookAdapter and page 2 uses BookCommendAdapter, each built on
			// that page's own book list.
			if((i == 0) || (i == 1)){
				adapter = new RankBookAdapter(this, (ArrayList)bookLists.get(i));
			}else{
				adapter = new BookCommendAdapter(this, (ArrayList)bookLists.get(i));
			}
			adapters.add(adapter);
			
			// Each list gets its own load-more footer, kept in footerViews under the same page
			// index.
			LinearLayout footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.general_load_more_view, null); 
			footerViews.add(footerView);
			((ListView)listViews.get(i)).addFooterView((View)footerViews.get(i));
		}
		
		// Reload buttons share RankPageListener with the list taps and are keyed by the same page
		// index.
		for(int i=0;i<pageNum;i++){
			((Button)reloadButtons.get(i)).setOnClickListener(new RankPageListener(this,i));
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	 
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
