/*
 * Hosts the book-city screens as child activities inside one container, under a shared navigation
 * bar made of a back button, a title and a search button. Navigation history lives in the static
 * PageStack as maps keyed "tag", "nativeBtnName" and "nativeTitle". Child pages push an entry when
 * they swap their own view into the container. Going back pops the top entry, destroys that child
 * by its tag, slides the previous child's decor view back in and restores the bar from the entry
 * now on top. onCreate seeds the stack with the menu page when it is empty, and onDestroy clears
 * it.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.reader.util.PageStack;

import java.util.HashMap;

/**
 * 书城界面
 *
 */
public class BookcityActivity extends ActivityGroup implements View.OnClickListener {

	private Button backButton;
	/**
	 * Holds one child decor view at a time: forward navigation replaces child 0, and goBack adds
	 * the previous view before removing the current one.
	 */
	private LinearLayout container; // ActivityGroup中需要一个容器来容纳它的"子Activity"

	private ImageView searchButton; // 进入SearchActivity的按钮
	private RelativeLayout searchPromptView; // 提示语

	/**
	 * 按后退键
	 */
	private void goBack() {
		// With an empty or single-entry stack there is nothing inside the group to return to, so
		// the whole group finishes instead.
		if (PageStack.isEmpty()) {
			finish(); // 当所有Activity出栈时关闭Activity
		} else if (PageStack.isSingle()) {
			if (!PageStack.isEmpty()) {
				PageStack.clear(); // 清空栈
			}
			finish(); // 当所有Activity出栈时关闭Activity
		} else {
			// Pop happens before peek, so nextPage is the entry under the one being left; for
			// example, stack [menu, Rank] pops Rank and peeks menu.
			HashMap<String, String> topPage = PageStack.pop(); // 该页面出栈
			HashMap<String, String> nextPage = PageStack.peek(); // 下一页面

			// 实现退回动画
			String topTag = topPage.get("tag");
			LocalActivityManager manager = getLocalActivityManager();
			// destroyActivity(tag, true) finishes the child and returns its window, but its decor
			// view is still in container, so it is animated out and removed below.
			View fromView = manager.destroyActivity(topTag, true).getDecorView();// 销毁退出Activity
			fromView.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));

			// 由PageStack的top得到要重新启动(并显示)的Activity
			String nextTag = nextPage.get("tag");
			LocalActivityManager manager1 = getLocalActivityManager();
			// Each page's tag is the id it was started under in this manager, so the previous
			// child is found by that tag.
			Activity nextActivity = manager1.getActivity(nextTag);

			// 如果是详细信息页面或者查询页面
			if (nextActivity instanceof BookInfoActivity
					|| nextActivity instanceof SearchActivity) {
				// The search prompt is hidden on detail and search pages and shown on every other
				// page.
				searchPromptView.setVisibility(View.INVISIBLE);
			} else {
				searchPromptView.setVisibility(View.VISIBLE);
			}

			View toView = nextActivity.getWindow().getDecorView(); // 得到要退回到的Activity的顶端View
			toView.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			// Adding before removing keeps both views present while the in and out animations
			// play.
			container.addView(toView);
			container.removeView(fromView);
			toView.setFocusable(true);

			// 修改导航条
			((Button) findViewById(R.id.back_btn)).setText(nextPage
					.get("nativeBtnName"));
			((TextView) findViewById(R.id.native_title)).setText(nextPage
					.get("nativeTitle"));
		}
	}

	/**
	 * 处理按键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;

		// Only ACTION_DOWN of the back key is consumed, so one press triggers goBack once; the
		// matching ACTION_UP goes to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
			container.clearFocus();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		HashMap<String, String> oldPage;
		ActivityGroup parent;
		switch (id) {
		// 后退
		case R.id.back_btn:
			goBack();

			container.clearFocus();
			break;

		// 搜索
		case R.id.native_search:
			// The group is reached through the top page's child activity, so the bar and container
			// updated are those of the group hosting that child.
			oldPage = PageStack.peek();
			parent = (ActivityGroup) getLocalActivityManager().getActivity(oldPage.get("tag")).getParent();

			HashMap<String, String> newPage = new HashMap<String, String>();
			newPage.put("tag", "SearchActivity");
			newPage.put("nativeBtnName",parent.getResources().getString(R.string.book_city_string_back));
			newPage.put("nativeTitle",parent.getResources().getString(R.string.book_city_string_search_title));
			// The search entry is pushed before the page starts, so a later back pops it and
			// returns to the page that was showing.
			PageStack.push(newPage);

			((Button) parent.findViewById(R.id.back_btn)).setText(R.string.book_city_string_back);
			((TextView) parent.findViewById(R.id.native_title)).setText(R.string.book_city_string_search_title);

			// This local container shadows the field and is looked up in parent.
			LinearLayout container = (LinearLayout) parent.findViewById(R.id.container);
			View fromView = container.getChildAt(0);
			fromView.setAnimation(AnimationUtils.loadAnimation(parent,R.anim.push_left_out));

			Intent intent = new Intent(parent, SearchActivity.class);
			// A fixed id with FLAG_ACTIVITY_CLEAR_TOP means an existing search activity under that
			// id is restarted rather than stacked.
			Window window = parent.getLocalActivityManager().startActivity(
					"SearchActivity",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View toView = window.getDecorView();
			toView.setAnimation(AnimationUtils.loadAnimation(parent,R.anim.push_left_in));
			container.addView(toView);
			container.removeView(fromView);
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_city_main); // 设置布局xml文件

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.native_search);
		searchButton.setOnClickListener(this);
		searchPromptView = (RelativeLayout) findViewById(R.id.search_prompt_view);

		container = (LinearLayout) findViewById(R.id.container); // 加载容纳子Activity的容器

		// Seeding gives goBack a bottom entry; here the labels are literal strings, whereas
		// BookcityMenuActivity seeds the same entry from resources.
		if (PageStack.isEmpty()) { // 栈空
			// 初始化页面栈
			HashMap<String, String> page = new HashMap<String, String>();
			page.put("tag", "BookcityMenuActivity");
			page.put("nativeBtnName", "书架");
			page.put("nativeTitle", "书巢阅读");
			PageStack.push(page);
		}

		// 启动BookcityMenuActivity
		Intent intent = new Intent(this, BookcityMenuActivity.class);
		// The id "BookcityMenuActivity" matches the seeded tag, so goBack can later find this
		// child with getActivity(tag).
		Window window = getLocalActivityManager().startActivity(
				"BookcityMenuActivity",intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		container.addView(window.getDecorView());
	}

	/**
	 * Activity退出
	 */
	@Override
	protected void onDestroy() {
		// Clearing the static stack makes the next instance start again from the menu page.
		if (!PageStack.isEmpty()) {
			PageStack.clear();
		}
		super.onDestroy();
	}

	/**
	 * 准备结束Activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重新开始Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
