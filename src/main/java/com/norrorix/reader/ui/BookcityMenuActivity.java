/*
 * Shows the book-city menu inside the hosting group and, on a tap, opens the chosen section as a
 * sibling child activity in the group's container. A click sets the group's title and back-button
 * text, slides the menu's view out and the section's view in, and then pushes a page entry. That
 * entry lets the group's back handling return here. MobclickAgent is notified on create, pause and
 * resume.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.adapter.BookCityMenuAdapter;
import com.norrorix.reader.util.PageStack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 书城导航页
 *
 */
public class BookcityMenuActivity extends Activity 
							implements AdapterView.OnItemClickListener{
	private ListView menuListView;
	/**
	 * Every view touched on a click belongs to this group, not to this activity: the container,
	 * the title and the back button.
	 */
	private ActivityGroup parentGroup;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);

		// 设置布局xml文件
		setContentView(R.layout.book_city_menu);

		parentGroup = (ActivityGroup) this.getParent();
		menuListView = (ListView) findViewById(R.id.bookcity_menu_listview);

		// The adapter gets the group as its context.
		BookCityMenuAdapter menuAdapter = new BookCityMenuAdapter(parentGroup);
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View currentView,
			int position, long id) {
		String tag = null;
		String nativeTitle = null;

		Resources resource;
		Class activityClz = null;

		LinearLayout container = (LinearLayout) parentGroup
				.findViewById(R.id.container);

		// Child 0 of the container is this menu's own decor view, which is replaced below.
		View fromView = container.getChildAt(0);
		fromView.setAnimation(AnimationUtils.loadAnimation(this.getParent(),
				R.anim.push_left_out)); // 当前Activity退出

		// 如果页面栈为空，则初始化页面栈
		if (PageStack.isEmpty()) {
			HashMap<String, String> page = new HashMap<String, String>();
			page.put("tag", "BookcityMenuActivity");
			resource = getResources();
			String nativeBtnName = resource.getString(R.string.book_city_book_shelf);
			page.put("nativeBtnName", nativeBtnName);
			page.put("nativeTitle", resource.getString(R.string.book_city_menu_title));
			PageStack.push(page);
		}

		// List positions 0 to 3 map to the commend, rank, category and special sections, in that
		// order.
		switch (position) {
		case 0:
			// 推荐页
			resource = getResources();
			nativeTitle = resource.getString(R.string.book_city_menu_commend_name);
			((TextView) parentGroup.findViewById(R.id.native_title))
					.setText(nativeTitle);
			tag = "CommendActivity";
			activityClz = CommendActivity.class;
			break;
		case 1:
			// 排行榜
			resource = getResources();
			nativeTitle = resource.getString(R.string.book_city_menu_rank_name);
			((TextView) parentGroup.findViewById(R.id.native_title))
					.setText(nativeTitle);
			tag = "RankActivity";
			activityClz = RankActivity.class;
			break;
		case 2:
			// 分类
			resource = getResources();
			nativeTitle = resource.getString(R.string.book_city_menu_category_name);
			((TextView) parentGroup.findViewById(R.id.native_title))
					.setText(nativeTitle);
			tag = "CategoryActivity";
			activityClz = CategoryActivity.class;
			break;
		case 3:
			// 专题页
			resource = getResources();
			nativeTitle = resource.getString(R.string.book_city_menu_special_name);
			((TextView) parentGroup.findViewById(R.id.native_title))
					.setText(nativeTitle);
			tag = "SpecialActivity";
			activityClz = SpecialActivity.class;
			break;
		}

		// This label is also stored as the section's nativeBtnName, so goBack shows it again when
		// the section becomes the top page.
		String nativeBtnName = getResources().getString(R.string.main_string_book_city);
		Button bookshelfButton = (Button) parentGroup.findViewById(R.id.back_btn);
		bookshelfButton.setText(nativeBtnName);

		Intent intent = new Intent(parentGroup, activityClz);
		// The tag doubles as the LocalActivityManager id, so goBack's destroyActivity(tag) and
		// getActivity(tag) find this section.
		Window subActivity = parentGroup.getLocalActivityManager()
				.startActivity(tag, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		View toView = subActivity.getDecorView();
		toView.setAnimation(AnimationUtils.loadAnimation(parentGroup,
				R.anim.push_left_in)); // 子Activity进入

		// The new view is added before the menu view is removed, so both animations can run.
		container.addView(toView);
		container.removeView(fromView);

		// Pushed after the swap; the entry records the bar text this section was shown with.
		HashMap<String, String> page = new HashMap<String, String>();
		page.put("tag", tag);
		page.put("nativeBtnName", nativeBtnName);
		page.put("nativeTitle", nativeTitle);
		PageStack.push(page);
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
}
