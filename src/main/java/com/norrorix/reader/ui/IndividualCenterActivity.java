/*
 * Hosts the personal-center pages as an ActivityGroup, showing one child's decor view at a time
 * inside container and keeping a back stack in PageHistory. onCreate seeds the stack with the menu
 * entry if it is empty and embeds CenterMenuActivity; children push entries as they navigate.
 * goBack, reached from the back key's release or the back button, pops the top entry, destroys
 * that child, slides in the page below and restores its button text and title. With one entry or
 * none left it clears the stack and finishes, and onDestroy clears it too so the next visit starts
 * empty.
 */
package com.norrorix.reader.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.reader.R;
import com.norrorix.reader.util.PageHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 个人中心容器Activity
 */
public class IndividualCenterActivity extends ActivityGroup implements android.view.View.OnClickListener {

	private Button backBtn;
	private LinearLayout container;
	
	/**
	 * 控制上一页面动画
	 */
	private void goBack(){
		// Three cases: an empty stack finishes, two or more entries go back one page, and a single
		// entry is the menu, so the group closes.
		if(PageHistory.isEmpty()){
			finish();
		}else if(!PageHistory.isSingle()){
			HashMap<String,String> currentMap = PageHistory.pop();
			HashMap<String,String> previousMap = PageHistory.peek();
			// destroyActivity with finish set to true returns the child's window, whose view is
			// then animated out and removed.
			Window currentWindow = getLocalActivityManager().destroyActivity(currentMap.get("tag"),true);
			View currentView = currentWindow.getDecorView();
			currentView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			Window previousWindow = getLocalActivityManager().getActivity(previousMap.get("tag")).getWindow();
			View previousView = previousWindow.getDecorView();
			previousView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			// The page below is added before the current one is removed, the same order
			// CenterMenuActivity uses when moving forward.
			container.addView(previousView);
			container.removeView(currentView);
			previousView.setFocusable(true);
			((Button)findViewById(R.id.back_btn)).setText(previousMap.get("nativeBtnName"));
			((TextView)findViewById(R.id.native_title)).setText(previousMap.get("nativeTitle"));
		}else{
			if(!PageHistory.isEmpty()){
				PageHistory.clear();
			}
			finish();
		}
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Acts on ACTION_UP only; the matching down event passes to super, while the up event is
		// consumed here and never reaches the children.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			goBack();
			container.clearFocus();
		}else{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			goBack();
			container.clearFocus();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.individual_center_main);
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		HashMap<String,String> map;
		container = (LinearLayout)findViewById(R.id.container);
		// Seeded only if empty, the same check CenterMenuActivity makes, so the menu entry is not
		// pushed twice.
		if(PageHistory.isEmpty()){
			map = new HashMap<String,String>();
			map.put("tag", CenterMenuActivity.class.getSimpleName());
			map.put("nativeBtnName", "书架");
			map.put("nativeTitle", "个人中心");
			PageHistory.push(map);
		}
		// This tag equals the one stored in the seeded entry, which goBack uses to find this
		// window again.
		Window menuWindow = getLocalActivityManager().startActivity(CenterMenuActivity.class.getSimpleName(),
																			   new Intent(this,CenterMenuActivity.class)
																			   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		container.addView(menuWindow.getDecorView());
	}
	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		// PageHistory is reached statically, so it lives beyond this activity; clearing it keeps
		// stale entries out of the next visit.
		if(!PageHistory.isEmpty()){
			PageHistory.clear();
		}
		super.onDestroy();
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
