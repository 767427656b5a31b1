/*
 * Shows the personal-center menu as a child page inside the parent ActivityGroup and, on a tap,
 * swaps the container's current view for one of three child activities. onCreate casts getParent()
 * to ActivityGroup, so this activity must be launched through that group's LocalActivityManager.
 * Each navigation pushes a map holding tag, back-button text and title onto PageHistory, seeding
 * the menu's own entry first when the stack is empty, so the group can later pop entries and
 * restore its header. onResume refreshes a badge with the number of books still downloading.
 */
package com.norrorix.reader.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.reader.R;
import com.norrorix.reader.adapter.MenuAdapter;
import com.norrorix.reader.bookmark.DownloadDao;
import com.norrorix.reader.util.PageHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CenterMenuActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	private ActivityGroup parent;
	private DownloadDao mDao;
	private TextView promptTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.individual_center_menu);
		mDao = new DownloadDao(this);
		parent = (ActivityGroup)getParent();
		mListView = (ListView)findViewById(R.id.center_menu_listview);
		promptTx = (TextView)findViewById(R.id.download_prompt_textView);
		MenuAdapter mMenuAdapter = new MenuAdapter(parent);
		mListView.setAdapter(mMenuAdapter);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * ListView ItemClick监听
	 */
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		Intent intent = null;
		String tag = null;
		HashMap<String, String> map = new HashMap<String, String>();
		// The container is looked up in the parent's layout, not this one; its child at index 0 is
		// the page now showing, which gets the push-out animation and is removed only after the
		// new page has been added.
		LinearLayout mLinearLayout = (LinearLayout)parent.findViewById(R.id.container);
		View pushoutView = mLinearLayout.getChildAt(0);
		pushoutView.setAnimation(AnimationUtils.loadAnimation(getParent(), R.anim.push_left_out));
		// Seeding the menu entry only when the stack is empty puts the menu at the bottom of the
		// history before the first child page is pushed.
		if(PageHistory.isEmpty()){
			map.put("tag", CenterMenuActivity.class.getSimpleName());
			map.put("nativeBtnName", "书架");
			map.put("nativeTitle", "个人中心");
			PageHistory.push(map);
		}
		Button mButton = (Button)parent.findViewById(R.id.back_btn);
		mButton.setText("个人中心");
		TextView textView = (TextView)parent.findViewById(R.id.native_title);
		String nativeTitle = null;
		// Position selects the page: 0 is bought books, 1 download tasks, 2 reading statistics;
		// the tag is the activity's simple name and is the key the group's LocalActivityManager
		// uses for that child.
		switch (position) {
		case 0:
			tag = BoughtActivity.class.getSimpleName();
			intent = new Intent(parent, BoughtActivity.class);
			nativeTitle = "已购图书";
			textView.setText(nativeTitle);
			break;
		case 1:
			tag = DownloadActivity.class.getSimpleName();
			intent = new Intent(parent, DownloadActivity.class);
			nativeTitle = "下载任务";
			textView.setText(nativeTitle);
			break;
		case 2:
			tag = StatisticsActivity.class.getSimpleName();
			intent = new Intent(parent, StatisticsActivity.class);
			nativeTitle = "阅读统计";
			textView.setText(nativeTitle);
			break;
		}
		// startActivity returns the child's Window, and its decor view is what gets placed into
		// the shared container.
		Window childWindow = parent.getLocalActivityManager().startActivity(tag,intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View mView = childWindow.getDecorView();
		mView.setAnimation(AnimationUtils.loadAnimation(parent, R.anim.push_left_in));
		mLinearLayout.addView(mView);
		mLinearLayout.removeView(pushoutView);
		// A fresh map is needed because the first one may already be on the stack, and reusing it
		// would overwrite that entry.
		map = new HashMap<String, String>();
		map.put("tag", tag);
		map.put("nativeBtnName", "个人中心");
		map.put("nativeTitle", nativeTitle);
		PageHistory.push(map);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		// Counted on every resume so the badge reflects tasks added or finished while another page
		// was showing; a count of zero hides the badge with GONE.
		int taskNum = mDao.countDownloadingBooks();
		promptTx.setText(taskNum+"");
		if(taskNum>0){
			promptTx.setVisibility(View.VISIBLE);
		}else{
			promptTx.setVisibility(View.GONE);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
